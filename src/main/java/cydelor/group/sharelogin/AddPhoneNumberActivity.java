/*
 * Takes a phone number either to bind it to the account or, in find-password mode, to request a
 * verification code, and on success passes the number and code to InputCheckNumActivity. Boolean
 * extras from the launch intent choose the title, which title buttons show and where the right
 * text button leads. The activity is its own RespListener: phoneRegister validates the input and
 * sends a FindPwd or UserBind request, and the callbacks dismiss the progress dialog and pick the
 * next screen by response type and return code.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.utils.MD5;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.FindPwd;
import com.velnovex.net.protocal.model.user.UserBind;
import com.velnovex.net.protocal.utils.Utils;

public class AddPhoneNumberActivity extends CTBActivity implements
		View.OnClickListener, RespListener {
 
	/**
	 * Extra key set to true on the intent sent to the check screen from the bind flow.
	 */
	public static final String BIND_PHONE = "bind_phone";
	private EditText mPhoneNumEt;
	private Button mNextButton;
	private ProgressDialogUtils progressDialog;
	/**
	 * Read once in onCreate from the extras "first", "find_passwd", "local_exit" and "sns_exit";
	 * each defaults to false.
	 */
	private boolean isFirst, isFindPasswd,isLocalExit,isSnsExit;
	private Button imagebutton_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addphonenumber);
		// Resets LoginActivity.mTime to 60 each time this screen is created.
		LoginActivity.mTime = 60;
		isFirst = getIntent().getBooleanExtra("first", false);
		isFindPasswd = getIntent().getBooleanExtra("find_passwd", false);
		isLocalExit = getIntent().getBooleanExtra("local_exit", false);
		isSnsExit = getIntent().getBooleanExtra("sns_exit", false);

		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		setUpTitleBar();
		mPhoneNumEt = (EditText) findViewById(R.id.view_phone_num);
		mNextButton = (Button) findViewById(R.id.nextButton);
		mNextButton.setOnClickListener(this);

		// The same button also gets this listener in setUpTitleBar; setting it twice just replaces
		// it with the same one.
		imagebutton_right = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right.setOnClickListener(this);
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		// In bind mode the back button is hidden and only the text button shows, so leaving goes
		// through onClick's imagebutton_right_text branch.
		if (isFindPasswd)
			text_title.setText(R.string.login_phone_input);
		else
			text_title.setText(R.string.login_input_phone_num);

		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);

		Button imagebutton_right_text = (Button) findViewById(R.id.imagebutton_right_text);
		imagebutton_right_text.setOnClickListener(this);

		if (isFindPasswd)
			imagebutton_right.setVisibility(View.GONE);
		else {
			imagebutton_left.setVisibility(View.GONE);
			imagebutton_right.setVisibility(View.GONE);
			imagebutton_right_text.setVisibility(View.VISIBLE);
			imagebutton_right_text.setText(R.string.login_next_set);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity ends.
		destroyProgressDialog();
	}

	

	// 注册请求网络获取验证码
	private void phoneRegister() {

		String input = mPhoneNumEt.getText().toString();
		// Rejects empty or whitespace-only input, then checks the trimmed number's format before
		// any request is sent.
		if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
			Toast.makeText(AddPhoneNumberActivity.this, R.string.input_null_str,
					Toast.LENGTH_LONG).show();
			return;
		}

		if (!Utils.isMobileNO(input.trim())) {
			Toast.makeText(AddPhoneNumberActivity.this,
					R.string.login_phone_num_error, Toast.LENGTH_LONG).show();
			return;
		}

		if (isFindPasswd) {
			showProgressDialog(getString(R.string.wait_now));
			FindPwd findPwd = new FindPwd("3",
					input.trim());
			NetManager.getInstance().requestByTask(findPwd, this);
		} else
			bindPhone(input.trim());

	}

	public void bindPhone(String phoneNum) {
		showProgressDialog(getString(R.string.bind_now));
		// Sends the trimmed number along with its MD5 hex digest.
		UserBind userBind = new UserBind("3",
				phoneNum, null, null,MD5.hexdigest(phoneNum));
		NetManager.getInstance().requestByTask(userBind, this);
	}

	private void showProgressDialog(String content) {
		// The dialog is created once and reused, so its message stays as the first content given
		// until destroyProgressDialog clears it. Cancelling only hides it; the response is still
		// handled.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, content,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_left:
			TitleBarUtils.leftEvent(this);
			break;
		case R.id.imagebutton_right_text:
			// On first run it goes to FindFriendActivity with CLEAR_TOP. Otherwise it returns to
			// LoginActivity when reached from an exit flow, or just closes.
			if (isFirst) {
				Intent addfriend = new Intent(AddPhoneNumberActivity.this,
						FindFriendActivity.class);
				addfriend.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(addfriend);
				finish();
			} else {
				if(isLocalExit||isSnsExit){
					Intent exitIt = new Intent(AddPhoneNumberActivity.this, LoginActivity.class);
					exitIt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(exitIt);
				}
				
				finish();
			}

			break;
		case R.id.nextButton:
			if (isFindPasswd) {
			}
			phoneRegister();
			break;

		default:
			break;

		}
	}
	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		// The dialog is dismissed first. A FindPwd result stores its code with the trimmed number
		// and opens the check screen, while a UserBind result goes through startNextAty.
		if (data instanceof FindPwd) {
			FindPwd findPwd = (FindPwd) data;
			AccountUtil.getInstance().setCode(this, findPwd.code,
					mPhoneNumEt.getText().toString().trim());
			Intent intent = new Intent(this, InputCheckNumActivity.class);
			intent.putExtra("phone", mPhoneNumEt.getText().toString().trim());
			intent.putExtra("code", findPwd.code);
			intent.putExtra("find_passwd", isFindPasswd);
			startActivity(intent);
			finish();

		} else if (data instanceof UserBind) {
			UserBind userBind = (UserBind) data;
			String code = userBind.code;
			AccountUtil.getInstance().setCode(this, code,
					mPhoneNumEt.getText().toString());
			startNextAty(code);
		}
	}
	@Override
	public void onNetError(BaseData data) {
		destroyProgressDialog();
		String msg = data.getMessage();
		// Falls back to the generic network-error string when the response carries no message.
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {

		destroyProgressDialog();

		// "410" depends on mode: in bind mode it shows the bind-failed notice, and in find mode it
		// proceeds with the response's code. "401" proceeds with the code saved earlier through
		// AccountUtil, "404" shows the account notice, and any other code shows nothing.
		if (data instanceof FindPwd) {
			FindPwd findPwd = (FindPwd) data;
			if ("410".equals(findPwd.getRet())
					&& !isFindPasswd) {
				Toast.makeText(this, R.string.tv_bind_fail_notice,
						Toast.LENGTH_SHORT).show();
			} else if ("410".equals(findPwd.getRet())
					&& isFindPasswd) {
				Intent intent = new Intent(this, InputCheckNumActivity.class);
				intent.putExtra("phone", mPhoneNumEt.getText().toString()
						.trim());
				intent.putExtra("code", findPwd.code);
				intent.putExtra("find_passwd", isFindPasswd);
				startActivity(intent);
				finish();
			} else if ("401".equals(findPwd.getRet())) {

				Intent intent = new Intent(this, InputCheckNumActivity.class);
				intent.putExtra("phone", mPhoneNumEt.getText().toString()
						.trim());
				intent.putExtra("code",
						AccountUtil.getInstance().getCode(this));
				intent.putExtra("find_passwd", isFindPasswd);
				startActivity(intent);
				finish();
			} else if ("404".equals(findPwd.getRet())) {
				Toast.makeText(this, R.string.account_note_exit,
						Toast.LENGTH_SHORT).show();
			}
		} else if (data instanceof UserBind) {
			UserBind userBind = (UserBind) data;
			// On "401" it shows the server message if non-blank, then continues to the check
			// screen with the code last saved through AccountUtil.
			if ("401".equals(userBind.getRet())) {

				if (userBind.getMessage() != null
						&& !TextUtils.isEmpty(userBind.getMessage().trim())) {
					ToastUtil.showToast(this, userBind.getMessage(),
							Toast.LENGTH_SHORT);
				}
				String code = AccountUtil.getInstance().getCode(this);
				startNextAty(code);
			} else if ("410".equals(userBind.getRet())) {
				ToastUtil.showToast(this, R.string.tv_bind_fail_notice, 2000);
			} else {
				ToastUtil.showToast(this, userBind.getMessage(), 2000);
			}
		}
		return false;
	}

	/**
	 * Forwards the number, code and all mode flags, sets BIND_PHONE, and finishes this screen so
	 * back does not return here.
	 */
	private void startNextAty(String code) {
		Intent intent = new Intent(this, InputCheckNumActivity.class);
		intent.putExtra("phone", mPhoneNumEt.getText().toString().trim());
		intent.putExtra("code", code);
		intent.putExtra("find_passwd", isFindPasswd);
		intent.putExtra(BIND_PHONE, true);
		intent.putExtra("local_exit", isLocalExit);
		intent.putExtra("sns_exit", isSnsExit);
		startActivity(intent);
		finish();
	}
}
