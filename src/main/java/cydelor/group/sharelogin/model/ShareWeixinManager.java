/*
 * Sends WeChat share requests and WeChat authorization requests through one shared IWXAPI
 * instance. A share can be a web page to a chat or to the timeline, or a local image to the
 * timeline. Callers get the instance from getInstance, which also swaps in their Context, so
 * dialogs, toasts and resource decoding use the latest caller's Context. Each public send first
 * checks that WeChat is installed and otherwise shows a dialog. Timeline-capable paths also
 * compare the installed WeChat's supported API level against a threshold and show a toast when it
 * is too low. Results come back through static listeners set on WXEntryActivity before the request
 * is sent.
 */
package cydelor.group.sharelogin.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.security.SecureRandom;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.sharedprefs.SharePrefsManager;

import cn.velnovex.edog.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享及授权登录管理
 * 
 */
public class ShareWeixinManager {
	/**
	 * Shared instance, built on the first getInstance call and kept in this static field
	 * afterwards.
	 */
	private static ShareWeixinManager mShareWeixinManager;
	/**
	 * Context from the most recent getInstance call, held by the static instance.
	 */
	private Context context;
	private IWXAPI api;
	/**
	 * Last positive expiry passed to shareToWeixinForSend or shareToWeixinForWeixinFriend, also
	 * saved under "share_route_expiration".
	 */
	private long expire = 0;
	/**
	 * Kept in a field so the dialog's own click callback can reach it and dismiss it.
	 */
	private DialogUtils dialogUtils;
	// 是否支持朋友圈
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	// 微信开放平台id
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	public static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

	/**
	 * Source of the random state token sent with each auth request.
	 */
	private static final SecureRandom STATE_RANDOM = new SecureRandom();

	/**
	 * Registration with APP_ID runs once, when getInstance builds the instance.
	 */
	private ShareWeixinManager(Context context) {
		setContext(context);
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		// 将该app注册到微信
		api.registerApp(APP_ID);
	}

	/**
	 * Builds the instance on first use, and on every call replaces its context with the one given.
	 */
	public static ShareWeixinManager getInstance(Context context) {
		if (mShareWeixinManager == null) {
			mShareWeixinManager = new ShareWeixinManager(context);
		}
		mShareWeixinManager.setContext(context);

		return mShareWeixinManager;
	}

	public void shareToWeixinForSend(String title, String description,
			String url, long expire) {
		// A zero or negative expire leaves both the field and the stored preference unchanged, but
		// the share is still sent.
		if (expire > 0) {
			this.expire = expire;
			SharePrefsManager.getInstance(getContext()).saveLong(
					"share_route_expiration", expire);
		}

		shareToWeixin(title, description, url);
	}

	/**
	 * 分享Route到微信好友
	 */
	public void shareToWeixin(String title, String description, String url) {
		// Only installation is checked here, and no API-level check comes before the chat send.
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;// 标题
			msg.description = description;// 详细内容
			// The thumbnail is always the bundled share_image, whatever the page.
			Bitmap thumb = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.share_image);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webpage" followed by the current epoch milliseconds, so two
			// sends in the same millisecond get the same id.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	}

	public void shareToWeixinForWeixinFriend(String title, String description,
			String url, long expire) {
		if (expire > 0) {
			this.expire = expire;
			SharePrefsManager.getInstance(getContext()).saveLong(
					"share_route_expiration", expire);
		}

		shareToWeixinFriend(title, description, url);
	}

	/**
	 * A null type gives the bare millisecond timestamp.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 分享网页到微信朋友圈
	 */
	public void shareToWeixinFriend(String title, String description,
			String url) {
		// A timeline send needs getWXAppSupportAPI() at or above TIMELINE_SUPPORTED_VERSION, and
		// an installed but lower-level WeChat gets a toast instead.
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;// 标题
			msg.description = description;// 详细内容
			Bitmap thumb = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.share_image);
			msg.setThumbImage(thumb);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			ToastUtil.showToast(getContext(), R.string.install_weixin, 3);
		}
	}

	/**
	 * 分享图片到微信朋友圈
	 */
	public void shareToWeixinFriend(String path) {
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			WXImageObject imgObj = new WXImageObject();
			// Only the file path goes into the message, and no thumbnail is set for the image.
			imgObj.imagePath = path;
			WXMediaMessage msg = new WXMediaMessage(imgObj);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			ToastUtil.showToast(getContext(), R.string.install_weixin, 3);
		}
	}

	/**
	 * 分享给好友或朋友圈
	 */
	public boolean shareToWeixinFriendForEvent(String title,
			String description, String url, String filePath,
			boolean isPengyouQuan,
			SnsShareFragment.ShareSuccListener succListener) {
		// Stays false when WeChat is missing or below the level, or when sendReq returns false;
		// true only means sendReq accepted the request.
		boolean isSend = false;
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// For the timeline with a non-empty description, title and description swap, so the
			// description is shown as the title.
			if (isPengyouQuan && !TextUtils.isEmpty(description)) {
				msg.title = description;// 标题
				msg.description = title;// 详细内容
			} else {
				msg.title = title;// 标题
				msg.description = description;// 详细内容
			}

			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, a quarter of the pixels,
				// before scaleToThumb shrinks it further.
				op.inSampleSize = 2;// 变缩小一倍
				Bitmap tempBit = BitmapFactory.decodeFile(filePath, op);
				// decodeFile returns null when the file cannot be decoded, and then the launcher
				// icon is used; the catch falls back the same way if decoding or scaling throws.
				if (tempBit == null) {
					Bitmap thumb = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.ic_launcher);
					msg.setThumbImage(thumb);
				} else {
					msg.setThumbImage(scaleToThumb(tempBit));
				}
			} catch (Exception ex) {
				Bitmap thumb = BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.ic_launcher);
				msg.setThumbImage(thumb);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = (isPengyouQuan) ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			// The listener goes into a static slot before sendReq, so WXEntryActivity already
			// holds it when WeChat replies, and a later share replaces it.
			WXEntryActivity.setShareSuccListener(succListener);
			isSend = api.sendReq(req);
		} else {
			ToastUtil.showToast(getContext(), R.string.install_weixin, 3);
		}

		return isSend;
	}

	/**
	 * 分享给好友或朋友圈
	 */
	public boolean shareToWeixinFriendForEvent(String title,
			String description, String url, int filePath,
			boolean isPengyouQuan,
			SnsShareFragment.ShareSuccListener succListener) {
		boolean isSend = false;
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;// 标题
			msg.description = description;// 详细内容
			// Here filePath is a drawable resource id, decoded without any scaling.
			Bitmap thumb = BitmapFactory.decodeResource(getContext()
					.getResources(), filePath);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = (isPengyouQuan) ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			WXEntryActivity.setShareSuccListener(succListener);
			isSend = api.sendReq(req);
		} else {
			ToastUtil.showToast(getContext(), R.string.install_weixin, 3);
		}

		return isSend;
	}

	/**
	 * Scales the bitmap down, keeping its aspect ratio, to fit within the size of the launcher
	 * icon that is already used as a thumbnail. A bitmap that already fits is returned as is.
	 */
	private Bitmap scaleToThumb(Bitmap src) {
		Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_launcher);
		// Uses the smaller ratio, so both sides fit; for example, a 96x96 icon and a 400x200
		// source give min(0.24, 0.48) = 0.24 and a 96x48 result.
		float scale = Math.min((float) icon.getWidth() / src.getWidth(),
				(float) icon.getHeight() / src.getHeight());
		if (scale >= 1f) {
			return src;
		}
		// Math.max keeps each side at least one pixel for very thin sources.
		return Bitmap.createScaledBitmap(src,
				Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
	}

	/**
	 * 判断微信是否安装
	 */
	private boolean isWXAppInstalledAndSupported() {
		// Despite the method name, only installation is tested.
		return api.isWXAppInstalled();
	}

	/**
	 * 提示未安装微信
	 */
	private void showNoInstallWXDialog(final Context context) {
		// If building or showing the dialog throws, the message falls back to a toast.
		try {
			dialogUtils = new DialogUtils(context, "提示", "您还未安装微信!",
					new DialogUtils.OnDialogSelectId() {
						@Override
						public void onClick(int id) {
							// Reads the field when clicked, so it dismisses whatever dialog the
							// field holds then.
							dialogUtils.dismiss();
						}
					}, 2);
			dialogUtils.show();
		} catch (Exception ex) {
			dialogUtils = null;
			ToastUtil.showToast(context, "您还未安装微信!", 3000);
		}
	}

	/**
	 * 微信授权登陆
	 */
	public boolean authWeixin(AuthListenner authListenner) {
		boolean isSend = false;
		if (!isWXAppInstalledAndSupported()) {
			showNoInstallWXDialog(getContext());
		} else {
			// send oauth request
			final SendAuth.Req req = new SendAuth.Req();
			req.transaction = buildTransaction("webpage");
			req.scope = "snsapi_userinfo";
			// A fresh state for each request, which the wrapping listener below checks against the
			// reply.
			final String state = newAuthState();
			req.state = state;
			final AuthListenner target = authListenner;
			// A null listener clears the static slot, so an earlier caller's listener does not
			// receive this reply.
			if (target == null) {
				WXEntryActivity.setAuthListener(null);
			} else {
				WXEntryActivity.setAuthListener(new AuthListenner() {
					@Override
					public void authState(SendAuth.Resp resp) {
						// A successful reply whose state differs from this request's is changed to
						// ERR_AUTH_DENIED before being passed on; null and failed replies pass
						// through unchanged.
						if (resp != null
								&& resp.errCode == BaseResp.ErrCode.ERR_OK
								&& !state.equals(resp.state)) {
							resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
						}
						target.authState(resp);
					}
				});
			}
			isSend = api.sendReq(req);
		}

		return isSend;
	}

	/**
	 * Turns 16 random bytes into 32 lowercase hex digits, high nibble first; for example, byte
	 * 0x3A becomes "3a", and the mask keeps negative bytes within 0 to 15.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		STATE_RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * The response passed in may be null, which the wrapper in authWeixin allows for.
	 */
	public interface AuthListenner {
		void authState(SendAuth.Resp resp);
	}

	/**
	 * May return the Context of a later caller than the one that started a send.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
