/*
 * Last step of phone registration or password recovery. It takes the phone number and verification
 * code from the launching intent and checks the password typed here. It then sends a reset or a
 * registration request through NetManager, with this activity as listener. Each reply reaches
 * onSuccess, onNetError or onFailed, which first close the shared progress dialog. A successful
 * registration fills CurrentUserData and the bound phone account, then opens the user info screen.
 * A successful reset either returns to LoginActivity or, when the exit flag is set, sends a logout
 * whose reply is handled in the same onSuccess.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.userinfo.UserInfoActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.PhoneNumRegisteCheck;
import com.velnovex.net.protocal.model.user.ResetPwd;
import com.velnovex.net.protocal.model.user.UserLogout;
import com.velnovex.net.protocal.utils.MD5;
import com.velnovex.net.protocal.utils.Utils;

public class SetPhonePasswordActivity extends CTBActivity implements View.OnClickListener, RespListener {

	private EditText mPhonePasswd;
	private String phoneNum;
	private String code;
	private Button mSetBt;
	private Button mCheckBt;
	/**
	 * Mode flags read once in onCreate. setPassWd tests find_passwd and set_passwd_login in
	 * separate ifs, so each true flag sends its own request, and with neither set no request is
	 * sent.
	 */
	private boolean isSetPasswdByLogin;
	private boolean isFindPasswd;
	private boolean isExitSetPasswd;

	/**
	 * Created on first show and set back to null on dismiss, so the next request builds a new
	 * dialog.
	 */
	private ProgressDialogUtils progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_setphonepasswd);

		phoneNum = this.getIntent().getStringExtra("phone");
		code = this.getIntent().getStringExtra("code");
		isSetPasswdByLogin = this.getIntent().getBooleanExtra("set_passwd_login", false);
		isFindPasswd = this.getIntent().getBooleanExtra("find_passwd", false);
		isExitSetPasswd = this.getIntent().getBooleanExtra("exit_set_passwd", false);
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

		mPhonePasswd = (EditText) findViewById(R.id.view_password);

		mSetBt = (Button) findViewById(R.id.setButton);
		// In the registration flow the button is labelled as a next step.
		if (isSetPasswdByLogin) {
			mSetBt.setText("下一步");
		}
		mSetBt.setOnClickListener(this);

		mCheckBt = (Button) findViewById(R.id.transferBt);
		mCheckBt.setOnClickListener(this);
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setVisibility(View.GONE);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.login_set_password);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses any dialog still showing so it does not outlive the activity.
		destroyProgressDialog();
	}

	// 设置密码操作
	private void setPassWd() {
		String passwd = mPhonePasswd.getText().toString().trim();
		// Checks run on the trimmed text, so leading and trailing spaces never reach the server.
		// An empty value stops here, before the format check in Utils.isPasswd.
		if (TextUtils.isEmpty(passwd)) {
			Toast.makeText(this, R.string.autopianum_passwd_no_input, Toast.LENGTH_LONG).show();

		} else if (!Utils.isPasswd(passwd)) {
			Toast.makeText(this, R.string.autopianum_passwd_sure_no, Toast.LENGTH_LONG).show();
		} else {

			if (isFindPasswd) {
				// 找回密码
				showProgressDialog();
				// The reset request carries the phone, an empty third field, the new password and
				// the code passed in from the previous screen.
				ResetPwd setPwd = new ResetPwd("2", phoneNum, "", passwd, code);
				NetManager.getInstance().requestByTask(setPwd, this);
			}

			if (isSetPasswdByLogin) {
				// 手机注册
				showProgressDialog();
				// Registration sends the phone number, the code, the password and an MD5 hex
				// digest of the phone number.
				PhoneNumRegisteCheck registerCheck = new PhoneNumRegisteCheck("", phoneNum, code, passwd,
						MD5.hexdigest(phoneNum));
				NetManager.getInstance().requestByTask(registerCheck, this);
			}

		}

	}

	// 切换密码显示状态
	private void checkState() {
		String state = (String) mCheckBt.getText();
		// The button's own label holds the toggle state. If it shows the check string, the
		// password becomes visible and the label switches to the hide string; otherwise the
		// reverse happens.
		if (state.equals(this.getString(R.string.passwd_check_str))) {
			mCheckBt.setText(this.getString(R.string.passwd_hide_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer_press));
			mPhonePasswd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			// Moves the cursor back to the end of the text after the input type changes. An empty
			// field is skipped.
			if (!TextUtils.isEmpty(mPhonePasswd.getText())) {
				mPhonePasswd.setSelection(mPhonePasswd.getText().length());
			}
		} else {
			mCheckBt.setText(this.getString(R.string.passwd_check_str));
			mCheckBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctbshare_button_transfer));
			mPhonePasswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			if (!TextUtils.isEmpty(mPhonePasswd.getText())) {
				mPhonePasswd.setSelection(mPhonePasswd.getText().length());
			}
		}
	}

	/**
	 * 展示联网提示动画
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, getString(R.string.wait_now),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}

		progressDialog.show();
	}

	/**
	 * 销毁联网提示动画
	 */
	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);

		} else if (viewId == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);

		} else if (viewId == R.id.setButton) {
			setPassWd();
			// Resets the login screen's counter to 60 on every press, whether or not validation
			// passed and a request went out.
			LoginActivity.mTime = 60;

		} else if (viewId == R.id.transferBt) {
			checkState();
		}
	}

	public void onSuccess(BaseData data) {
		destroyProgressDialog();
		if (data instanceof PhoneNumRegisteCheck) {
			UMengClickAgent.onEvent(this, R.string.umeng_key_reg_suss);

			PhoneNumRegisteCheck check = (PhoneNumRegisteCheck) data;
			// 回话ID
			CurrentUserData userData = CurrentUserData.getInstance();
			// The session uid and token come from the registration reply. loginType 3 marks a
			// phone login, and has_password and firstlogin are both set to 1.
			userData.uid = check.uid;
			userData.authtoken = check.authtoken;
			// 登录方式
			userData.loginType = 3;
			// 是否登录
			userData.isLogin = true;
			// 保存手机号码
			userData.phoneNum = phoneNum;
			// 密码是否存在
			userData.has_password = 1;

			// 首次登陆flag
			userData.firstlogin = 1;

			// 保存账号信息
			BindBean phoneUser = new BindBean();
			phoneUser.uname = phoneNum;
			phoneUser.userBind = "phone";
			phoneUser.uid = userData.uid;
			// Stores the phone number, with the new uid, as the bound account under the bind_phone
			// key.
			AccountUtil.getInstance().setBandAccount(this, "bind_phone", phoneUser);

			// Broadcasts the login action. With CLEAR_TOP, if the user info screen is already in
			// the stack, it is brought forward and the activities above it are removed.
			Intent mIntent = new Intent("cn.velnovex.edog.Login");
			sendBroadcast(mIntent);

			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (data instanceof ResetPwd) {
			// With the exit flag set, the reset is followed by a logout request, and navigation
			// waits for its UserLogout reply further down.
			if (isExitSetPasswd) {
				logOut();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("phone", phoneNum);
				// Hands the new password back to LoginActivity along with the phone number.
				intent.putExtra("set_passwd", mPhonePasswd.getText().toString().trim());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else if (data instanceof UserLogout) {
			// 重置用户信息
			UserLogout logout = (UserLogout) data;
			String phoneNum = getCurrentUser().phoneNum;
			// Clears all user properties and bound accounts. It then sets the uid to new_user_id
			// from the logout reply and requests that user's info.
			getCurrentUser().clearAllProperties();
			AccountUtil.getInstance().clearBindInfo(this);
			// 重置登录用户的id
			CurrentUserData.getInstance().uid = logout.new_user_id;
			requestCurrentUserInfo(logout.new_user_id, null);

			Intent mIntent = new Intent("cn.velnovex.edog.Logout");
			sendBroadcast(mIntent);

			if (getCurrentUser() != null) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("show_autopia", true);
				startActivity(intent);
				finish();
			}
		}
	}

	public void onNetError(BaseData data) {
		destroyProgressDialog();

		// Falls back to the default network error text when the server sends no message.
		String msg = data.getMessage();
		// 如果服务器无返回错误信息，则使用默认提示语句
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * A logout failure shows a fixed message; any other failure shows the server's message
	 * briefly. The method always returns false.
	 */
	public boolean onFailed(BaseData data) {
		destroyProgressDialog();
		if (data instanceof UserLogout) {
			// 登出失败
			ToastUtil.showToast(this, R.string.logout_message_fault, Toast.LENGTH_LONG);
		}else {
			// 发生错误,直接弹出
			ToastUtil.showToast(this, data.getMessage(), Toast.LENGTH_SHORT);
		}
		return false;
	}

	// 登出操作
	private void logOut() {
		// The reply arrives in onSuccess as UserLogout, or in onFailed.
		showProgressDialog();
		UserLogout logout = new UserLogout();
		NetManager.getInstance().requestByTask(logout, this);

	}

}
