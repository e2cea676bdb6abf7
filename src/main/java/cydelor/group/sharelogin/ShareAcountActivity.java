/*
 * Shows which third-party social accounts and which phone number are bound to the current user,
 * and lets the user bind or unbind them. On create it asks the server for the bound accounts. On
 * each resume it fills the login header and the phone row from CurrentUserData and the locally
 * stored BindBean records. Tapping a platform button either starts ShareSDK authorization, whose
 * result goes through handleMessage to a ShareBindAccount request, or opens an unbind dialog that
 * sends an unbind request. Every server reply arrives in onSuccess, which stores the binding
 * through Constants.setBindAccount and repaints the row through initState, using platform ids 2 to
 * 8.
 */
package cydelor.group.sharelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.BindSuccWeiboDialog;
import cydelor.group.sharelogin.fragment.BindSuccessDialog;
import cydelor.group.sharelogin.fragment.UnbindDialog;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetThirdPlatformAccount;
import com.velnovex.net.protocal.model.user.ShareBindAccount;
import com.velnovex.net.protocal.model.user.ThirdPlatformLogin;
import com.velnovex.net.protocal.model.user.UnbindShareWithPhone;
import com.velnovex.net.protocal.model.user.UnbindShareWithThirdPlatform;
import com.velnovex.net.protocal.model.user.UserLogout;
import com.velnovex.net.protocal.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 第三方绑定账号界面
 * 
 */
public class ShareAcountActivity extends CTBActivity implements RespListener,
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private Button bt_sina_bind_status;
	private Button bt_tecent_weibo_bind_status;
	private Button bt_tecent_qzone_bind_status;
	private Button bt_renren_bind_status;
	private Button bt_douban_bind_status;
	private Button bt_kaixin_bind_status;
	private Button bt_phone_bind_status;
	private Button bt_setting_arrow1;
	private ProgressDialogUtils progressDialog;
	/**
	 * Platform name of the bind or unbind request in flight. handleMessage and unbind set it just
	 * before sending, and onSuccess reads it back to find the platform id, so only one such
	 * request can be tracked at a time.
	 */
	private String thirdPlatName = "";

	private TextView tv_sina_nickname, current_account_nickname;
	private TextView tv_tecent_weibo_nickname;
	private TextView tv_tecent_qzone_nickname;
	private TextView tv_renren_nickname;
	private TextView tv_douban_nickname;
	private TextView tv_kaixin_nickname;
	private TextView tv_phone_number;
	private TextView tv_sina_weibo;
	private TextView tv_tecent_weibo;
	private TextView tv_tecent_qzone;
	private TextView tv_renren;
	private TextView tv_douban;
	private TextView tv_kaixin;
	private TextView current_account_sns_type;
	private TextView current_account_sns_nickname;
	private RelativeLayout rl_current_account, rl_current_sns_account;
	private TextView tv_phone;

	/** 当前加载的平台ID */
	private int snsType = -1;

	int bandCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ctbshare_activity_account_and_share);
		// ShareSDK is initialized before any platform lookup. The account request in initBind runs
		// once per creation, while the per-resume refresh happens in onResume.
		ShareSDK.initSDK(getApplicationContext());
		initViews();
		initBind();

	}

	@Override
	protected void onResume() {
		// The isDestory flag comes from the superclass and is set again in onDestroy. Every
		// network and ShareSDK callback below checks it and returns early once the screen is gone.
		isDestory = false;
		super.onResume();
		// Any dialog left from a bind started before leaving the screen is dismissed. socialLogic
		// reruns so that changes made on the login or add-phone screens show up on return.
		destroyProgressDialog();
		socialLogic();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before dismissing so that a reply arriving during teardown does not
		// update views.
		isDestory = true;
		destroyProgressDialog();
		super.onDestroy();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		setUpTitleBar();
		rl_current_account = (RelativeLayout) findViewById(R.id.rl_current_account);
		rl_current_sns_account = (RelativeLayout) findViewById(R.id.rl_current_sns_account);
		current_account_sns_type = (TextView) findViewById(R.id.current_account_sns_type);
		current_account_sns_nickname = (TextView) findViewById(R.id.current_account_sns_nickname);
		current_account_nickname = (TextView) findViewById(R.id.current_account_nickname);
		bt_setting_arrow1 = (Button) findViewById(R.id.bt_setting_arrow1);
		bt_setting_arrow1.setOnClickListener(this);

		// Each platform row has a label that becomes selected when bound, a nickname view, and a
		// button whose text toggles between bound and unbound. All buttons share onClick.
		tv_sina_weibo = (TextView) findViewById(R.id.tv_sina_weibo);
		tv_sina_nickname = (TextView) findViewById(R.id.tv_sina_nickname);
		bt_sina_bind_status = (Button) findViewById(R.id.bt_sina_bind_status);
		bt_sina_bind_status.setOnClickListener(this);

		tv_tecent_weibo = (TextView) findViewById(R.id.tv_tecent_weibo);
		tv_tecent_weibo_nickname = (TextView) findViewById(R.id.tv_tecent_weibo_nickname);
		bt_tecent_weibo_bind_status = (Button) findViewById(R.id.bt_tecent_weibo_bind_status);
		bt_tecent_weibo_bind_status.setOnClickListener(this);

		tv_tecent_qzone = (TextView) findViewById(R.id.tv_tecent_qzone);
		tv_tecent_qzone_nickname = (TextView) findViewById(R.id.tv_tecent_qzone_nickname);
		bt_tecent_qzone_bind_status = (Button) findViewById(R.id.bt_tecent_qzone_bind_status);
		bt_tecent_qzone_bind_status.setOnClickListener(this);

		tv_renren = (TextView) findViewById(R.id.tv_renren);
		tv_renren_nickname = (TextView) findViewById(R.id.tv_renren_nickname);
		bt_renren_bind_status = (Button) findViewById(R.id.bt_renren_bind_status);
		bt_renren_bind_status.setOnClickListener(this);

		tv_douban = (TextView) findViewById(R.id.tv_douban);
		tv_douban_nickname = (TextView) findViewById(R.id.tv_douban_nickname);
		bt_douban_bind_status = (Button) findViewById(R.id.bt_douban_bind_status);
		bt_douban_bind_status.setOnClickListener(this);

		tv_kaixin = (TextView) findViewById(R.id.tv_kaixin);
		tv_kaixin_nickname = (TextView) findViewById(R.id.tv_kaixin_nickname);
		bt_kaixin_bind_status = (Button) findViewById(R.id.bt_kaixin_bind_status);
		bt_kaixin_bind_status.setOnClickListener(this);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		bt_phone_bind_status = (Button) findViewById(R.id.bt_phone_bind_status);
		bt_phone_bind_status.setOnClickListener(this);
	}

	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);

		TextView text_title = (TextView) findViewById(R.id.text_title);
		text_title.setText(R.string.account_bind_title);

	}

	/**
	 * 第三方绑定账号逻辑
	 */
	private void socialLogic() {

		// Refreshes from local state only, with no network call. If userData is null, only the
		// stored phone binding can be shown.
		CurrentUserData userData = getCurrentUser();
		BindBean bean = AccountUtil.getInstance().getBandAccount(this,
				"bind_phone");
		// A stored phone binding is shown only if its uname passes Utils.isMobileNO. This check
		// runs whether or not anyone is logged in.
		if (bean != null && Utils.isMobileNO(bean.uname)) {
			tv_phone_number.setText(bean.uname);
			bt_phone_bind_status.setText(R.string.tv_binded);
			bt_phone_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_phone.setSelected(true);
		}

		if (userData != null) {
			if (isLogin()) {
				// 判断第三方账号登陆是否有绑定手机号码,并旧版本的手机号码绑定信息
				String bindInfo = getCurrentUser().userbind;
				// The userbind string may hold the phone binding as the marker "8:" followed by
				// the number, and the 11 characters after the marker are taken. For example, with
				// the marker at index 4 the number is substring(6, 17). At least 11 characters
				// must follow the marker, or substring throws.
				if (!TextUtils.isEmpty(bindInfo) && bindInfo.contains("8:")) {
					int index = bindInfo.indexOf("8:");
					tv_phone_number.setText(bindInfo.substring(index + 2,
							index + 13));
					bt_phone_bind_status.setText(R.string.tv_binded);
					bt_phone_bind_status.setTextColor(getResources().getColor(
							R.color.text_unbind));
					tv_phone.setSelected(true);

					// 绑定
					BindBean phoneUser = new BindBean();
					// The parsed number is saved under the bind_phone key. Later taps on the phone
					// button then see it as bound, and unbind can read it back.
					phoneUser.uname = bindInfo.substring(index + 2, index + 13);
					phoneUser.userBind = "phone";
					phoneUser.uid = getCurrentUser().uid;
					AccountUtil.getInstance().setBandAccount(this,
							"bind_phone", phoneUser);
				}

				String uname = userData.nick_name;
				int type = getLoginType();
				// Login type 2 is a social login: the plain account row is hidden and the social
				// row shows the nickname. Only sina (2) and qzone (4) are marked here as the login
				// platform.
				if (type == 2) // 如果微博登陆
				{
					rl_current_account.setVisibility(View.GONE);
					rl_current_sns_account.setVisibility(View.VISIBLE);
					current_account_sns_nickname.setText(uname);

					// resid stays -1 for any other social type, which leaves the platform badge
					// unchanged.
					int resid = -1;
					int snsType = getSnsLoginType();
					if (snsType == 2) {
						tv_sina_nickname.setText(uname);
						bt_sina_bind_status.setText(R.string.tv_binded);
						bt_sina_bind_status.setTextColor(getResources()
								.getColor(R.color.text_unbind));
						tv_sina_weibo.setSelected(true);

						resid = R.drawable.ctbshare_bg_sina_weibo_bind_selector;
					} else if (snsType == 4) {
						tv_tecent_qzone_nickname.setText(uname);
						bt_tecent_qzone_bind_status.setText(R.string.tv_binded);
						bt_tecent_qzone_bind_status.setTextColor(getResources()
								.getColor(R.color.text_unbind));
						tv_tecent_qzone.setSelected(true);

						resid = R.drawable.ctbshare_bg_qzone_bind_selector;
					}

					if (resid != -1) {
						current_account_sns_type.setBackgroundResource(resid);
						current_account_sns_type.setSelected(true);
					}
				} else // autopla 登陆
				{
					// Any other login type shows the nickname with a reset-password action. Type 3
					// with a non-empty phone number also marks the phone row bound.
					current_account_nickname.setText(uname);
					bt_setting_arrow1.setText(R.string.tv_reset_passwd);
					if (type == 3 && !TextUtils.isEmpty(userData.phoneNum)) {
						// autopia pho登陆
						tv_phone_number.setText(userData.phoneNum);
						bt_phone_bind_status.setText(R.string.tv_binded);
						bt_phone_bind_status.setTextColor(getResources()
								.getColor(R.color.text_unbind));
						tv_phone.setSelected(true);
					}
				}
			} else {
				// Logged out: the header shows the not-logged-in text in red, and the arrow button
				// becomes a login button.
				current_account_nickname.setText(R.string.tv_unlogin);
				current_account_nickname.setTextColor(getResources().getColor(
						R.color.red));
				bt_setting_arrow1.setText(R.string.tv_login_autopia);
			}

		}

	}

	/**
	 * 绑定账号
	 */
	private void initBind() {
		// The reply is handled in the GetThirdPlatformAccount branch of onSuccess.
		NetManager.getInstance().requestByTask(new GetThirdPlatformAccount(),
				this);
	}

	@Override
	public void onClick(View v) {
		// Platform buttons only set platName and key here; the shared block at the end decides
		// between authorize and unbind. key is the local storage key checked through
		// AccountUtil.getBindState.
		String platName = null;
		String key = "";
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			TitleBarUtils.leftEvent(this);
		} else if (id == R.id.imagebutton_right) {
			TitleBarUtils.rightEnent(this);
		} else if (id == R.id.bt_setting_arrow1) {
			if (isLogin()) {
				// 重置密码
				Intent intent = new Intent(this, ResetPasswdActivity.class);
				startActivity(intent);
			} else {
				// 去登录
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.bt_sina_bind_status) {
			platName = SinaWeibo.NAME;
			key = "bind_sina";
		} else if (id == R.id.bt_tecent_weibo_bind_status) {// 腾讯微博绑定
			platName = TencentWeibo.NAME;
			key = "bind_tenweibo";
		} else if (id == R.id.bt_renren_bind_status) {// 人人网
			platName = Renren.NAME;
			key = "bind_renren";
		} else if (id == R.id.bt_tecent_qzone_bind_status) {// 腾讯空间
			platName = QZone.NAME;
			key = "bind_qzone";
		} else if (id == R.id.bt_kaixin_bind_status) {// 开心网
			platName = KaiXin.NAME;
			key = "bind_kaixin";
		} else if (id == R.id.bt_douban_bind_status) {// 豆瓣
			platName = Douban.NAME;
			key = "bind_douban";
		} else if (id == R.id.bt_phone_bind_status) { // 绑定手机
			key = "bind_phone";
			// A bound phone goes straight to the unbind dialog with "8" as its platform name,
			// which unbind compares against id 8 through Constants.getPlatformId. The return keeps
			// the shared platform block from running.
			if (AccountUtil.getInstance().getBindState(this, key)) {
				showUnbindDialog(getString(R.string.notice_sure_to_unbind),
						getString(R.string.notice_unbind_content),
						"8");
				return;
			}

			if (isLogin()) {
				// 绑定手机对话框
				Intent intentPhone = new Intent(this,
						AddPhoneNumberActivity.class);
				startActivity(intentPhone);
			} else {
				// 去登录
				Intent mIm = new Intent(this, LoginActivity.class);
				startActivity(mIm);
			}
		}

		if (platName != null) {
			// Not yet bound: a progress dialog covers the ShareSDK authorization, and onComplete,
			// onError or onCancel later carry on from there. Already bound: the platform's
			// ShareSDK name is passed to the unbind dialog.
			if (!AccountUtil.getInstance().getBindState(this, key)) {
				showProgressDialog(getString(R.string.bind_now));
				ShareSDK.initSDK(getApplicationContext());
				Platform plat = ShareSDK.getPlatform(this, platName);
				plat.setPlatformActionListener(this);
				plat.authorize();
			} else {
				showUnbindDialog(getString(R.string.notice_sure_to_unbind),
						getString(R.string.notice_unbind_content), "" + platName);
			}

		}

	}

	/**
	 * 弹出解除绑定对话框
	 */
	private void showUnbindDialog(String title, String content,
			final String platName) {
		// Exceptions from showing the fragment are printed and swallowed, so a failure leaves the
		// screen without a dialog. The listener only sends the unbind request.
		try {
			UnbindDialog unDialog = UnbindDialog.getInstance(title, content);
			unDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					unbind(platName);
				}
			});
			unDialog.show(getSupportFragmentManager(), "unbind");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Success dialog for platforms 4 to 7. As with the other dialogs, failures to show it are only
	 * logged.
	 */
	private void showBindSuccDialog(int snsType) {
		try {
			BindSuccessDialog dialog = BindSuccessDialog.getIntance(snsType);
			dialog.show(getSupportFragmentManager(), "bindsucc");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Success dialog for the weibo platforms 2 and 3, chosen by showSuccDialogByBind.
	 */
	private void showFellowWeiboDialog(int snsType) {

		try {
			BindSuccWeiboDialog dialog = BindSuccWeiboDialog
					.getIntance(snsType);
			dialog.show(getSupportFragmentManager(), "bindweibosucc");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解绑账号
	 */
	private void unbind(String platName) {
		// The name is stored so that the unbind branch of onSuccess knows which platform to clear.
		// Id 8 sends the stored phone number and reads bindBean.uname directly, so a bind_phone
		// record must exist. Any other id sends the numeric platform id as text.
		thirdPlatName = platName;
		if (Constants.getPlatformId(platName) == 8) {
			BindBean bindBean = AccountUtil.getInstance().getBandAccount(this,
					"bind_phone");
			UnbindShareWithPhone unbindPhone = new UnbindShareWithPhone(
					bindBean.uname);
			NetManager.getInstance().requestByTask(unbindPhone, this);
		} else {
			UnbindShareWithThirdPlatform unbindForm = new UnbindShareWithThirdPlatform(
					"" + Constants.getPlatformId(platName));
			NetManager.getInstance().requestByTask(unbindForm, this);
		}

	}

	/**
	 * The reply is handled in the UserLogout branch of onSuccess, which clears local user data and
	 * leaves this screen.
	 */
	private void logOut() {
		// 调用退出登录接口
		UserLogout logout = new UserLogout();
		NetManager.getInstance().requestByTask(logout, this);
	}

	private void showProgressDialog(String content) {
		// The dialog is created once and then reused, and content is used only at creation. A
		// later call with different text therefore keeps the first text. Because the dialog is
		// non-cancelable, the back key does not close it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(this, content,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void destroyProgressDialog() {
		// The reference is dropped only when the dialog was showing. A dialog that exists but is
		// hidden is kept and reused by the next showProgressDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onSuccess(BaseData data) {
		// Replies after onDestroy are ignored.
		if (isDestory) {
			return;
		}
		destroyProgressDialog();
		if (data instanceof GetThirdPlatformAccount) {
			GetThirdPlatformAccount thirdAccount = (GetThirdPlatformAccount) data;

			// Each server-side binding is saved locally under its numeric platform id, and its row
			// is painted as bound. Rows missing from the list are left as they are. platform_id
			// must parse as an integer, or parseInt throws.
			ArrayList<GetThirdPlatformAccount.PlatformAcout> platformAcouts = thirdAccount.bind;
			for (GetThirdPlatformAccount.PlatformAcout platAccout : platformAcouts) {
				BindBean bind = new BindBean();
				bind.uname = platAccout.nick_name;
				bind.userBind = platAccout.user_id;
				bind.uid = platAccout.user_id;

				int platid = Integer.parseInt(platAccout.platform_id);
				Constants.setBindAccount(this, platid, bind);
				initState(platid, platAccout.nick_name, true);
			}
		} else if (data instanceof UnbindShareWithThirdPlatform
				|| data instanceof UnbindShareWithPhone) {
			// thirdPlatName was set in unbind. The check below logs out when the removed account
			// is the one behind the current login: a phone login (type 3) losing its phone, or a
			// social login losing its own platform.
			int snstype = Constants.getPlatformId(thirdPlatName);
			CurrentUserData userData = getCurrentUser();
			// 判断是在哪个账号下面取消绑定,如果是当前登陆的账号下,则退出该账号
			if (isLogin()
					&& ((userData.loginType == 3 && snstype == 8) || userData.snsLoginType == snstype)) {
				logOut();
			}

			// The local record is replaced with an empty BindBean, and the row is reset with an
			// empty nickname.
			Constants.setBindAccount(this, snstype, new BindBean());
			initState(snstype, "", false);
		} else if (data instanceof ShareBindAccount) {
			// 绑定第三方账号成功
			ShareBindAccount bindAccount = (ShareBindAccount) data;
			BindBean bind = new BindBean();
			bind.uname = bindAccount.uname;
			bind.userBind = bindAccount.user_id;
			bind.uid = bindAccount.user_id;

			// The platform comes from thirdPlatName, set in handleMessage just before the request.
			// For example, binding Tencent Weibo yields id 3, so row 3 is painted and
			// showSuccDialogByBind shows the weibo dialog.
			int platid = Constants.getPlatformId(thirdPlatName);
			Constants.setBindAccount(this, platid, bind);
			initState(platid, bindAccount.uname, true);
			showSuccDialogByBind(platid);

		} else if (data instanceof ThirdPlatformLogin) {

			// Fills the shared CurrentUserData singleton as a social login (type 2), using the
			// snsType field as the platform, then marks that row bound.
			ThirdPlatformLogin shareBind = (ThirdPlatformLogin) data;
			CurrentUserData userData = CurrentUserData.getInstance();
			userData.isLogin = true;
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
			initState(snsType, shareBind.uname, true);

		} else if (data instanceof UserLogout) {
			// 退出登陆成功信息
			UserLogout logout = (UserLogout) data;
			// 先清除老数据信息
			CurrentUserData.getInstance().clearAllProperties();
			// Stored bindings are wiped together with the user data, so no row stays bound for the
			// new user id set next.
			AccountUtil.getInstance().clearBindInfo(this);
			// 重置用户信息
			CurrentUserData.getInstance().uid = logout.new_user_id;
			// 获取新用户信息
			requestCurrentUserInfo(logout.new_user_id, null);
			// Components listening for this action are told of the logout. The login screen then
			// opens and this one finishes.
			Intent mIntent = new Intent("cn.velnovex.edog.Logout");
			sendBroadcast(mIntent);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("show_autopia", true);
			startActivity(intent);
			finish();
		}
	}

	private void showSuccDialogByBind(int platid) {
		// Ids 2 and 3 get the weibo dialog and 4 to 7 the generic one. Id 8 and any other id show
		// nothing.
		switch (platid) {
		case 2:
		case 3:
			showFellowWeiboDialog(platid);
			break;

		case 4:
		case 5:
		case 6:
		case 7:
			showBindSuccDialog(platid);
			break;
		}

	}

	@Override
	public boolean onFailed(BaseData data) {
		// Only the progress dialog is closed; unlike onNetError, no message is shown.
		if (!isDestory) {
			destroyProgressDialog();
		}
		return false;
	}

	@Override
	public void onNetError(BaseData data) {
		if (isDestory) {
			return;
		}

		destroyProgressDialog();
		// The server's message is preferred; an empty one falls back to the generic network error
		// text.
		String msg = data.getMessage();
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.request_net_err);
		}

		ToastUtil.showToast(this, msg, Toast.LENGTH_LONG);
	}

	@Override
	public void onCancel(Platform platform, int action) {

		// The ShareSDK callbacks do no UI work themselves. Each posts a Message through ShareSDK's
		// UIHandler to handleMessage, with what set to 1 for complete, 2 for error and 3 for
		// cancel, and the platform in obj.
		Message msg = new Message();
		msg.what = 3;

		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		Message msg = new Message();
		msg.what = 1;

		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

		Message msg = new Message();
		msg.what = 2;

		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Messages arriving after onDestroy are dropped, and every path returns false.
		if (isDestory) {
			return false;
		}

		switch (msg.what) {

		case 1: {

			// Authorization succeeded: the platform id, user id, token and expiry values from the
			// platform's local store are sent to the server as a ShareBindAccount. The progress
			// dialog from onClick is reused, or shown again, until the reply arrives.
			Platform plat = (Platform) msg.obj;

			// 在此绑定第三方账号
			showProgressDialog(getString(R.string.bind_now));

			ShareBindAccount shareBindAccount = new ShareBindAccount(
					"" + Constants.getPlatformId(plat.getName()), plat.getDb()
							.getUserId(), plat.getDb().getToken(), ""
							+ plat.getDb().getExpiresIn(), ""
							+ plat.getDb().getExpiresTime());
			// Set before the request goes out so that onSuccess can resolve the platform id from
			// it.
			thirdPlatName = plat.getName();

			NetManager.getInstance().requestByTask(shareBindAccount, this);

		}
			break;

		case 2: {
			// Authorization failed: the dialog closes and the failure toast is shown.
			destroyProgressDialog();
			ToastUtil.showToast(this, R.string.auth_fail, Toast.LENGTH_LONG);
		}
			break;
		case 3: {
			// Authorization was cancelled: the dialog closes with no message.
			destroyProgressDialog();
		}
			break;
		}
		return false;
	}

	private void initState(int snsType, String userNick, boolean isBind) {
		// When unbinding, the nickname is always cleared, whatever userNick was passed.
		if (isBind) {
			setBindState(snsType, userNick);
		} else {
			setUnBindState(snsType, "");
		}
	}

	private void setBindState(int snsType, String userNick) {
		// Ids map to rows as follows: 2 sina weibo, 3 tencent weibo, 4 qzone, 5 kaixin, 6 renren,
		// 7 douban, 8 phone; any other id changes nothing. A bound row gets the bound text in the
		// text_unbind colour, and its label is selected.
		switch (snsType) {
		case 2: {
			tv_sina_nickname.setText(userNick);
			bt_sina_bind_status.setText(R.string.tv_binded);
			bt_sina_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_sina_weibo.setSelected(true);
		}
			break;
		case 3: {
			tv_tecent_weibo_nickname.setText(userNick);
			bt_tecent_weibo_bind_status.setText(R.string.tv_binded);
			bt_tecent_weibo_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_tecent_weibo.setSelected(true);
		}
			break;
		case 4: {
			tv_tecent_qzone_nickname.setText(userNick);
			bt_tecent_qzone_bind_status.setText(R.string.tv_binded);
			bt_tecent_qzone_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_tecent_qzone.setSelected(true);
		}
			break;
		case 5: {
			tv_kaixin_nickname.setText(userNick);
			bt_kaixin_bind_status.setText(R.string.tv_binded);
			bt_kaixin_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_kaixin.setSelected(true);
		}
			break;
		case 6: {
			tv_renren_nickname.setText(userNick);
			bt_renren_bind_status.setText(R.string.tv_binded);
			bt_renren_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_renren.setSelected(true);
		}
			break;
		case 7:
			tv_douban_nickname.setText(userNick);
			bt_douban_bind_status.setText(R.string.tv_binded);
			bt_douban_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_douban.setSelected(true);
			break;

		case 8: // 手机号码
			tv_phone_number.setText(userNick);
			bt_phone_bind_status.setText(R.string.tv_binded);
			bt_phone_bind_status.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tv_phone.setSelected(true);
			break;
		}
	}

	private void setUnBindState(int snsType, String userNick) {
		// Mirrors setBindState: the button shows the unbind text in the text_bind colour, the
		// label is deselected, and the nickname is set to userNick.
		switch (snsType) {
		case 2: {
			bt_sina_bind_status.setText(R.string.tv_unbind);
			bt_sina_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_sina_nickname.setText(userNick);
			tv_sina_weibo.setSelected(false);
		}
			break;

		case 3: {
			bt_tecent_weibo_bind_status.setText(R.string.tv_unbind);
			bt_tecent_weibo_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_tecent_weibo_nickname.setText(userNick);
			tv_tecent_weibo.setSelected(false);
		}
			break;
		case 4: {
			bt_tecent_qzone_bind_status.setText(R.string.tv_unbind);
			bt_tecent_qzone_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_tecent_qzone_nickname.setText(userNick);
			tv_tecent_qzone.setSelected(false);
		}
			break;
		case 5: {
			bt_kaixin_bind_status.setText(R.string.tv_unbind);
			bt_kaixin_bind_status
					.setTextColor(getResources().getColor(R.color.text_bind));
			tv_kaixin_nickname.setText(userNick);
			tv_kaixin.setSelected(false);
		}
			break;
		case 6: {
			bt_renren_bind_status.setText(R.string.tv_unbind);
			bt_renren_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_renren_nickname.setText(userNick);
			tv_renren.setSelected(false);
		}
			break;
		case 7:
			bt_douban_bind_status.setText(R.string.tv_unbind);
			bt_douban_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_douban_nickname.setText(userNick);
			tv_douban.setSelected(false);
			break;

		case 8: // 手机号码
			bt_phone_bind_status.setText(R.string.tv_unbind);
			bt_phone_bind_status.setTextColor(getResources().getColor(
					R.color.text_bind));
			tv_phone_number.setText(userNick);
			tv_phone.setSelected(false);
			break;
		}
	}
}
