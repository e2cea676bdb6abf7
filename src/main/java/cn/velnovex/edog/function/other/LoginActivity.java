/*
 * Signs a user in with email and password, or through Sina or Tencent accounts via the UMeng SNS
 * library. Once signed in, it prepares local per-user tables and fetches the profile before
 * closing. Sign-in runs in two callback rounds. In the first, onRequestSuccess for the login
 * creates any missing tables and requests user info and data; in the second, for ACTION_USER_INFO,
 * it dismisses the progress indicator and exits. OAuth results arrive in onComplete, which hands
 * off to completeRunnable after a short delay.
 */
package cn.velnovex.edog.function.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.api.AccountManager;
import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.db.LocalDatabase;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.widget.KeyboardListenRelativeLayout;

import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.OauthCallbackListener;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

public class LoginActivity extends BaseActivity implements OnClickListener,
		AuthCallback, OauthCallbackListener {
	private LocalDatabase userStore = null;
	private Button sinaButton = null;
	private Button tencentButton = null;
	ScrollView scrollView;
	LinearLayout contentLayout;
	private KeyboardListenRelativeLayout rootLayout;
	private EditText emailInput;
	private EditText passwordInput;
	/**
	 * handler runs LoginHandlerCallback and also carries the delayed completeRunnable posted by
	 * onComplete.
	 */
	private Handler handler = new Handler(new LoginHandlerCallback(this));

	private Runnable completeRunnable = new LoginCompleteRunnable(this);

	/**
	 * onComplete sets this and userInfoBundle together from the OAuth result; both stay null until
	 * an authorisation completes.
	 */
	SHARE_TO shareTo = null;
	Bundle userInfoBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// When a user is already signed in, exitWithAnimation is called, but onCreate still goes
		// on to build the layout below.
		if (AccountManager.getInstance().getCurrentUser() != null) {
			exitWithAnimation();
		}
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_login);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.login_cancel);
		setTitleRes(R.string.login_user_login);
		setLeftButtonListener(new LoginNavListener(this));
	}

	@Override
	protected void onResume() {
		if (AccountManager.getInstance().getCurrentUser() != null) {
			exitWithAnimation();
		}
		super.onResume();
	}

	/**
	 * Reads both fields trimmed, so input of only spaces counts as empty. The email is checked
	 * before the password, and every branch hides the keyboard. Only when both are non-empty does
	 * it show progress and call login with type 1; no email format check is made here.
	 */
	final void login() {
		String email = this.emailInput.getText().toString().trim();
		String password = this.passwordInput.getText().toString().trim();
		if (email.length() <= 0) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "电子邮件不能为空",
					0);
		} else if (password.length() <= 0) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			DialogUtil.show(this, "提示", "密码不能为空",
					0);
		} else {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			ProgressUtil.show(this, "正在登录...");
			// login type: 1 email, 2 Sina, 3 Tencent
			AccountManager.getInstance().login(
					1, email, password, this);
		}
	}

	private void initViews() {
		this.userStore = new LocalDatabase(this);

		TextView registerButton = (TextView) findViewById(R.id.register_love);
		registerButton.requestFocus();

		sinaButton = (Button) findViewById(R.id.button_weibo);
		tencentButton = (Button) findViewById(R.id.button_weixin);

		TextView forgotButton = (TextView) findViewById(R.id.forgot_pwd);
		Button loginButton = (Button) findViewById(R.id.login_button);

		forgotButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		tencentButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scroll_layout);
		contentLayout = (LinearLayout) findViewById(R.id.LinearLayout02);

		rootLayout = (KeyboardListenRelativeLayout) findViewById(R.id.root_layout);
		rootLayout
				.setOnKeyboardStateChangedListener(new KeyboardStateListener(
						this));

		emailInput = (EditText) findViewById(R.id.login_username);
		passwordInput = (EditText) findViewById(R.id.login_password);
		emailInput.setOnEditorActionListener(new LoginEmailEditorListener(this));
		passwordInput.setOnEditorActionListener(new LoginPasswordEditorListener(this));
	}

	/**
	 * Posts ScrollToViewRunnable to a new Handler on the calling thread's looper, so the scroll
	 * runs later from the message queue rather than at once.
	 */
	public void scrollToView(ScrollView scrollView, View view) {
		Handler mHandler = new Handler();
		mHandler.post(new ScrollToViewRunnable(this, scrollView, view));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.forgot_pwd:
			startIntent(new Intent(LoginActivity.this, ForgotPwdActivity.class));
			break;
		case R.id.register_love:
			startIntent(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.button_weibo:

			// For Sina, a stored token whose trimmed length is above 1 logs in directly with type
			// 2; a one-character token such as "a" counts as absent and starts oauthSina, whose
			// result comes back in onComplete. A non-empty nickname becomes the account user name,
			// and otherwise the token does. If getUserNickname throws, no user name is set and the
			// default nickname is passed to login.
			String userToken;
			userToken = UMSnsService.getUserAuthinfo(this, SHARE_TO.SINA);
			String userName = "车友";
			try {
				userName = UMSnsService.getUserNickname(this, SHARE_TO.SINA);
				if (userName != null && !"".equals(userName)) {
					AccountManager.getInstance().setUserName(userName);
				} else {
					AccountManager.getInstance().setUserName(userToken);
				}
			} catch (UMSNSException e) {
				e.printStackTrace();
			}
			if (userToken != null && userToken.trim().length() > 1) {
				ProgressUtil.show(this, "正在登录...");
				AccountManager.getInstance().login(2,
						userToken, userName, this);
			} else {
				UMSnsService.oauthSina(this, this);
			}
			break;
		case R.id.button_weixin:
			// Same flow as the Sina branch, but for Tencent, with login type 3 and oauthTenc.
			String userTokenWx = UMSnsService.getUserAuthinfo(this,
					SHARE_TO.TENC);
			String userNameWx = "车友";
			try {
				userNameWx = UMSnsService.getUserNickname(this, SHARE_TO.TENC);
				if (userNameWx != null && !"".equals(userNameWx)) {
					AccountManager.getInstance().setUserName(userNameWx);
				} else {
					AccountManager.getInstance().setUserName(userTokenWx);
				}
			} catch (UMSNSException e) {
				e.printStackTrace();
			}

			if (userTokenWx != null && userTokenWx.trim().length() > 1) {
				ProgressUtil.show(this, "正在登录...");
				AccountManager.getInstance().login(3,
						userTokenWx, userNameWx, this);
			} else {
				UMSnsService.oauthTenc(this, this);
			}
			break;
		case R.id.login_button:
			login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(Bundle value, SHARE_TO platform) {
		this.userInfoBundle = value;
		this.shareTo = platform;
		// Stores the OAuth result and platform, then posts completeRunnable on handler 200 ms
		// later instead of acting inside the callback.
		handler.postDelayed(completeRunnable, 200);
	}

	@Override
	public void onError(UMSNSException e, SHARE_TO platform) {

	}

	@Override
	public void onRequestSuccess(String action) {
		// Second round: the user-info request has finished, so the progress indicator shown by
		// login or the SNS branches is dismissed here. notifyOnLogin is cleared before the message
		// is sent, so the message goes out once per set flag, 500 ms later, and only if the app
		// handler exists.
		if (action != null && action.equalsIgnoreCase(AccountManager.ACTION_USER_INFO)) {
			ProgressUtil.dismiss();
			if (AppStore.notifyOnLogin) {
				AppStore.notifyOnLogin = false;
				Message message = new Message();
				message.what = 134217730;
				if (App.instance.getHandler() != null)
					App.instance.getHandler().sendMessageDelayed(message, 500);
			}
			exitWithAnimation();
		} else {
			// First round, for any other action. Each table name joins a prefix and the user id,
			// so id 42 gives userinfo_42 and carlife_42. Each table is created only when missing,
			// so repeat logins reuse it.
			if (!this.userStore.hasTable("userinfo_"
					+ AccountManager.getInstance().getUserId())) {
				this.userStore.createUserInfoTable("" + AccountManager.getInstance().getUserId());
			}
			if (!this.userStore.hasTable("carlife_"
					+ AccountManager.getInstance().getUserId())) {
				this.userStore.createCarLifeTable("" + AccountManager.getInstance().getUserId());
			}
			// This activity is the callback for requestUserInfo, and its success is handled by the
			// ACTION_USER_INFO branch above.
			AccountManager.getInstance().requestUserInfo(this, this);

			AccountManager.getInstance().requestUserData(this);
		}
	}

	@Override
	public void onRequestError(String action, String errorTip,
			int errorCode) {
		ProgressUtil.dismiss();
		// 400 and any unlisted code show the same generic failure text; 404 and 401 get
		// user-not-found and wrong-password messages.
		switch (errorCode) {
		default:
			DialogUtil.show(this, "登录失败", "登录失败",
					0);
			break;
		case 404: // USER_NOT_EXIST
			DialogUtil.show(this, "登录失败", "用户不存在",
					0);
			break;
		case 401: // PASSWORD_ERROR
			DialogUtil.show(this, "登录失败", "密码错误",
					0);
			break;
		case 400:
			DialogUtil.show(this, "登录失败", "登录失败",
					0);
			break;
		}
	}

	@Override
	public void onNetworkError(String action, String errorTip) {
		ProgressUtil.dismiss();
		DialogUtil.show(this, "登录失败", "连接失败,请检查网络",
				0);
	}

	@Override
	public void onDestroy() {
		DialogUtil.dismiss();
		super.onDestroy();
	}
}
