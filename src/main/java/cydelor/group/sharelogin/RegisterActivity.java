/*
 * First registration screen: it takes a phone number, checks it locally and sends a
 * PhoneNumRegiste request, then opens InputCheckNumActivity with the phone number and a
 * verification code. A request is sent only while the agreement flag isRead is true; otherwise an
 * informational dialog appears. isRead is toggled by the check image or set from the
 * UserAgreementActivity result. A response with ret "200" stores the returned code through
 * AccountUtil. Other responses reaching onSuccess, and "401" failures, reuse the code AccountUtil
 * already holds. A "410" failure offers to go to login with the number prefilled. Every edit of
 * the number resets the static LoginActivity.mTime to 60.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.PhoneNumRegiste;
import com.velnovex.net.protocal.utils.Utils;

public class RegisterActivity extends CTBActivity implements View.OnClickListener, RespListener {
	private Button mRegister;

	private EditText mPhoneNum;

	private ImageView mSelect;
	
	private TextView mAutopiaText;
	
	/**
	 * Request code for UserAgreementActivity; onActivityResult reads the readFlag extra only when
	 * this code and RESULT_OK both match.
	 */
	public static final int READ_FLAG = 251;


	private DialogUtils dialogUtils;
	
	private DialogUtils dialogLogin;

	private ProgressDialogUtils progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_register);
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Whenever the screen comes back to the foreground with a user already logged in, it
		// closes itself.
		if (isLogin()) {
			finish();
		}
	}
	
	private void initView() {
		setUpTitleBar();
		mPhoneNum = (EditText) findViewById(R.id.view_phone_num);
		mPhoneNum.addTextChangedListener(mTextWatcher);
		mRegister = (Button) findViewById(R.id.registerButton);
		mRegister.setOnClickListener(this);
		mSelect = (ImageView) findViewById(R.id.select_iv);
		mSelect.setOnClickListener(this);
		mAutopiaText = (TextView)findViewById(R.id.read_text_line);
		mAutopiaText.setOnClickListener(this);
	}
	

	/**
	 * 设置titleBar
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);

		imagebutton_right.setVisibility(View.GONE);

		imagebutton_left.setOnClickListener(this);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.login_phone_register);
	}

	private void phoneRegister() {
		String input = mPhoneNum.getText().toString();
		// The second check rejects whitespace-only input. The trimmed number is what gets
		// validated and sent, so a number typed with surrounding spaces is submitted without them.
		if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
			Toast.makeText(this, R.string.login_phone_num_null, Toast.LENGTH_LONG).show();
		} else if (!Utils.isMobileNO(input.trim())) {
			Toast.makeText(this, R.string.login_phone_num_error, Toast.LENGTH_LONG).show();
		} else {
			PhoneNumRegiste register = new PhoneNumRegiste(mPhoneNum.getText().toString().trim());
			requestNet(register);
		}
	}
	
	/****
	 * 请求网络数据
	 * 
	 * @param d
	 */
	private <D extends BaseData> void requestNet(D d) {
		// The dialog is shown before the request is queued, so each response callback can dismiss
		// it.
		showProgressDialog();
		NetManager.getInstance().requestByTask(d, this);
	}
	
	private void createDialog() {
		// Whichever button is pressed, the callback only dismisses the dialog; the user must tick
		// the agreement and tap register again.
		dialogUtils = new DialogUtils(this, getString(R.string.login_register), getString(R.string.please_read_autopia_text_str), new DialogUtils.OnDialogSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				dialogUtils.dismiss();
			}
		},2);
		dialogUtils.show();
	}
	
	private void createLoginDialog() {
		// The message joins the untrimmed field text with the suffix string. Button 0 clears the
		// number; button 1 opens LoginActivity with the trimmed phone and is_show_input set to
		// true, then finishes this screen. The dialog is dismissed after either choice.
		dialogLogin = new DialogUtils(this, getString(R.string.login_phone_register_yet), mPhoneNum.getText().toString() + getString(R.string.login_phone_register_already), new DialogUtils.OnDialogSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					mPhoneNum.setText("");
					break;
				case 1:
					Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
					intent.putExtra("phone", mPhoneNum.getText().toString().trim());
					intent.putExtra("is_show_input", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				}
				dialogLogin.dismiss();
			}
		},0,getString(R.string.login_register),getString(R.string.login_login));
		dialogLogin.show();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both dialogs are created only on demand, so either may still be null here.
		if (dialogUtils != null) {
			dialogUtils.dismiss();
		}
		if (dialogLogin != null) {
			dialogLogin.dismiss();
		}
		destroyProgressDialog();
	}

	/****
	 * 显示数据加载对话框
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, getString(R.string.register_now), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Starts true, so the agreement counts as accepted until the user unticks it.
	 */
	private boolean isRead = true;
	
	/**
	 * 设置阅读用户协议状态
	 */
	private void setRead() {
		// Flips the flag and swaps the icon together, so the image always matches isRead.
		if (isRead) {
			isRead = false;
			mSelect.setImageDrawable(getResources().getDrawable(R.drawable.ctbshare_btn_setting_unselected));
		} else {
			isRead = true;
			mSelect.setImageDrawable(getResources().getDrawable(R.drawable.ctbshare_btn_setting_selected));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right:
			TitleBarUtils.rightEnent(this);
			break;
		case R.id.registerButton:
			// With the agreement unticked, the dialog is shown and phoneRegister is skipped.
			if (!isRead) {
				createDialog();
				return;
			}
			phoneRegister();
			break;
		case R.id.select_iv:
			setRead();
			break;
		case R.id.read_text_line:
			Intent it = new Intent(this,UserAgreementActivity.class);
			startActivityForResult(it,READ_FLAG);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and other request codes leave isRead unchanged. A RESULT_OK without
		// the readFlag extra counts as not read, because getBooleanExtra then returns its default
		// of false.
		if (resultCode == RESULT_OK && requestCode == READ_FLAG) {
			if (data != null && READ_FLAG == requestCode) {
				boolean flag = data.getBooleanExtra("readFlag", false);
				if (flag) {
					isRead = true;
					mSelect.setImageDrawable(getResources().getDrawable(R.drawable.ctbshare_btn_setting_selected));
				}else {
					isRead = false;
					mSelect.setImageDrawable(getResources().getDrawable(R.drawable.ctbshare_btn_setting_unselected));
				}
			}
		}
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every character change, resetting the static LoginActivity.mTime to 60.
			LoginActivity.mTime = 60;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		// Only PhoneNumRegiste responses go on to the code screen.
		if (data instanceof PhoneNumRegiste) {
			success(data);
		}
	}
	
	private void success(BaseData data) {
		PhoneNumRegiste register = (PhoneNumRegiste) data;
		AccountUtil.getInstance().getCodePhone(this);
		String code;
		// Only ret "200" saves the server's code together with the untrimmed phone text and resets
		// LoginActivity.mTime. Any other ret shows the message and falls back to the code
		// AccountUtil saved earlier.
		if (!"200".equals(register.getRet())) {
			Toast.makeText(this, register.getMessage(), Toast.LENGTH_SHORT).show();
			code = AccountUtil.getInstance().getCode(this);
		} else {
			AccountUtil.getInstance().setCode(this, register.code, mPhoneNum.getText().toString());
			code = register.code;
			LoginActivity.mTime = 60;
		}
		// The code screen opens in both branches and this activity stays open; onResume closes it
		// later once a user is logged in.
		Intent intent = new Intent(this, InputCheckNumActivity.class);
		intent.putExtra("phone", mPhoneNum.getText().toString().trim());
		intent.putExtra("code", code);
		startActivity(intent);
	}

	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		String msg = data.getMessage();
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		// success casts its argument to PhoneNumRegiste, so a "401" failure must arrive as that
		// type to reach the code screen.
		if(data.getRet().equals("401")){
			success(data);
		} else if("410".equals(data.getRet())){
            // "410" means the number is already registered, so the register-or-login dialog is
            // offered instead of a toast.
            createLoginDialog();
        } else {
			Toast.makeText(this, data.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
