/*
 * Collects a nickname as the last step of phone registration and sends it with the phone number
 * and code received from the launching intent in a PhoneNumRegisteCheck request. onClick checks
 * the input and starts the request behind a progress dialog, which onSuccess, onNetError and
 * onFailed each dismiss first. On success the nickname is written into the current user data and
 * the screen moves to one of three destinations chosen by two boolean flags, finishing itself each
 * time.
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

import cydelor.group.MyAutopiaActivity;
import cydelor.group.R;
import cydelor.group.utils.MD5;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.PhoneNumRegisteCheck;
import com.velnovex.net.protocal.utils.Utils;

public class RegistNicknameActivity extends CTBActivity implements View.OnClickListener,RespListener{

	private EditText input_nickname;
	private Button done_btn;
	private String phoneNum;
	private String code;
	private ProgressDialogUtils progressDialog;
	/**
	 * When true, onSuccess marks the user as phone-bound and returns to MyAutopiaActivity instead
	 * of the login or friend-finding screens.
	 */
	private boolean isBandLocalAutopiaNum;
	/** 是否从本地返回 */
	private boolean isLocalExit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_nicheng);
		
		setUpTitleBar();
		// Both extras are forwarded unchanged into the registration request, so the launching
		// screen must supply them.
		phoneNum = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		// Defaults to false, in which case a successful request leads to the friend-finding screen
		// rather than back to LoginActivity.
		isLocalExit = getIntent().getBooleanExtra("local_exit", false);
		
		input_nickname = (EditText) findViewById(R.id.input_nickname);
		done_btn = (Button) findViewById(R.id.done_btn);
		done_btn.setOnClickListener(this);
	}
	
	/**
	 * 设置titleBar
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		
		imagebutton_right.setVisibility(View.GONE);
		
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.regist_set_nickname);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		case R.id.done_btn:
			// Trimming makes whitespace-only input count as empty, so it shows the prompt toast
			// and sends no request.
			String nickname = input_nickname.getText().toString().trim();
			if(TextUtils.isEmpty(nickname)){
				ToastUtil.showToast(this, R.string.regist_input_nickname,Toast.LENGTH_LONG);
				break;
			}
			showProgressDialog();
			// The fourth argument is an empty string and the last is MD5.hexdigest of the phone
			// number taken from the intent.
			PhoneNumRegisteCheck registeCheck = new PhoneNumRegisteCheck(nickname, phoneNum, code,"", MD5.hexdigest(phoneNum));
			NetManager.getInstance().requestByTask(registeCheck, this);
			break;
		}
	}
	
	
	private void sendLoginBroadCast() {
		// Sent only on the fresh-registration path of onSuccess, after the user fields have been
		// filled in, so receivers registered for this action run after that data is set.
		Intent mIntent = new Intent(
				"cn.velnovex.edog.Login");
		sendBroadcast(mIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if the activity is destroyed while a request is still pending.
		destroyProgressDialog();
	}
	
	/****
	 * 显示数据加载对话框
	 */
	private void showProgressDialog(){
		// One dialog is reused until destroyProgressDialog clears it; its cancel listener is
		// empty, so cancelling the dialog does not stop the request.
		if(progressDialog == null){
			progressDialog = new ProgressDialogUtils(this, getString(R.string.register_now_wait), new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
		progressDialog.show();
	}
	
	private void destroyProgressDialog(){
		// The null check lets every callback and onDestroy call this without tracking whether a
		// dialog was ever shown.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		// Responses of any other type only dismiss the dialog and change nothing.
		if (data instanceof PhoneNumRegisteCheck) {
			CurrentUserData userdata = getCurrentUser();
			// The nickname is read again from the input field and trimmed at the moment the
			// response arrives.
			userdata.nick_name = input_nickname.getText().toString().trim();
			if(isBandLocalAutopiaNum){
				userdata.isphone = "1";
				Intent intent = new Intent(this,MyAutopiaActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above the target if it is already
				// in the task, so the registration screens are not left on the stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else {
				if(isLocalExit){
					Intent intent = new Intent(this,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else {
					// Fresh registration: firstlogin, the has_password value parsed from the
					// response by Utils.string2Short, the phone number and loginType 3 are all set
					// before the login broadcast.
					userdata.firstlogin = 1;
					userdata.has_password = Utils.string2Short(((PhoneNumRegisteCheck) data).has_password);
					userdata.phoneNum = phoneNum;
					userdata.loginType = 3;
					sendLoginBroadCast();
					Intent intent = new Intent(this,FindFriendActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
			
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
		ToastUtil.showToast(this, data.getMessage(), Toast.LENGTH_SHORT);
		// The server message is shown as a short toast and false is returned.
		return false;
	}

}
