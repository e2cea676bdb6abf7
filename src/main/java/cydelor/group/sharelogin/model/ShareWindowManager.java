/*
 * Shows one shared popup panel of share targets, builds a share payload from whatever object the
 * caller passes in, and sends it to the chosen network when a button is tapped. getInstance keeps
 * a single instance and rebinds the static context on each call. showShareGravityView must run
 * before a tap, because it fills shareParam through initShareParam according to the source tag.
 * The click listener reads shareParam and hands it to the WeChat, QQ, Weibo or multi-account
 * helpers, then clears it and dismisses the window. Dismissal resets the hide flag, analytics
 * prefix, listener and context, so callers set these again before each show.
 */
package cydelor.group.sharelogin.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.utils.PictureTakenUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnovex.db.notice.Notice;
import com.velnovex.net.protocal.model.point.GetEvents;
import com.velnovex.net.protocal.model.point.GetPointInfo;
import com.velnovex.net.protocal.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

public class ShareWindowManager implements Handler.Callback {
	/**
	 * Single instance; its window and views are inflated from the context given on the first
	 * getInstance call.
	 */
	private static ShareWindowManager swm;
	/**
	 * Replaced on every getInstance call and set to null when the window is dismissed.
	 */
	private static Context mContext;
	private PopupWindow mWindow;
	private View shareView;
	private LayoutInflater inflater;
	private CompactOnClick mOnClick = new CompactOnClick();
	private SnsShareParam shareParam;
	private Object shareObject;
	private TextView button_share_menu_tencent_qq;
	private TextView button_share_menu_sina;
	/**
	 * When true, the QQ, Weibo and multi-account buttons are hidden on the next show; it goes back
	 * to false on dismiss.
	 */
	private boolean qqAndWeiboGone;
	// 判断事件 来自share_event:路况事件 share_event_zone:显示范围内的路况信息
	private String from;
	public static final String FROM_SHARE_EVENT = "share_event";
	public static final String FROM_SHARE_WEBVIEW = "share_webview";
	public static final String FROM_SHARE_EVENT_ZONE = "share_event_zone";
	public static final String FROM_SHARE_POIDETAIL = "poi_detail";
	public static final String FROM_SHARE_AREA_WEBVIEW = "share_area_webview";
	public static final String FROM_SHARE_CAR = "share_car";
	/**
	 * The event's pid is appended to this base to form the shared link.
	 */
	public static final String EVENTURL = "http://www.share-site.example/post/index.php/point/index/";
	// 统计事件前缀
	private String eventPrefix;
	private SnsShareFragment.ShareSuccListener shareListener;

	private ShareWindowManager(Context context) {
		init(context);
	}

	/**
	 * Creates the instance only on the first call; later calls keep the existing window but switch
	 * mContext to the context passed in.
	 */
	public static ShareWindowManager getInstance(Context context) {
		if (swm == null) {
			swm = new ShareWindowManager(context);
		}
		mContext = context;

		return swm;
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);

		shareView = inflater.inflate(
				R.layout.ctbshare_map_event_panel_share, null);
		// Full screen width with wrapped height; the window is made focusable and touchable below.
		mWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView button_share_menu_friend_zone = (TextView) shareView
				.findViewById(R.id.button_share_menu_friend_zone);
		TextView button_share_menu_weixin = (TextView) shareView
				.findViewById(R.id.button_share_menu_weixin);
		button_share_menu_tencent_qq = (TextView) shareView
				.findViewById(R.id.button_share_menu_tencent_qq);
		button_share_menu_sina = (TextView) shareView
				.findViewById(R.id.button_share_menu_sina);
		View btn_cancel_share = shareView
				.findViewById(R.id.btn_cancel_share);

		button_share_menu_friend_zone.setOnClickListener(mOnClick);
		button_share_menu_weixin.setOnClickListener(mOnClick);
		button_share_menu_tencent_qq.setOnClickListener(mOnClick);
		button_share_menu_sina.setOnClickListener(mOnClick);
		btn_cancel_share.setOnClickListener(mOnClick);
		shareView.findViewById(R.id.button_share_menu_sns).setOnClickListener(mOnClick);

		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		// Clears the per-show settings so one caller's hidden buttons, prefix or listener do not
		// carry over to the next show.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				qqAndWeiboGone = false;
				setEventPrefix("");
				shareListener = null;
				mContext = null;
			}
		});

		// 控制窗口以外点击消失
		mWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
	}

	/**
	 * 显示分享窗口
	 * 
	 * @param anchorView 锚点视图
	 * @param gravity 对齐方式
	 * @param xoff x偏移
	 * @param yoff y偏移
	 * @param _path 分享来源
	 * @param _obj 分享对象
	 */
	public void showShareGravityView(View anchorView, int gravity, int xoff,
			int yoff, String _path, Object _obj) {
		this.shareObject = _obj;
		this.from = _path;
		// The payload is built from the current mContext before the window is checked or shown.
		initShareParam(_path, _obj);

		if (mWindow == null) {
			init(mContext);
		}

		if (button_share_menu_tencent_qq != null && button_share_menu_sina != null) {

			if (qqAndWeiboGone) {
				button_share_menu_tencent_qq.setVisibility(View.GONE);
				button_share_menu_sina.setVisibility(View.GONE);
			} else {
				button_share_menu_tencent_qq.setVisibility(View.VISIBLE);
				button_share_menu_sina.setVisibility(View.VISIBLE);
			}
			// The multi-account button takes the same visibility as the Weibo button.
			shareView.findViewById(R.id.button_share_menu_sns).setVisibility(button_share_menu_sina.getVisibility());
		}

		mWindow.showAtLocation(anchorView, gravity, xoff, yoff);
	}

	/**
	 * Chooses a payload builder by source tag. An unknown tag leaves the previous shareParam in
	 * place. A failed cast, a null tag or a null field sets shareParam to null, so a later tap
	 * shows the empty-data toast.
	 */
	private void initShareParam(String _path, Object _obj) {

		try {
			if (_path.equals(FROM_SHARE_EVENT)) { // 路况事件
				GetPointInfo.PointInfo mapPointBean = (GetPointInfo.PointInfo) _obj;

				shareParam = new SnsShareParam();
				shareParam.shareContent = getMapEventContext(mapPointBean,
						mapPointBean.type);
				shareParam.shareTitle = getMapEventValue(mContext,
						mapPointBean.type);
				shareParam.shareImage = mapPointBean.pix;

				// Renders the event type's icon to the fixed screenshot path, so QQ gets a local
				// image file.
				saveEventIcon(mContext, mapPointBean.type);
				// 显示图片的路径 为固定路径
				shareParam.shareQQImg = PictureTakenUtils
						.getScreenshotSDPath(mContext);

				// For example, pid "123" gives EVENTURL followed by "123".
				shareParam.shareUrl = EVENTURL + mapPointBean.pid;
				shareParam.shareLat = mapPointBean.lat;
				shareParam.shareLong = mapPointBean.lng;

			} else if (_path.equals(FROM_SHARE_WEBVIEW)) { // 网页分享

				Notice mapEventBean = (Notice) _obj;
				shareParam = new SnsShareParam();
				shareParam.shareContent = mapEventBean.title + mapEventBean.url;
				shareParam.shareImage = mapEventBean.img;
				// Concatenating with an empty string turns the numeric coordinates into text.
				shareParam.shareLat = "" + mapEventBean.lat;
				shareParam.shareLong = "" + mapEventBean.lng;
				shareParam.shareUrl = mapEventBean.url;
				// QQ分享图片
				shareParam.shareQQImg = mapEventBean.img;
				shareParam.shareTitle = mapEventBean.title;
			} else if (_path.equals(FROM_SHARE_POIDETAIL)
					|| _path.equals(FROM_SHARE_AREA_WEBVIEW)
					|| _path.equals(FROM_SHARE_CAR)) { // 直接使用传入的分享参数

				// The caller-built payload is assigned directly and used as given.
				shareParam = (SnsShareParam) _obj;

			} else if (_path.equals(FROM_SHARE_EVENT_ZONE)) { // 路况事件

				GetEvents.EventInfo mapEventBean = (GetEvents.EventInfo) _obj;
				shareParam = new SnsShareParam();
				shareParam.shareContent = getMapEventContext(mContext,
						mapEventBean, "" + mapEventBean.type);
				shareParam.shareTitle = getMapEventValue(mContext, ""
						+ mapEventBean.type);
				shareParam.shareImage = mapEventBean.pix;

				saveEventIcon(mContext, "" + mapEventBean.type);
				// 显示图片的路径 为固定路径
				shareParam.shareQQImg = PictureTakenUtils.getScreenshotSDPath(mContext);

				shareParam.shareUrl = EVENTURL + mapEventBean.pid;
				shareParam.shareLat = mapEventBean.lat;
				shareParam.shareLong = mapEventBean.lng;
			}
		} catch (Exception e) {
			e.printStackTrace();
			shareParam = null;
		}
	}

	/**
	 * Returns the image reference for Weibo. A non-empty shareImage is treated as a server file
	 * name and gets the download address prepended when all of these hold: it is not the
	 * screenshot path, the source is not a car share, and it does not start with "http:". For
	 * example, "a.png" becomes that address followed by "a.png". An empty image falls back to the
	 * screenshot path; for the area-webview source, the launcher icon is written there first.
	 */
	private String getShareImgPath() {

		String pic = shareParam.shareImage;

		if (!TextUtils.isEmpty(shareParam.shareImage)) {
			if (!shareParam.shareImage.equals(PictureTakenUtils
					.getScreenshotSDPath(mContext))
					&& from != null
					&& !from.equals(FROM_SHARE_CAR)
					&& pic.indexOf("http:") != 0) {
				pic = "http://images.example/test/index.php?c=util&m=download&file="
						+ pic;
			}

		} else {

			if (from.equals(FROM_SHARE_AREA_WEBVIEW)) {
				try {
					Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
					temp.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(
							PictureTakenUtils.getScreenshotSDPath(mContext)));
					temp.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			pic = PictureTakenUtils.getScreenshotSDPath(mContext);
		}

		return pic;

	}

	public boolean isShowing() {
		// Returns false before any window exists.
		return mWindow == null ? false : mWindow.isShowing();
	}

	public void dismiss() {
		if (mWindow != null) {
			mWindow.dismiss();
		}

	}

	public void setQqAndWeiboGone(boolean qqAndWeiboGone) {
		this.qqAndWeiboGone = qqAndWeiboGone;
	}

	/**
	 * Builds "【location    direction】description" for a point. If dir cannot be parsed or mapped
	 * to a string, the direction part is left out and only the location stays inside the brackets.
	 */
	private String getMapEventContext(GetPointInfo.PointInfo pointInfo, String type) {
		int eventType = Utils.string2Int(type);
		String dir = "";
		try {
			dir = "    "
					+ mContext.getString(cydelor.group.utils.Utils
							.GetDir(Integer.valueOf(pointInfo.dir)));
		} catch (Exception e) {
		}
		return "【" + pointInfo.location + dir + "】"
				+ mContext.getResources().getString(EventPointType.getTypeById(eventType).descriptionStrResId);
	}

	/**
	 * Static variant used for zone events; it produces the same format from an EventInfo.
	 */
	public static String getMapEventContext(Context content, GetEvents.EventInfo eventInfo, String type) {

		int eventType = Utils.string2Int(type);
		String dir = "";

		try {
			dir = "    "
					+ content.getString(cydelor.group.utils.Utils
					.GetDir(Integer.valueOf(eventInfo.dir)));
		} catch (Exception e) {
		}

		return "【" + eventInfo.location + dir + "】"
				+ content.getResources().getString(EventPointType.getTypeById(eventType).descriptionStrResId);
	}

	/**
	 * Parses the type text and returns the display name of the matching event type.
	 */
	public static String getMapEventValue(Context content, String type) {

		int eventType = Utils.string2Int(type);

		return content.getResources().getString(EventPointType.getTypeById(eventType).nameStrResId);
	}

	/**
	 * Draws the type's detail icon over a white background of the same size, so transparent pixels
	 * come out white. It writes the result as a PNG to the screenshot path, replacing any earlier
	 * file. Any failure is printed and otherwise ignored.
	 */
	public static void saveEventIcon(Context content, String type) {
		try {
			int eventType = Utils.string2Int(type);
			int rl = EventPointType.getTypeById(eventType).detailIconResId;
			Bitmap bitmap = BitmapFactory.decodeResource(content.getResources(), rl);
			int bitMapWidth = bitmap.getWidth();
			int bitMapHeight = bitmap.getHeight();

			Bitmap newBp = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newBp);

			canvas.drawRGB(255, 255, 255);
			canvas.drawBitmap(bitmap, 0, 0, null);

			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			// PNG is lossless, so the quality argument of 50 has no effect.
			newBp.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(
					PictureTakenUtils.getScreenshotSDPath(content)));
			newBp.recycle();
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles every button in the panel; each tap ends by dismissing the window.
	 */
	private class CompactOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			if (viewId == R.id.btn_cancel_share) {
				// 取消
				shareParam = null;
				ShareWindowManager.this.dismiss();
				return;
			}

			// Reached when initShareParam failed, or when no show has run since the last tap
			// cleared the payload.
			if (shareParam == null) {
				Toast.makeText(mContext, "分享的数据为空 不能分享", Toast.LENGTH_LONG)
						.show();
				ShareWindowManager.this.dismiss();
				return;
			}

			if (viewId == R.id.button_share_menu_friend_zone) {
				// 微信朋友圈
				if (!TextUtils.isEmpty(getEventPrefix())) {
					UMengClickAgent.onEvent(mContext, getEventPrefix() + mContext.getString(R.string.umeng_key_Share_WeChat_Circle));
				}

				// Passing true selects the friend-circle target; the friend button below passes
				// false.
				ShareWeixinManager.getInstance(mContext)
						.shareToWeixinFriendForEvent(shareParam.shareTitle, 
								shareParam.shareContent,
								shareParam.shareUrl,
								shareParam.shareImage,
								true,
								shareListener);
			} else if (viewId == R.id.button_share_menu_weixin) {
				// 微信好友
				if (!TextUtils.isEmpty(getEventPrefix())) {
					UMengClickAgent.onEvent(mContext, getEventPrefix() + mContext.getString(R.string.umeng_key_Share_WeChat_friend));
				}

				ShareWeixinManager.getInstance(mContext)
						.shareToWeixinFriendForEvent(shareParam.shareTitle, 
								shareParam.shareContent,
								shareParam.shareUrl,
								shareParam.shareImage,
								false,
								shareListener);
			} else if (viewId == R.id.button_share_menu_tencent_qq) {
				// QQ
				if (!TextUtils.isEmpty(getEventPrefix())) {
					UMengClickAgent.onEvent(mContext, getEventPrefix() + mContext.getString(R.string.umeng_key_Share_QQ));
				}

				// Casts mContext to Activity, so QQ sharing needs an Activity context. The
				// temporary image at ShareQQManager.imageUrl is deleted on error, completion or
				// cancel.
				ShareQQManager.getInstance((Activity) mContext).shareToQQ(
						shareParam.shareUrl,
						shareParam.shareTitle,
						shareParam.shareQQImg,
						shareParam.shareContent,
						new IUiListener() {
							@Override
							public void onError(UiError error) {
								ToastUtil.showToast(mContext,
										R.string.common_share_fault,
										Toast.LENGTH_LONG);
								cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
							}

							@Override
							public void onComplete(Object response) {
								cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
								if (shareListener != null) {
									shareListener.shareSuccess();
								}
							}

							@Override
							public void onCancel() {
								cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
							}
						});

			} else if (viewId == R.id.button_share_menu_sina) {
				// 新浪微博
				if (!TextUtils.isEmpty(getEventPrefix())) {
					UMengClickAgent.onEvent(mContext, getEventPrefix() + mContext.getString(R.string.umeng_key_ShareSina));
				}

				// ShareSDK is initialised before each Weibo share.
				ShareSDK.initSDK(mContext);

				String pic = getShareImgPath();
				String picUrl = "http://images.example/test/index.php?c=util&m=download&file=";

				// Swaps a server download address for the image loader's disk-cached file when one
				// exists, giving Weibo a local path.
				if (pic.contains(picUrl)) {
					File file = ImageLoader.getInstance().getDiscCache().get(pic);
					if (file != null) {
						pic = file.getAbsolutePath();
					}
				}

				// Appends the URL only when the content does not already contain it; for example,
				// content "abc" with URL "u" gives "abcu".
				String s = shareParam.shareContent.contains(shareParam.shareUrl) ? 
						shareParam.shareContent : shareParam.shareContent + shareParam.shareUrl;

				ShareSinaManager.getInstance(mContext).shareMsgToWeibo(s,pic,shareListener);
			} else if (viewId == R.id.button_share_menu_sns && mContext instanceof FragmentActivity) {
				// 分享到所有已绑定的社交账号
				SnsShareFragment sns = SnsShareFragment.getInstance(from, shareParam);
				sns.setListener(shareListener);
				sns.show(((FragmentActivity) mContext).getSupportFragmentManager(), "shareSns");
			}

			// Cleared before dismissal, so a later tap without a new show hits the empty-data
			// toast.
			shareParam = null;
			ShareWindowManager.this.dismiss();
		}
	};

	/**
	 * Turns a share result code into a toast: 0 means success and also notifies the listener, 1
	 * means failure, and -1 means cancel. The progress dialog is closed only when the context is a
	 * CTBActivity that is not destroyed. Returning false lets the Handler's own handleMessage run
	 * as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		CTBActivity aty = null;

		if (mContext instanceof CTBActivity)
			aty = (CTBActivity) mContext;
		
		if (aty != null && !aty.isDestory) {
			EasyProgressDialog.cancelProgressDialog();
		}
		
		switch (msg.what) {
		case 0:
			ToastUtil.showToast(mContext, R.string.common_share_success, Toast.LENGTH_LONG);
			
			if(shareListener != null){
				shareListener.shareSuccess();
			}
			
			break;
		case 1:
			ToastUtil.showToast(mContext, R.string.common_share_fault, Toast.LENGTH_LONG);
			break;
		case -1:
			ToastUtil.showToast(mContext, R.string.common_share_cancle, Toast.LENGTH_LONG);
			break;
		}

		return false;
	}

	public String getEventPrefix() {
		return eventPrefix;
	}

	public void setEventPrefix(String eventPrefix) {
		this.eventPrefix = eventPrefix;
	}

	public void setShareListener(SnsShareFragment.ShareSuccListener shareListener) {
		this.shareListener = shareListener;
	}

}
