/*
 * Signs a user in with an email, phone or nickname plus a password, or through Sina or QQ, and
 * logs in automatically when the launching intent carries a password. Password logins run
 * AccountLoginTask with a type picked from the account text. Third-party logins start a helper
 * activity for a result, then run BindAccountTask with the returned token. Both paths first show
 * one shared LoadingDialog and leave completion to a callback object built with this activity.
 */
package cn.velnovex.edog.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.request.AccountLoginTask;
import cn.velnovex.edog.request.BindAccountTask;
import cn.velnovex.edog.util.AccountUtils;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;

import java.util.Timer;
import java.util.concurrent.RejectedExecutionException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	// login types passed to AccountLoginTask
	private static final int LOGIN_TYPE_EMAIL = 1;
	private static final int LOGIN_TYPE_PHONE = 3;
	private static final int LOGIN_TYPE_NICKNAME = 4;

	private RelativeLayout rootLayout;

	private TextView sinaLoginButton;
	private TextView tencentLoginButton;
	private TextView loginButton;
	private TextView registerButton;
	private TextView moreMenuLink;

	private EditText phoneInput;
	/**
	 * Package-visible, unlike phoneInput, so other classes in this package can reach it.
	 */
	EditText passwordInput;

	private InputMethodManager inputMethodManager;
	/**
	 * Set when either input is tapped, and cleared once a tap on the root layout has hidden the
	 * keyboard.
	 */
	private boolean inputFocused = false;

	private String phone;
	String setPassword;
	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login);
		setTitleText(R.string.title_user_login);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		phone = getIntent().getStringExtra("phone");
		// A non-empty value here makes initViews log in straight away, without waiting for a tap.
		setPassword = getIntent().getStringExtra("set_passwd");
		initViews();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.login_container_rl);
		rootLayout.setOnClickListener(this);

		loginButton = (TextView) findViewById(R.id.login_button_btn);
		loginButton.setOnClickListener(this);

		sinaLoginButton = (TextView) findViewById(R.id.sina_login_button_btn);
		sinaLoginButton.setOnClickListener(this);

		tencentLoginButton = (TextView) findViewById(R.id.qq_login_button_btn);
		tencentLoginButton.setOnClickListener(this);

		registerButton = (TextView) findViewById(R.id.register_button_btn);
		registerButton.setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.login_account_et);
		passwordInput = (EditText) findViewById(R.id.login_password_et);
		// At most one of the two prefill blocks runs, because the second one requires phone to be
		// empty. A phone from the intent wins over the last saved account.
		if (!TextUtils.isEmpty(phone)) {
			if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
				phoneInput.setText("");
			}
			phoneInput.setText(phone);
			if (!TextUtils.isEmpty(setPassword)) {
				passwordInput.setText(setPassword);
				// Auto-login is sent with the phone type and skips the email and phone-number
				// checks that the login button uses.
				loginWithType(LOGIN_TYPE_PHONE);
			}
			focusPasswordDelayed();
		}
		if (!TextUtils.isEmpty(AccountUtils.getLastAccount(this))
				&& TextUtils.isEmpty(phone)) {
			phoneInput.setText(AccountUtils.getLastAccount(this));
			if (!TextUtils.isEmpty(setPassword)) {
				passwordInput.setText(setPassword);
				loginWithType(LOGIN_TYPE_PHONE);
			}
			focusPasswordDelayed();
		}
		phoneInput.setOnClickListener(this);
		passwordInput.setOnClickListener(this);

		moreMenuLink = (TextView) findViewById(R.id.account_menu);
		moreMenuLink.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_button_btn:
			PageTracker.onEvent(this, R.string.track_id_login_to_register);
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.sina_login_button_btn:
			PageTracker.onEvent(this, R.string.track_id_login_with_sina);
			Intent intent = new Intent(this, GetSinaUserInfo.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.qq_login_button_btn:
			PageTracker.onEvent(this, R.string.track_id_login_with_qq);
			Intent intent4 = new Intent(this, GetTencentUserInfo.class);
			startActivityForResult(intent4, 4);
			break;
		case R.id.login_button_btn:
			// Both fields are checked untrimmed here, but loginWithType trims them. A password of
			// only spaces therefore passes this check and is sent empty.
			if (TextUtils.isEmpty(phoneInput.getText().toString())
					|| TextUtils
							.isEmpty(passwordInput.getText().toString())) {
				ToastUtil.show(R.string.login_empty_hint, Toast.LENGTH_LONG);
			} else {
				try {
					PageTracker.onEvent(this, R.string.track_id_login_with_phone);
					if (phoneInput.getText().toString().contains("@")) {
						loginWithType(LOGIN_TYPE_EMAIL);
					} else if (EdogUtils.isPhoneNumber(phoneInput
							.getText().toString().trim())) {
						loginWithType(LOGIN_TYPE_PHONE);
					} else {
						loginWithType(LOGIN_TYPE_NICKNAME);
					}
				} catch (RejectedExecutionException e) {
				}
			}
			break;
		case R.id.login_container_rl:
			// The keyboard is hidden for both window tokens, because either field may own it.
			if (inputFocused) {
				inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
				inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(),0);
				inputFocused = false;
			}
			break;
		case R.id.login_account_et:
			inputFocused = true;
			break;
		case R.id.login_password_et:
			inputFocused = true;
			break;
		case R.id.account_menu:
			Dialog dialog = new BottomMenuDialog(this, R.style.CustomDialog);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.y = -1000; // 新位置Y坐标
			lp.gravity = Gravity.BOTTOM;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
			dialog.onWindowAttributesChanged(lp);
			dialog.show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK continues; a cancelled helper screen leaves this activity as it was.
		if (resultCode == RESULT_OK) {
			showProgress();
			String token = data.getStringExtra("token");
			String uid = data.getStringExtra("uid");
			String expiresTime = data.getStringExtra("expiresTime");
			// The request code doubles as the account type. The QQ screen, started with 4, is
			// bound as "4", and the Sina screen, started with 2, as "2".
			new BindAccountTask(this, token, "" + requestCode, uid, expiresTime,
					new ThirdPartyLoginCallback(this, requestCode)).execute();
		}
	}

	private void showProgress() {
		// The dialog is created once and reused. dismissProgress nulls it so the next call builds
		// a new one, and onDestroy dismisses it so it does not outlive the activity.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(LoginActivity.this,
					getString(R.string.login_login), new LoginProgressCancelListener(this));
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void loginWithType(int type) {
		showProgress();
		// The password is passed before the account, and both are trimmed. LoginResultCallback
		// receives the same type value.
		new AccountLoginTask(this, type, passwordInput
				.getText().toString().trim(), phoneInput.getText()
				.toString().trim(),
				new LoginResultCallback(this, type)).execute();
	}

	private void focusPasswordDelayed() {
		passwordInput.setFocusable(true);
		passwordInput.setFocusableInTouchMode(true);
		// Focus is requested at once, and FocusPasswordTask is scheduled for one second later.
		// Timer runs it on its own background thread, not the UI thread.
		passwordInput.requestFocus();
		new Timer().schedule(new FocusPasswordTask(this), 1000);
	}
}
