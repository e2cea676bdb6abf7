/*
 * Runs the login screen: an account and password, or a Sina Weibo, QQ or WeChat authorization,
 * become a UserLogin or ThirdPlatformLogin request sent through NetManager with this activity as
 * listener. Sina Weibo and QZone callbacks from ShareSDK are posted through UIHandler into
 * handleMessage, which sends the ThirdPlatformLogin request. WeChat goes from authState to
 * GetAccessToken, then GetWeChatUserInfo, then ThirdPlatformLogin, with the middle steps chained
 * inside onFailed. onSuccess fills the shared CurrentUserData singleton, broadcasts the login, and
 * then finishes, opens UserInfoActivity or runs the title bar's right action. The fields
 * loginType, snsType and accessToken carry state from the request to its response, and one lazily
 * built progress dialog spans each attempt.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.FindPwdFragment;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.sharelogin.model.ShareWeixinManager;
import cydelor.group.userinfo.UserInfoActivity;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.ThirdPlatformLogin;
import com.velnovex.net.protocal.model.user.UserLogin;
import com.velnovex.net.protocal.utils.Utils;
import com.velnovex.net.protocal.wechat.GetAccessToken;
import com.velnovex.net.protocal.wechat.GetWeChatUserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

/**
 * 登录
 */
public class LoginActivity extends CTBActivity implements View.OnClickListener,
		RespListener, PlatformActionListener, Handler.Callback,
		ShareWeixinManager.AuthListenner {
	/**
	 * Intent extra; when true, a successful login runs TitleBarUtils.rightEnent instead of
	 * finishing.
	 */
	public static final String IS_SHOW_AUTOPIA = "show_autopia";
	public static final String SET_PASSWORD = "set_passwd";
	public static final String SET_PASSWORD_LOGIN = "set_passwd_login";
	/**
	 * Intent extra; when true and a phone number was passed, focus moves to the password field on
	 * start.
	 */
	public static final String IS_SHOW_INPUT = "is_show_input";// 输入密码

	/** 登录成功返回码 */
	public static final int LOGIN_SUCC_RESULT_CODE = 1800;

	public static final String FIND_PASSWPRD = "find_passwd";
	public static final String SET_PASSWORD_SUCCESS = "set_passwd_success";
	public static int mTime = 60;
	private GetAccessToken accessToken;
	private EditText mLoginNameEt;
	private EditText mLoginPasswd;
	private String mPhoneNum;
	private String mPhonePasswd;
	private TextView mForgetPasswd;

	/**
	 * Read once in onCreate from IS_SHOW_AUTOPIA and checked at the end of onSuccess.
	 */
	private Boolean MainflagShow;
	/* 新增主界面 */
	private ImageButton ib_login_new_sina;
	private ImageButton ib_login_new_qq;
	private ImageButton ib_login_new_weixin;
	private TextView ctb_account_register;
	/** 清除 */
	private ImageButton btn_clear;

	private RelativeLayout rl_login_activity;
	/** 弹出输入框，进入输入状态 */
	private boolean isSoftInput = false;

	/**
	 * Built on demand by showProgressDialog and nulled by destroyProgressDialog, so each dismissed
	 * dialog is replaced by a new one on the next show.
	 */
	private ProgressDialogUtils dialogUtils;
	/** 输入密码状态 */
	private boolean mShowInput;
	/** 输入法管理器 */
	private InputMethodManager inputMethodManager;
	/** 登录类型 **/
	private int loginType = -1;
	/**
	 * Set only when WeChat authorization starts, so onPause dismisses only the dialog shown for
	 * WeChat.
	 */
	private boolean weChatLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_login);

		// 初始平台SDK
		ShareSDK.initSDK(getApplicationContext());

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// The "phone" and SET_PASSWORD extras let a caller prefill the form; initViews logs in
		// straight away when both are present.
		mPhoneNum = getIntent().getStringExtra("phone");
		mPhonePasswd = getIntent().getStringExtra(SET_PASSWORD);

		mShowInput = getIntent().getBooleanExtra(IS_SHOW_INPUT, false);
		MainflagShow = getIntent().getBooleanExtra(IS_SHOW_AUTOPIA, false);
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		setUpTitleBar();

		rl_login_activity = (RelativeLayout) findViewById(R.id.rl_login_activity);
		rl_login_activity.setOnClickListener(this);

		mLoginNameEt = (EditText) findViewById(R.id.loginName);
		mLoginPasswd = (EditText) findViewById(R.id.loginPassword);
		btn_clear = (ImageButton) findViewById(R.id.btn_clear);
		ib_login_new_sina = (ImageButton) findViewById(R.id.ib_login_new_sina);
		ib_login_new_qq = (ImageButton) findViewById(R.id.ib_login_new_qq);
		ib_login_new_weixin = (ImageButton) findViewById(R.id.ib_login_new_weixin);

		btn_clear.setOnClickListener(this);
		ib_login_new_sina.setOnClickListener(this);
		ib_login_new_qq.setOnClickListener(this);
		ib_login_new_weixin.setOnClickListener(this);

		mLoginNameEt.setOnClickListener(this);

		mForgetPasswd = (TextView) findViewById(R.id.forgetPasswd);

		mForgetPasswd.setOnClickListener(this);

		ctb_account_register = (TextView) findViewById(R.id.ctb_account_register);
		ctb_account_register.setOnClickListener(this);
		/* 为UserName设置文本监视器 */
		mLoginNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps the clear button in step with the text and keeps the cursor at the end
				// after each change.
				if (s != null && s.length() > 0) {
					btn_clear.setVisibility(View.VISIBLE);
					mLoginNameEt.setSelection(mLoginNameEt.length());
				} else {
					btn_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mLoginNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus always hides the clear button, and gaining focus shows it only when
				// there is text.
				if (hasFocus) {
					if (mLoginNameEt.getText().length() > 0) {
						btn_clear.setVisibility(View.VISIBLE);
						mLoginNameEt.setSelection(mLoginNameEt.length());
					}
				} else {
					btn_clear.setVisibility(View.GONE);
				}
			}
		});

		/* 为用户名输入框设置监听事件 */
		mLoginNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_NEXT:// 下一步
					setPassInput();
					break;
				default:
					break;
				}
				// Returning true marks every editor action as handled, not only NEXT.
				return true;
			}

		});

		// A passed phone number with a passed password starts a login as type 3 without a tap; the
		// password-input state is entered only when the caller asked for it.
		if (!TextUtils.isEmpty(mPhoneNum)) {
			mLoginNameEt.setText(mPhoneNum);

			if (!TextUtils.isEmpty(mPhonePasswd)) {// 如果有密码，直接登录
				mLoginPasswd.setText(mPhonePasswd);
				accountLogin(3);
			}

			// 需要时进入输入密码状态
			if (mShowInput) {
				setPassInput();
			}
		}
	}

	/**
	 * 进入输入密码状态
	 */
	private void setPassInput() {
		// The field is made focusable and focused before the keyboard request, so the keyboard
		// opens on the password field.
		mLoginPasswd.setFocusable(true);
		mLoginPasswd.setFocusableInTouchMode(true);
		mLoginPasswd.requestFocus();

		// The keyboard is requested from a Timer task one second later, not at once.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mLoginPasswd
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mLoginPasswd, 0);
			}

		}, 1000);
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		Button imagebutton_right = (Button) findViewById(R.id.imagebutton_right);
		// The right title button is the submit button handled in onClick.
		imagebutton_right.setVisibility(View.VISIBLE);

		imagebutton_left.setOnClickListener(this);
		imagebutton_right.setOnClickListener(this);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.tv_login_autopia);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imagebutton_left) {// 返回
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.rl_login_activity) {
			// Tapping the background hides the keyboard for both fields, but only after a field
			// tap has set isSoftInput.
			if (isSoftInput) {
				inputMethodManager.hideSoftInputFromWindow(
						mLoginNameEt.getWindowToken(), 0); // 强制隐藏键盘
				inputMethodManager.hideSoftInputFromWindow(
						mLoginPasswd.getWindowToken(), 0); // 强制隐藏键盘
				isSoftInput = false;
			}

		} else if (id == R.id.loginPassword || id == R.id.loginName) {
			isSoftInput = true;

		} else if (id == R.id.imagebutton_right) {// 提交
			UMengClickAgent.onEvent(this, R.string.umeng_key_login);
			if (TextUtils.isEmpty(mLoginNameEt.getText().toString())) {

				ToastUtil.showToast(this, "账号不能为空", 3000);

			} else if (TextUtils.isEmpty(mLoginPasswd.getText().toString())) {

				ToastUtil.showToast(this, "密码不能为空", 3000);

			} else {
				try {
					// Login type from the account text: "a@b" gives 1, a string that
					// Utils.isMobileNO accepts gives 3, and any other string gives 4.
					if (mLoginNameEt.getText().toString().contains("@")) {
						accountLogin(1);
					} else if (Utils.isMobileNO(mLoginNameEt.getText()
							.toString().trim())) {
						accountLogin(3);
					} else {
						accountLogin(4);
					}
				} catch (RejectedExecutionException e) {

				}
			}
		} else if (R.id.forgetPasswd == v.getId()) {// 忘记密码
			FindPwdFragment pwdFragment = new FindPwdFragment();
			pwdFragment.show(getSupportFragmentManager(), "pwdDialog");

		} else if (id == R.id.btn_clear) {// 清除
			mLoginNameEt.setText("");
		} else if (id == R.id.ctb_account_register) {// 注册
			register();
		} else if (id == R.id.ib_login_new_sina) {// 新浪微博
			// The dialog is shown before authorize; it is closed again by handleMessage on error
			// or cancel, or by the login response.
			UMengClickAgent.onEvent(this, R.string.umeng_key_login_sina);
			showProgressDialog();
			// 初始平台SDK
			ShareSDK.initSDK(getApplicationContext());
			try {
				Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				weibo.setPlatformActionListener(this);
				weibo.authorize();
			} catch (Exception e) {
			}
		} else if (id == R.id.ib_login_new_qq) {// QQ
			UMengClickAgent.onEvent(this, R.string.umeng_key_login_QQ);
			showProgressDialog();
			// 初始平台SDK
			ShareSDK.initSDK(getApplicationContext());
			try {
				Platform qq = ShareSDK.getPlatform(this, QZone.NAME);
				qq.setPlatformActionListener(this);
				qq.authorize();
			} catch (Exception e) {
			}
		} else if (id == R.id.ib_login_new_weixin) {
			ShareWeixinManager manager = ShareWeixinManager
					.getInstance(LoginActivity.this);
			// The flag and the dialog are set only when authWeixin reports that the request
			// started; the result arrives later in authState.
			if (manager.authWeixin(LoginActivity.this)) {
				weChatLogin = true;
				showProgressDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		// Dismisses the WeChat dialog on pause; authState shows a new one if the authorization
		// succeeds.
		if (weChatLogin) {
			destroyProgressDialog();
			weChatLogin = false;
		}
		super.onPause();
	}

	/**
	 * 用户名登录
	 */
	private void accountLogin(int type) {
		loginType = type;
		showProgressDialog();
		// Both fields are trimmed, so " abc " is sent as "abc".
		String userName = mLoginNameEt.getText().toString().trim();
		String pwd = mLoginPasswd.getText().toString().trim();
		UserLogin login = new UserLogin(userName, pwd);
		NetManager.getInstance().requestByTask(login, this);
	}

	@Override
	public void onSuccess(BaseData data) {
		// Once isDestory is set, the response is dropped and no UI or user state is touched.
		if (isDestory) {
			return;
		}
		System.out.println("succe  " + data.getMessage());
		destroyProgressDialog();
		// Earlier bind info and every property of the shared user object are cleared before the
		// new login's values are written.
		AccountUtil.getInstance().clearBindInfo(this);
		CurrentUserData.getInstance().clearAllProperties();
		if (data instanceof UserLogin) {

			// Saves the trimmed account name, which onResume restores into an empty name field.
			SettingPreferences.setSettingValue(LoginActivity.this,
					"login_name", mLoginNameEt.getText()
							.toString().trim());
			UMengClickAgent.onEvent(this, R.string.umeng_key_login_suss);
			CurrentUserData userData = CurrentUserData.getInstance();
			UserLogin user = (UserLogin) data;
			userData.isLogin = true;
			userData.loginType = loginType;
			userData.authtoken = user.authtoken;
			userData.experience = Utils.string2Int(user.experience);
			userData.firstlogin = Utils.string2Short(user.firstlogin);
			userData.gold = Utils.string2Int(user.gold);
			userData.has_password = Utils.string2Short(user.has_password);
			userData.isphone = user.isphone;
			userData.reg_time = user.reg_time;
			userData.uid = user.uid;
			userData.nick_name = user.uname;
			userData.userbind = user.userbind;
			String bindInfo = user.userbind;
			userData.upic = user.upic;
			String number = "";
			// The phone number is the 11 characters after the first "8:"; for "8:12345678901" the
			// index is 0 and substring(2, 13) gives "12345678901", which is also stored as the
			// "bind_phone" account.
			if (!TextUtils.isEmpty(bindInfo) && bindInfo.contains("8:")) {
				BindBean phoneUser = new BindBean();
				int index = bindInfo.indexOf("8:");
				number = bindInfo.substring(index + 2, index + 13);
				phoneUser.uname = bindInfo.substring(index + 2, index + 13);
				phoneUser.userBind = "phone";
				phoneUser.uid = user.uid;
				AccountUtil.getInstance().setBandAccount(this, "bind_phone",
						phoneUser);
			}
			userData.phoneNum = number;

			// Fetches the full profile for the new uid.
			if (userData != null)
				requestCurrentUserInfo(userData.uid, null);

			String bindStr = userData.userbind;
			if (!TextUtils.isEmpty(bindStr)) {
				// 有绑定
			}

			sendLoginBroadCast();
		} else if (data instanceof ThirdPlatformLogin) {
			// snsType was set by handleMessage (2 or 4) or by the WeChat path (10) before this
			// request was sent.
			if (snsType == 2)// 新浪
				UMengClickAgent.onEvent(this, R.string.umeng_key_login_sina_suss);
			else if (snsType == 4)// QQ
				UMengClickAgent.onEvent(this, R.string.umeng_key_login_QQ_suss);

			ThirdPlatformLogin shareBind = (ThirdPlatformLogin) data;
			CurrentUserData userData = CurrentUserData.getInstance();
			userData.isLogin = true;
			// Every third-party login is stored as login type 2, and the platform is kept
			// separately in snsLoginType.
			userData.loginType = 2;
			userData.snsLoginType = snsType;
			userData.authtoken = shareBind.authtoken;
			userData.firstlogin = Utils.string2Short(shareBind.firstlogin);
			userData.gold = Utils.string2Int(shareBind.gold);
			userData.has_password = Utils.string2Short(shareBind.has_password);
			userData.isphone = shareBind.isphone;
			userData.uid = shareBind.uid;
			userData.nick_name = shareBind.uname;
			userData.userbind = shareBind.userbind;
			userData.upic = shareBind.upic;

			BindBean bind = new BindBean();
			bind.uid = userData.uid;
			bind.userBind = userData.userbind;
			bind.uname = userData.nick_name;
			// Stores the platform account under its snsType so that it appears as bound.
			Constants.setBindAccount(this, snsType, bind);

			String bindInfo = shareBind.userbind;
			String number = "";
			if (!TextUtils.isEmpty(bindInfo) && bindInfo.contains("8:")) {
				BindBean phoneUser = new BindBean();
				int index = bindInfo.indexOf("8:");
				number = bindInfo.substring(index + 2, index + 13);
				phoneUser.uname = bindInfo.substring(index + 2, index + 13);
				phoneUser.userBind = "phone";
				phoneUser.uid = shareBind.uid;
				AccountUtil.getInstance().setBandAccount(this, "bind_phone",
						phoneUser);
			}
			userData.phoneNum = number;

			if (userData != null)
				requestCurrentUserInfo(userData.uid, null);

			sendLoginBroadCast();

			// A first third-party login goes to UserInfoActivity with "first" set and returns, so
			// the MainflagShow step below is skipped.
			if (1 == userData.firstlogin) {
				Intent intent = new Intent(LoginActivity.this,
						UserInfoActivity.class);
				intent.putExtra("first", true);
				startActivity(intent);
				finish();
				return;
			}
		}
		if (MainflagShow) {
			TitleBarUtils.rightEnent(this);
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// A finish reports LOGIN_SUCC_RESULT_CODE to the caller only when a user is logged in,
		// including the finish in onResume when a user is already logged in.
		if (CurrentUserData.getInstance().isLogin) {
			setResult(LOGIN_SUCC_RESULT_CODE);
		}
		super.finish();
	}

	/* 发送广播 */
	private void sendLoginBroadCast() {
		// The broadcast is limited to this app's package and carries the extras the activity was
		// started with, so receivers see what the caller passed in.
		Intent mIntent = new Intent("cn.velnovex.edog.Login");
		mIntent.setPackage(getPackageName());
		if (getIntent().getExtras() != null) {
			mIntent.putExtras(getIntent().getExtras());
		}
		sendBroadcast(mIntent);
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return;
		}
		destroyProgressDialog();
		// Falls back to the generic network-error string when the response has no message.
		String msg = data.getMessage();
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}
		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (isDestory) {
			return false;
		}
		// The WeChat token and user-info responses arrive here, so the WeChat login chain
		// continues from this method and leaves the dialog open.
		if (data instanceof GetAccessToken) {
			// Kept in the field because the next step needs its access_token and expires_in.
			accessToken = (GetAccessToken) data;
			GetWeChatUserInfo weChatUserInfo = new GetWeChatUserInfo(
					accessToken.openid, accessToken.access_token);
			NetManager.getInstance().requestByTask(weChatUserInfo, this);
		} else if (data instanceof GetWeChatUserInfo) {
			GetWeChatUserInfo weChatUserInfo = (GetWeChatUserInfo) data;
			// 账号绑定
			snsType = 10;
			String s;
			// WeChat sex 1 is sent as "男"; any other value, 0 included, is sent as "女".
			if (weChatUserInfo.sex == 1) {
				s = "男";
			} else {
				s = "女";
			}
			ThirdPlatformLogin bind = new ThirdPlatformLogin(
					"",
					weChatUserInfo.openid,
					snsType + "",
					accessToken.access_token,
					weChatUserInfo.nickname,
					accessToken.expires_in + "",
					s,
					weChatUserInfo.headimgurl);
			NetManager.getInstance().requestByTask(bind, this);
		} else {
			destroyProgressDialog();

			if (data instanceof UserLogin) {

				UserLogin user = (UserLogin) data;

				// A ret of "401" shows the local wrong-password text instead of the server
				// message.
				if ("401".equals(user.getRet())) {
					ToastUtil.showToast(this, getString(R.string.login_passwd_err),
							Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(this, user.getMessage(), Toast.LENGTH_LONG);
				}
			} else {

				ToastUtil.showToast(this, data.getMessage(), Toast.LENGTH_LONG);
			}
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Each ShareSDK callback only posts a message to UIHandler, so the result is handled in
		// handleMessage: 1 complete, 2 error, 3 cancel.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Platform code for third-party logins: 2 Sina Weibo, 4 QZone, 10 WeChat, and -1 before any
	 * platform is set.
	 */
	int snsType = -1;

	@Override
	public boolean handleMessage(Message msg) {
		if (isDestory) {
			return false;
		}
		switch (msg.what) {
		case 1: { // 成功
			Platform plat = (Platform) msg.obj;
			String platName = plat.getName();
			PlatformDb platDb = plat.getDb(); // 获取数平台数据DB
			// 通过DB获取各种数据

			if (!TextUtils.isEmpty(platName)) {
				if (platName.equals(SinaWeibo.NAME)) {// 新浪微博
					snsType = 2;
				}
				if (platName.equals(QZone.NAME)){//QQ
					snsType = 4;
				}
			}
			// Without a recognised platform or its stored data, no login request is sent.
			if (snsType == -1 || platDb == null) {
				break;
			}

			// The platform's stored user id, token, name, expiry, gender and icon become the
			// third-party login request, with snsType as text.
			ThirdPlatformLogin bind = new ThirdPlatformLogin(
					"",
					platDb.getUserId(),
					snsType + "",
					platDb.getToken(),
					platDb.getUserName(),
					platDb.getExpiresTime() + "",
					platDb.getUserGender(),
					platDb.getUserIcon());
			NetManager.getInstance().requestByTask(bind, this);
		}
			break;
		case 2: // 失败
			destroyProgressDialog();
			ToastUtil.showToast(this, R.string.auth_fail, Toast.LENGTH_LONG);
			break;
		case 3: // 取消
			destroyProgressDialog();
			break;
		}
		return false;
	}

	/**
	 * 显示进度对话框
	 */
	private void showProgressDialog() {
		if (dialogUtils == null) {
			// The cancel listener is empty, so cancelling the dialog does not stop a request
			// already sent.
			dialogUtils = new ProgressDialogUtils(this,
					getString(R.string.load_now),
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {

						}

					});

		}
		dialogUtils.show();
	}

	/**
	 * 关闭进度对话框
	 */
	private void destroyProgressDialog() {
		if (dialogUtils != null) {
			dialogUtils.dismiss();
			// Nulling the field makes the next showProgressDialog build a new dialog and makes
			// later calls here do nothing.
			dialogUtils = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses any dialog still shown when the activity ends.
		destroyProgressDialog();
	}

	@Override
	protected void onResume() {
		// An already logged-in user leaves at once; finish then reports LOGIN_SUCC_RESULT_CODE.
		if (isLogin()) {
			finish();
		}

		// Only an empty name field is filled from the saved "login_name", so typed or passed text
		// is kept.
		if (TextUtils.isEmpty(mLoginNameEt.getText().toString())) {
			mLoginNameEt
					.setText(SettingPreferences.getSetStringValue(this,
							"login_name"));
		}
		super.onResume();
	}

	/**
	 * 注册
	 */
	private void register() {
		UMengClickAgent.onEvent(this, R.string.umeng_key_reg);
		Intent intentRe = new Intent(this, RegisterActivity.class);
		startActivity(intentRe);

	}

	@Override
	public void authState(SendAuth.Resp resp) {
		// Zero means there is no message to show; cancel and denial set a string id for the toast.
		int result = 0;

		switch (resp.errCode) {
		case 0:// 操作成功
			showProgressDialog();
			String code = resp.code;
			// This local request shadows the accessToken field; the field is filled only when the
			// response reaches onFailed.
			GetAccessToken accessToken = new GetAccessToken(
					"YOUR_WEIXIN_APP_ID",
					"YOUR_WEIXIN_APP_SECRET", code);
			NetManager.getInstance().requestByTask(accessToken, this);
			break;
		// -2 is a cancel and -4 a denial; both close the dialog, while any other code leaves it
		// open and shows nothing.
		case -2:// 取消操作
			destroyProgressDialog();
			result = R.string.common_auth_cancel;
			break;
		case -4:// 授权失败
			destroyProgressDialog();
			result = R.string.common_auth_denied;
			break;

		default:
			break;
		}
		if (result != 0) {
			ToastUtil.showToast(LoginActivity.this, result, 3000);
		}

	}
}
