/*
 * Shows a dialog where the user edits share text of up to 140 characters next to a preview image,
 * picks which bound third-party accounts receive it, and sends the share to the app server. After
 * the activity is created, the fragment finds its views, wires clicks, asks the server for bound
 * accounts, marks the account used for social login, and fills the preview and text from the
 * SnsShareParam. Tapping an unbound platform row starts ShareSDK authorization, whose callbacks
 * reach handleMessage and trigger a bind request. All server replies arrive in onSuccess, onFailed
 * or onNetError, which update the rows, bandCount and the progress dialog. Sending joins the
 * checked platform ids and posts a car share or a location share depending on `from`.
 */
package cydelor.group.sharelogin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.sharelogin.model.BindBean;
import cydelor.group.sharelogin.model.Constants;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.model.EventPointType;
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
import com.velnovex.net.protocal.model.bean.FileItem;
import com.velnovex.net.protocal.model.user.GetThirdPlatformAccount;
import com.velnovex.net.protocal.model.user.ShareBindAccount;
import com.velnovex.net.protocal.model.user.ThirdPlatformLogin;
import com.velnovex.net.protocal.model.user.UnbindShareWithThirdPlatform;
import com.velnovex.net.protocal.model.user.UserCarShare;
import com.velnovex.net.protocal.model.user.UserWbShare;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * 分享到第三方平台的对话框，可绑定平台账号后发送分享
 * </p>
 */
public class SnsShareFragment extends DialogFragment implements RespListener,
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	private static final String TAG = SnsShareFragment.class.getSimpleName();
	/**
	 * Chooses the preview image source in initData and which request onClick sends; compared
	 * against "share_car", "share_area_webview", "share_event" and "share_event_zone".
	 */
	private String from = "";// 分享从哪里来
	/**
	 * Image path or name taken from shareParam; onClick may point it at the screenshot file after
	 * rendering the preview into it.
	 */
	private String pic = "";
	private String title, url;
	private String shareContent;
	private View mView;
	private CTBActivity aty;
	private ImageView mapImage;
	private EditText positionText;
	/**
	 * Coordinates as strings, scaled by 100000 and truncated in initData, or the raw shareParam
	 * values when they do not parse.
	 */
	private String mLatitude;
	private String mLongitude;
	private CheckBox cb_sinaweibo, cb_tencent, cb_kaixin, cb_qqzone,
			cb_renren, cb_douban;
	private RelativeLayout sinaweiboLayout, tencentweiboLayout, qqzoneLayout,
			renrenLayout, doubanLayout, kaixinLayout;
	private TextView sinaweiboState, tencentweiboState, qqzoneState,
			renrenState, doubanState, kaixinState, tv_send_request;
	private ImageView sinaweiboImage, tencentweiboImage, qqzoneImage,
			renrenImage, doubanImage, kaixinImage;
	private TextView textSize;
	/**
	 * Remembers which platform an async bind or unbind request is for, so onSuccess can map the
	 * reply back to a platform id through Constants.getPlatformId.
	 */
	private String thirdPlatName = "";
	/**
	 * Platform id written into the user data when a ThirdPlatformLogin reply arrives.
	 */
	private int snsType = -1;
	/**
	 * Created lazily by showProgressDialog and set to null by destroyProgressDialog only when it
	 * was showing.
	 */
	private ProgressDialogUtils progressDialog;
	/**
	 * Number of platform rows shown as bound: raised by socialLogic and setBindState, lowered by
	 * setUnBindState; isband gates sending on it.
	 */
	int bandCount = 0;
	private SnsShareParam shareParam;
	/**
	 * Optional callback, run only after a UserWbShare request succeeds.
	 */
	private ShareSuccListener mListener;

	/**
	 * Factory that sets `from` and the share data before the fragment is shown; shareParam must be
	 * non-null because initData reads its fields without a check.
	 */
	public static SnsShareFragment getInstance(String from, SnsShareParam data) {
		SnsShareFragment sns = new SnsShareFragment();
		sns.setFrom(from);
		sns.setShareParam(data);
		return sns;

	}

	/**
	 * Starts ShareSDK with the application context; the host must be a CTBActivity because `aty`
	 * is used for login state, toasts, dialogs and file paths, so any other host dismisses the
	 * dialog.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ShareSDK.initSDK(activity.getApplicationContext());
		if (activity instanceof CTBActivity) {
			aty = (CTBActivity) activity;
		} else {
			dismiss();// dismiss the dialog to avoid exc
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = DialogFragment.STYLE_NORMAL;
		int theme = R.style.Theme_sheet_dialog_ctbshare_NoTranslucent;
		setStyle(style, theme);
	}

	/**
	 * Keeps the root view in mView, since initView and setUpTitleBar look up every child through
	 * it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.ctbshare_ft_share_send_sns, container,
				false);
		return mView;
	}

	/**
	 * Order matters: initView must run first because the click wiring, socialLogic and initData
	 * all use the fields it fills; initBind only fires an async request whose reply lands in
	 * onSuccess. Any exception from the super call is swallowed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {
		}
		initView();
		setOnClickListener();
		initBind();
		socialLogic();
		initData();
	}

	/**
	 * Hides a progress dialog still showing when the fragment comes back to the foreground.
	 */
	public void onResume() {
		super.onResume();
		destroyProgressDialog();
	}

	/**
	 * initData:由分享接口页得到的分享内容信息 以及分享类型（车友邦？车?城际看？地点事件？）
	 */
	private void initData() {
		pic = shareParam.shareImage;
		// With an image: the screenshot path loads as a URI, "share_car" decodes a local file and
		// leaves the view blank when decoding returns null, and anything else loads by name
		// through Utils. Without an image, the choice depends on `from`.
		if (!TextUtils.isEmpty(shareParam.shareImage)) {
			// 有图片
			if (shareParam.shareImage.equals(PictureTakenUtils
					.getScreenshotSDPath(aty))) {
				// 截屏图片
				mapImage.setImageURI(Uri.parse(pic));
			} else if (from != null) {
				if (from.equals("share_car")) {
					// 车、车友邦 本地图片
					Bitmap isthere = BitmapFactory.decodeFile(pic);
					if (isthere != null) {
						mapImage.setImageBitmap(isthere);
					}
				} else {
					Utils.LoadImageByName(mapImage, pic);
				}
			} else {
				Utils.LoadImageByName(mapImage, pic);
			}
		} else if (from.equals("share_area_webview")) {
			// 城际看 使用应用图标
			mapImage.setImageResource(R.drawable.ic_launcher);
		} else if (from.equals("share_event")) {
			// 地点事件的截屏图片
			pic = PictureTakenUtils.getScreenshotSDPath(aty);
			mapImage.setImageURI(Uri.parse(pic));
		} else if (from.equals("share_event_zone")) {
			// 事件圈的图标

			try {
				// Looks up the event type's detail icon; any exception, such as an unknown type
				// id, clears the preview instead.
				int res = EventPointType.getTypeById(shareParam.eventType).detailIconResId;
				mapImage.setImageResource(res);
			} catch (Exception e) {
				mapImage.setImageBitmap(null);
			}
		}

		title = shareParam.shareTitle;
		url = shareParam.shareUrl;
		// url不处理
		shareContent = shareParam.shareContent;
		// For event shares, the fixed host link inside the content is replaced with the actual
		// share url.
		if (from.equals("share_event")
				&& shareContent.contains("http://www.share-host.example")) {
			shareContent = shareContent.replace("http://www.share-host.example",
					url);
		}
		// The counter first shows the remaining count; the watcher is added before setText so
		// filling the text fires onTextChanged, which then shows the current length.
		textSize.setText(getTextRemain(shareContent));
		positionText.addTextChangedListener(new AutoTextWatcher());
		positionText.setText(shareContent, TextView.BufferType.EDITABLE);

		// 经纬度乘以10的5次幂后取整；无法解析时原样使用
		try {
			// Scaling example: a latitude of "31.5" gives 31.5 × 100000 = 3150000.0, stored as
			// "3150000"; the int cast truncates toward zero. A null or non-numeric value throws,
			// and the catch keeps the raw strings.
			double enlarge_to_int = 100000.0;
			double nlat = Double.valueOf(shareParam.shareLat);
			double nlon = Double.valueOf(shareParam.shareLong);
			mLatitude = "" + (int) (nlat * enlarge_to_int);
			mLongitude = "" + (int) (nlon * enlarge_to_int);
		} catch (Exception e) {
			mLatitude = shareParam.shareLat;
			mLongitude = shareParam.shareLong;
		}
	}

	/**
	 * Returns 140 minus the text length followed by 字; for example, 40 characters give "100字".
	 * Null or a single space gives "0字", and text longer than 140 gives a negative count.
	 */
	private String getTextRemain(String text) {
		if (text == null || " ".equals(text)) {
			return "0" + "字";
		}
		int count = 140 - text.length();
		return count + "字";
	}

	/**
	 * A text view autolistener
	 * 
	 */
	private class AutoTextWatcher implements TextWatcher {

		/**
		 * Removes the last character while the text is over 140. Editing the Editable here calls
		 * the watcher again, so a paste of 145 characters is trimmed one character at a time from
		 * the end down to 140.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 140) {
				s.delete(s.length() - 1, s.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Shows the current length through the group_input_length format string; emptying the
		 * field leaves the previous counter text in place.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				textSize.setText(String.format(
						getString(R.string.group_input_length), s.toString()
								.length()));
			}
		}
	}

	/**
	 * When the logged-in user came in through a third-party login (loginType 2) with snsLoginType
	 * 2 or 4, the matching Sina or QZone row is shown as bound and checked, using that user's
	 * nickname, and is counted in bandCount.
	 */
	private void socialLogic() {
		if (aty.isLogin()) {
			CurrentUserData userData = aty.getCurrentUser();
			int type = userData.loginType;
			if (type == 2) {
				int snsType = userData.snsLoginType;
				if (snsType == 2) {
					// type = 2,第三方账号登陆进来的
					setCheckBoxVisibleAndChecked(cb_sinaweibo, true);// 显示并选中check
					sinaweiboState.setText(userData.nick_name);
					sinaweiboImage
							.setImageResource(R.drawable.ctbshare_icon_sina_bind);
					bandCount++;

				} else if (snsType == 4) {
					setCheckBoxVisibleAndChecked(cb_qqzone, true);
					qqzoneState.setText(userData.nick_name);
					qqzoneImage
							.setImageResource(R.drawable.ctbshare_icon_tecent_qzone_bind);
					bandCount++;
				}
			}
		}
	}

	/**
	 * Asks the server for the accounts already bound to this user; the reply is handled in the
	 * GetThirdPlatformAccount branch of onSuccess.
	 */
	private void initBind() {
		GetThirdPlatformAccount bind = new GetThirdPlatformAccount();
		NetManager.getInstance().requestByTask(bind, this);
	}

	/**
	 * Hides the right image button and shows a text confirm button instead; it and the left button
	 * both route through onClick, where confirm behaves like the send button.
	 */
	private void setUpTitleBar() {
		ImageButton imagebutton_left = (ImageButton) mView
				.findViewById(R.id.imagebutton_left);
		ImageButton imagebutton_right = (ImageButton) mView
				.findViewById(R.id.imagebutton_right);
		Button rigthText = (Button) mView
				.findViewById(R.id.imagebutton_right_text);
		imagebutton_right.setVisibility(View.GONE);
		rigthText.setVisibility(View.VISIBLE);
		rigthText.setText(R.string.bt_confirm);
		rigthText.setTextColor(Color.parseColor("#5a5a5a"));
		rigthText.setOnClickListener(this);
		imagebutton_left.setOnClickListener(this);
		TextView text_title = (TextView) mView.findViewById(R.id.text_title);
		text_title.setText(R.string.share_sns_to);
	}

	private void initView() {
		setUpTitleBar();
		// left
		mapImage = (ImageView) mView.findViewById(R.id.sendSns_map_image);
		positionText = (EditText) mView.findViewById(R.id.et_sendsnscontent);
		textSize = (TextView) mView.findViewById(R.id.sendSns_TextCount);
		// right
		sinaweiboImage = (ImageView) mView.findViewById(R.id.iv_sinaweibo);
		tencentweiboImage = (ImageView) mView.findViewById(R.id.iv_tencentweibo);
		qqzoneImage = (ImageView) mView.findViewById(R.id.iv_qqzone);
		renrenImage = (ImageView) mView.findViewById(R.id.iv_renren);
		doubanImage = (ImageView) mView.findViewById(R.id.iv_douban);
		kaixinImage = (ImageView) mView.findViewById(R.id.iv_kaixin);

		sinaweiboState = (TextView) mView.findViewById(R.id.tv_sinaweibo_bind);
		tencentweiboState = (TextView) mView
				.findViewById(R.id.tv_tencentweibo_bind);
		qqzoneState = (TextView) mView.findViewById(R.id.tv_qqzone_bind);
		renrenState = (TextView) mView.findViewById(R.id.tv_renren_bind);
		doubanState = (TextView) mView.findViewById(R.id.tv_douban_bind);
		kaixinState = (TextView) mView.findViewById(R.id.tv_kaixin_bind);

		cb_sinaweibo = (CheckBox) mView.findViewById(R.id.cb_sinaweibo);
		cb_douban = (CheckBox) mView.findViewById(R.id.cb_douban);
		cb_kaixin = (CheckBox) mView.findViewById(R.id.cb_kaixin);
		cb_qqzone = (CheckBox) mView.findViewById(R.id.cb_qqzone);
		cb_renren = (CheckBox) mView.findViewById(R.id.cb_renren);
		cb_tencent = (CheckBox) mView.findViewById(R.id.cb_tencent);

		sinaweiboLayout = (RelativeLayout) mView.findViewById(R.id.rl_sinaweibo);
		tencentweiboLayout = (RelativeLayout) mView.findViewById(R.id.rl_tencentweibo);
		qqzoneLayout = (RelativeLayout) mView.findViewById(R.id.rl_qqzone);
		renrenLayout = (RelativeLayout) mView.findViewById(R.id.rl_renren);
		doubanLayout = (RelativeLayout) mView.findViewById(R.id.rl_douban);
		kaixinLayout = (RelativeLayout) mView.findViewById(R.id.rl_kaixin);

		tv_send_request = (TextView) mView.findViewById(R.id.tv_send_request);
	}

	/**
	 * Each platform row and the send button share this fragment's onClick, which tells them apart
	 * by view id.
	 */
	private void setOnClickListener() {

		sinaweiboLayout.setOnClickListener(this);
		qqzoneLayout.setOnClickListener(this);
		tencentweiboLayout.setOnClickListener(this);
		renrenLayout.setOnClickListener(this);
		doubanLayout.setOnClickListener(this);
		kaixinLayout.setOnClickListener(this);
		tv_send_request.setOnClickListener(this);
	}

	/**
	 * Handles three cases: the left button closes, confirm or send posts the share, and a platform
	 * row either authorizes or toggles its checkbox.
	 */
	@Override
	public void onClick(View v) {
		String platName = null;
		CheckBox tempBox = null;
		String key = "";
		int id = v.getId();
		if (id == R.id.imagebutton_left) {
			// close the dialog
			dismiss();
		} else if (id == R.id.imagebutton_right_text
				|| id == R.id.tv_send_request) {// 预防另一处需要sendrequest——send

			// Sending needs at least one row counted as bound; otherwise only a toast appears.
			if (!isband()) {
				ToastUtil.showToast(aty, R.string.share_none, 1000);
				return;
			}
			// The progress dialog is shown before the platform check, so the empty-selection
			// branch has to remove it again.
			if (from != null) {
				showProgressDialog(getString(R.string.wait_now));

				if (TextUtils.isEmpty(share_paltform_id())) {
					destroyProgressDialog();
					ToastUtil.showToast(aty, "您未选择任何分享账号，请选择后发送", 1000);
					return;
				}

				// Car shares send the car id with the edited text and title; no image or platform
				// list goes with them.
				if (from.equals("share_car")) {
					UserCarShare carshare = new UserCarShare(url,
									shareParam.shareCarId,
									positionText.getText().toString(), title);
					NetManager.getInstance().requestByTask(carshare, this);
				} else {
					try {
						// When there is no local image, or pic is an http url, the rendered
						// preview view is written as a PNG to the screenshot path and pic is
						// pointed at that file, so the upload branch below is taken. A null
						// drawing cache leaves pic unchanged.
						if (pic.equals("") || pic.contains("http:")) {// 车友邦地图url
							mapImage.setDrawingCacheEnabled(true);
							Bitmap temp = mapImage.getDrawingCache();
							// temp 不为空情况下处理
							if (temp != null) {
								temp.compress(
										Bitmap.CompressFormat.PNG,
										100,
										new FileOutputStream(PictureTakenUtils
												.getScreenshotSDPath(aty)));
								temp.recycle();
								mapImage.setDrawingCacheEnabled(false);
								pic = PictureTakenUtils
										.getScreenshotSDPath(aty);
							}
						}
						// A screenshot file is uploaded as a FileItem together with the checked
						// platform ids; any other pic is sent as a plain string.
						if (pic.contains(PictureTakenUtils
								.getScreenshotSDPath(aty))) {
							FileItem item = new FileItem(pic, "image/jpg");
							UserWbShare wbshare = new UserWbShare(
									url,
									mLatitude,
									mLongitude,
									positionText.getText().toString(),
									title,item ,share_paltform_id());
							NetManager.getInstance().requestByTask(wbshare, this);
						} else {
							UserWbShare wbshare = new UserWbShare(url,
									mLatitude,
									mLongitude, positionText.getText()
											.toString(), title, pic,share_paltform_id());
							NetManager.getInstance().requestByTask(wbshare, this);
						}
					} catch (Exception e) {
						destroyProgressDialog();
						e.printStackTrace();
					}
				}

			}
		} else if (id == R.id.rl_sinaweibo) {
			// Each row maps to its checkbox, the ShareSDK platform name and the preference key
			// that AccountUtil reads to check the stored bind state.
			tempBox = cb_sinaweibo;
			platName = SinaWeibo.NAME;
			key = "bind_sina";
		} else if (id == R.id.rl_tencentweibo) {
			tempBox = cb_tencent;
			platName = TencentWeibo.NAME;
			key = "bind_tenweibo";
		} else if (id == R.id.rl_renren) {
			tempBox = cb_renren;
			platName = Renren.NAME;
			key = "bind_renren";
		} else if (id == R.id.rl_qqzone) {
			tempBox = cb_qqzone;
			platName = QZone.NAME;
			key = "bind_qzone";
		} else if (id == R.id.rl_kaixin) {
			tempBox = cb_kaixin;
			platName = KaiXin.NAME;
			key = "bind_kaixin";
		} else if (id == R.id.rl_douban) {
			tempBox = cb_douban;
			platName = Douban.NAME;
			key = "bind_douban";
		}

		// An unbound platform starts ShareSDK authorization, whose result comes back through
		// onComplete, onError or onCancel. A bound platform only flips its checkbox, which decides
		// whether its id is sent.
		if (platName != null) {
			if (!AccountUtil.getInstance().getBindState(aty, key)) {
				showProgressDialog(getString(R.string.bind_now));
				ShareSDK.initSDK(aty.getApplicationContext());
				Platform p = ShareSDK.getPlatform(aty, platName);
				p.setPlatformActionListener(this);
				p.authorize();
			} else {
				if (tempBox != null) {
					tempBox.setChecked(!tempBox.isChecked());
				}
			}
		}

	}

	/**
	 * Joins the checked platform ids with colons in the fixed order 2,3,5,7,4,6, whatever order
	 * they were ticked in. For example, Sina and QZone checked give "2:4:", which is trimmed to
	 * "2:4". Nothing checked gives "", which onClick rejects.
	 */
	private String share_paltform_id() {
		StringBuilder builder = new StringBuilder();
		if (cb_sinaweibo.isChecked()) {
			builder.append(2).append(":");
		}
		if (cb_tencent.isChecked()) {
			builder.append(3).append(":");
		}
		if (cb_kaixin.isChecked()) {
			builder.append(5).append(":");
		}
		if (cb_douban.isChecked()) {
			builder.append(7).append(":");
		}
		if (cb_qqzone.isChecked()) {
			builder.append(4).append(":");
		}
		if (cb_renren.isChecked()) {
			builder.append(6).append(":");
		}
		String result;
		if (builder.lastIndexOf(":") != -1) {
			result = builder.substring(0, builder.lastIndexOf(":"));
		}else {
			result = builder.toString();
		}
		return result;
	}

	/**
	 * Stores the platform name for the onSuccess reply and asks the server to drop that platform's
	 * binding.
	 */
	private void unbind(String platName) {
		thirdPlatName = platName;
		UnbindShareWithThirdPlatform unbindForm;
		unbindForm = new UnbindShareWithThirdPlatform(
				Constants.getPlatformId(platName) + "");
		NetManager.getInstance().requestByTask(unbindForm, this);
	}

	/**
	 * Authorization was cancelled: forwarded through UIHandler to handleMessage with what = 3,
	 * which only removes the progress dialog.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	/**
	 * Authorization succeeded: forwarded with what = 1 so handleMessage can send the bind request.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	/**
	 * Authorization failed: forwarded with what = 2, which shows an auth-failure toast.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 2;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Ignored unless the fragment is resumed. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (!isResumed()) {
			return false;
		}
		switch (msg.what) {
		case 1: // authorize success, bind the account
		{
			Platform plat = (Platform) msg.obj;
			showProgressDialog(getString(R.string.bind_now));

			// Sends the platform id together with the user id, token, expires-in and expires-time
			// values that ShareSDK stored for this platform, all as strings.
			ShareBindAccount sbind = new ShareBindAccount(
					Constants.getPlatformId(plat.getName()) + "", plat.getDb()
							.getUserId(), plat.getDb().getToken(), plat.getDb()
							.getExpiresIn() + "", plat.getDb()
							.getExpiresTime() + "");
			// Set before the request goes out because the ShareBindAccount reply carries no
			// platform name.
			thirdPlatName = plat.getName();
			NetManager.getInstance().requestByTask(sbind, this);
		}
			break;
		case 2: {
			destroyProgressDialog();
			ToastUtil.showToast(aty, R.string.auth_fail, Toast.LENGTH_LONG);
		}
			break;
		case 3:
			destroyProgressDialog();
			break;
		}
		return false;
	}

	/**
	 * Replies that arrive while the fragment is not resumed are dropped; otherwise the progress
	 * dialog is removed and the reply is handled according to its request type.
	 */
	@Override
	public void onSuccess(BaseData data) {
		if (!isResumed()) {
			return;
		}
		destroyProgressDialog();
		if (data instanceof GetThirdPlatformAccount) {
			GetThirdPlatformAccount gtpa = (GetThirdPlatformAccount) data;
			// Each account the server reports is stored locally through Constants.setBindAccount
			// and its row is marked bound, which also raises bandCount.
			ArrayList<GetThirdPlatformAccount.PlatformAcout> pts = gtpa.bind;
			for (GetThirdPlatformAccount.PlatformAcout platAccout : pts) {
				BindBean bind = new BindBean();
				bind.uname = platAccout.nick_name;
				bind.userBind = platAccout.user_id;
				bind.uid = platAccout.user_id;
				int platid = Integer.parseInt(platAccout.platform_id);
				Constants.setBindAccount(aty, platid, bind);
				initState(platid, platAccout.nick_name, true);
			}
		} else if (data instanceof UnbindShareWithThirdPlatform) {
			// 分享解绑成功
			int snstype = Constants.getPlatformId(thirdPlatName);
			BindBean bind = new BindBean();
			// 清空绑定信息
			Constants.setBindAccount(aty, snstype, bind);
			initState(snstype, "", false);
		} else if (data instanceof ShareBindAccount) {
			// Stores the new binding, marks the row, then shows a platform-specific success
			// dialog.
			ShareBindAccount sba = (ShareBindAccount) data;
			BindBean bind = new BindBean();
			bind.uname = sba.uname;
			bind.userBind = sba.user_id;
			bind.uid = sba.user_id;
			int platid = Constants.getPlatformId(thirdPlatName);
			Constants.setBindAccount(aty, platid, bind);
			// 分享绑定成功，更新平台状态并弹出提示
			initState(platid, sba.uname, true);
			showSuccDialogByBind(platid);
		} else if (data instanceof ThirdPlatformLogin) {
			// 分享登陆成功
			ThirdPlatformLogin login = (ThirdPlatformLogin) data;
			CurrentUserData userData = CurrentUserData.getInstance();
			userData.isLogin = true;
			userData.loginType = 2;
			userData.snsLoginType = snsType;
			userData.authtoken = login.authtoken;
			userData.firstlogin = com.velnovex.net.protocal.utils.Utils.string2Short(login.firstlogin);
			userData.gold = com.velnovex.net.protocal.utils.Utils.string2Int(login.gold);
			userData.has_password = com.velnovex.net.protocal.utils.Utils.string2Short(login.has_password);
			userData.isphone = login.isphone;
			userData.uid = login.uid;
			userData.nick_name = login.uname;
			userData.userbind = login.userbind;
			userData.upic = login.upic;
			initState(snsType, login.uname, true);

		} else if (data instanceof UserWbShare) {
			// 分享成功回调
			if (mListener != null) {
				mListener.shareSuccess();
			}
			ToastUtil.showToast(aty, R.string.common_share_success, 1000);
			this.dismiss();

		} else if (data instanceof UserCarShare) {
			// 车辆分享的回调
			ToastUtil.showToast(aty, R.string.common_share_success, 1000);
			this.dismiss();
		}
	}

	/**
	 * @param platid
	 *            第三方平台ID showSuccDialogByBind: 分享页面内第三方平台绑定成功之后的提示弹窗
	 */
	private void showSuccDialogByBind(int platid) {
		// Ids 2 and 3 get the weibo-specific dialog, ids 4 to 7 get the generic one, and any other
		// id shows nothing.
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

		default:
			break;
		}
	}

	/**
	 * True when at least one row has been counted as bound.
	 */
	private boolean isband() {
		return bandCount > 0;
	}

	/**
	 * Failed share requests show a toast and close the dialog; other failed requests only remove
	 * the progress dialog. Always returns false.
	 */
	@Override
	public boolean onFailed(BaseData data) {
		if (!isResumed()) {
			return false;
		}
		destroyProgressDialog();
		if (data instanceof UserWbShare || data instanceof UserCarShare) {
			ToastUtil.showToast(aty, "分享未成功。", 1000);
			this.dismiss();
		}
		return false;
	}

	/**
	 * Share requests close the dialog after a toast; other requests show the reply's message, or a
	 * default network error text when the message is empty.
	 */
	@Override
	public void onNetError(BaseData data) {
		if (!isResumed()) {
			return;
		}
		destroyProgressDialog();
		if (data instanceof UserWbShare || data instanceof UserCarShare) {
			ToastUtil.showToast(aty, R.string.common_share_fault, 1000);
			this.dismiss();
		} else {
			String msg = data.getMessage();
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.request_net_err);
			}
			ToastUtil.showToast(aty, msg, Toast.LENGTH_LONG);
		}

	}

	/**
	 * Skipped unless resumed, because showing a fragment dialog needs an active fragment manager;
	 * both success dialogs use the tag "bindsucc".
	 */
	private void showBindSuccDialog(int snsType) {
		if (!isResumed()) {
			return;
		}
		BindSuccessDialog dialog = BindSuccessDialog.getIntance(snsType);
		dialog.show(aty.getSupportFragmentManager(), "bindsucc");
	}

	private void showFellowWeiboDialog(int snsType) {
		if (!isResumed()) {
			return;
		}
		// Shown for ids 2 and 3 after a successful bind.
		BindSuccWeiboDialog dialog = BindSuccWeiboDialog.getIntance(snsType);
		dialog.show(aty.getSupportFragmentManager(), "bindsucc");
	}

	/**
	 * Routes to the bound or unbound row update; the unbound path ignores userNick.
	 */
	private void initState(int snsType, String userNick, boolean isBind) {
		if (isBind) {
			setBindState(snsType, userNick);
		} else {
			setUnBindState(snsType, "");
		}
	}

	/**
	 * @param checkBox
	 *            平台对应的选择框 visibleAndChecked 为真时显示并选中，否则隐藏并取消选中
	 */
	private void setCheckBoxVisibleAndChecked(CheckBox checkBox,
			boolean visibleAndChecked) {
		// Hidden boxes are also unchecked, so share_paltform_id never sends an unbound platform.
		if (visibleAndChecked) {
			checkBox.setVisibility(View.VISIBLE);// 显示
			checkBox.setChecked(visibleAndChecked);
		} else {
			checkBox.setVisibility(View.GONE);// 隐藏
			checkBox.setChecked(visibleAndChecked);
		}
	}

	/**
	 * @param snsType
	 *            平台ID userNick 对应平台用户昵称
	 * 
	 *            绑定的平台显示对应颜色&昵称
	 */
	private void setBindState(int snsType, String userNick) {
		// Platform ids match share_paltform_id. Each known id shows its checkbox checked, the
		// nickname and the bound icon, and raises bandCount; unknown ids change nothing.
		switch (snsType) {
		case 2: // 新浪微博
			setCheckBoxVisibleAndChecked(cb_sinaweibo, true);
			sinaweiboState.setText(userNick);
			sinaweiboImage
					.setImageResource(R.drawable.ctbshare_icon_sina_bind);
			bandCount++;
			break;
		case 3: // 腾讯微博
			setCheckBoxVisibleAndChecked(cb_tencent, true);
			tencentweiboState.setText(userNick);
			tencentweiboImage
					.setImageResource(R.drawable.ctbshare_icon_tecent_weibo_bind);
			bandCount++;
			break;
		case 4: // QQ空间
			setCheckBoxVisibleAndChecked(cb_qqzone, true);
			qqzoneState.setText(userNick);
			qqzoneImage
					.setImageResource(R.drawable.ctbshare_icon_tecent_qzone_bind);
			bandCount++;
			break;
		case 6: // 人人
			setCheckBoxVisibleAndChecked(cb_renren, true);
			renrenState.setText(userNick);
			renrenImage
					.setImageResource(R.drawable.ctbshare_icon_renren_binded);
			bandCount++;
			break;
		case 5: // 开心
			setCheckBoxVisibleAndChecked(cb_kaixin, true);
			kaixinState.setText(userNick);
			kaixinImage
					.setImageResource(R.drawable.ctbshare_icon_kaixin_binded);
			bandCount++;
			break;
		case 7: // 豆瓣
			setCheckBoxVisibleAndChecked(cb_douban, true);
			doubanState.setText(userNick);
			doubanImage
					.setImageResource(R.drawable.ctbshare_icon_douban_binded);
			bandCount++;
			break;
		default:
			break;
		}
	}

	/**
	 * @param snsType
	 *            平台ID userNick 对应平台用户昵称
	 * 
	 *            未绑定的平台显示对应颜色&文字
	 */
	private void setUnBindState(int snsType, String userNick) {
		// Mirror of setBindState: hides and unchecks the box, shows the unbind text in the unbind
		// colour and the unbound icon, and lowers bandCount.
		switch (snsType) {
		case 2: // 新浪微博
			setCheckBoxVisibleAndChecked(cb_sinaweibo, false);
			sinaweiboState.setText(R.string.tv_unbind);
			// 字体颜色修改
			sinaweiboState.setTextColor(getResources().getColor(
					R.color.text_unbind));
			sinaweiboImage
					.setImageResource(R.drawable.ctbshare_icon_sina_unbind);
			bandCount--;
			break;
		case 3: // 腾讯微博
			setCheckBoxVisibleAndChecked(cb_tencent, false);
			tencentweiboState.setText(R.string.tv_unbind);
			tencentweiboState.setTextColor(getResources().getColor(
					R.color.text_unbind));
			tencentweiboImage
					.setImageResource(R.drawable.ctbshare_icon_tecent_weibo_unbind);
			bandCount--;
			break;
		case 4: // QQ空间
			setCheckBoxVisibleAndChecked(cb_qqzone, false);
			qqzoneState.setText(R.string.tv_unbind);
			qqzoneState.setTextColor(getResources().getColor(R.color.text_unbind));
			qqzoneImage
					.setImageResource(R.drawable.ctbshare_icon_tecent_qzone_unbind);
			bandCount--;
			break;
		case 5: // 开心
			setCheckBoxVisibleAndChecked(cb_kaixin, false);
			kaixinState.setText(R.string.tv_unbind);
			kaixinState
					.setTextColor(getResources().getColor(R.color.text_unbind));
			kaixinImage.setImageResource(R.drawable.ctbshare_icon_kaixin_unbind);
			bandCount--;
			break;
		case 6: // 人人
			setCheckBoxVisibleAndChecked(cb_renren, false);
			renrenState.setText(R.string.tv_unbind);
			renrenState
					.setTextColor(getResources().getColor(R.color.text_unbind));
			renrenImage.setImageResource(R.drawable.ctbshare_icon_renren_unbind);
			bandCount--;

			break;
		case 7: // 豆瓣
			setCheckBoxVisibleAndChecked(cb_douban, false);
			doubanState.setText(R.string.tv_unbind);
			doubanState.setTextColor(getResources()
					.getColor(R.color.text_unbind));
			doubanImage.setImageResource(R.drawable.ctbshare_icon_douban_unbind);
			bandCount--;
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses an existing dialog, which keeps the text it was created with; the dialog cannot be
	 * dismissed by the user, so the code must close it itself.
	 */
	private void showProgressDialog(String content) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(aty, content,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
		}
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Clears the reference only when the dialog is showing; a dialog that exists but is hidden is
	 * kept for reuse.
	 */
	private void destroyProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Only used by getInstance.
	 */
	private void setFrom(String from) {
		this.from = from;
	}

	/**
	 * The listener is called only for successful UserWbShare requests.
	 */
	public void setListener(ShareSuccListener listener) {
		this.mListener = listener;
	}

	public SnsShareParam getShareParam() {
		return shareParam;
	}

	public void setShareParam(SnsShareParam shareParam) {
		this.shareParam = shareParam;
	}

	/**
	 * Notified once a location share succeeds, just before the dialog closes.
	 */
	public interface ShareSuccListener {
		public void shareSuccess();
	}
}
