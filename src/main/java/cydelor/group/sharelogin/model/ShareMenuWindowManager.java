/*
 * Shows the share menu in a PopupWindow at the bottom of the screen and sends the current share
 * data to whichever channel the user taps. getInstance builds a new manager on each call,
 * inflating the layout and wiring all seven buttons to one CompactOnClick listener.
 * showShareGravityView stores the source tag and payload, turns the payload into a SnsShareParam
 * only for the poi-detail source, then shows the window. Each click needs that param: the SNS,
 * WeChat, QQ, SMS and email routes read its fields, and WeChat, QQ and SMS report success through
 * the optional ShareSuccListener. After a click the param is cleared and the window dismissed, so
 * every share needs a new showShareGravityView call.
 */
package cydelor.group.sharelogin.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.maps.model.EventPointType;

import com.velnovex.net.protocal.model.point.GetPointInfo;
import com.velnovex.net.protocal.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareMenuWindowManager {
	/**
	 * Overwritten by every getInstance call, so it always holds the most recently built manager.
	 */
	private static ShareMenuWindowManager swm;
	private PopupWindow mWindow;
	private Context mContext;
	private LayoutInflater inflater;
	private View shareView;
	private String EVENTURL = "http://www.share.example/post/index.php/point/index/";
	/**
	 * These are the source tags passed as from; only FROM_SHARE_POIDETAIL makes initShareParam set
	 * a share param.
	 */
	public static final String FROM_SHARE_EVENT = "share_event";
	public static final String FROM_SHARE_CAR = "share_car";
	public static final String FROM_SHARE_WEBVIEW = "share_webview";
	public static final String FROM_SHARE_POIDETAIL = "poi_detail";
	
	private CompactOnClick mOnClick = new CompactOnClick();
	private String from;
	private Object shareObject;
	/**
	 * Stays null until a poi-detail showing sets it, and is reset to null after every click. A
	 * click while it is null only toasts and dismisses.
	 */
	private SnsShareParam shareParam;
	private SnsShareFragment.ShareSuccListener shareListener;  //分享成功后的回调

	private ShareMenuWindowManager(Context context) {
		this.init(context);
	}

	/**
	 * Always constructs a new manager with a freshly inflated layout bound to the given context.
	 * The SNS and QQ routes cast this context, so an activity is expected.
	 */
	public static ShareMenuWindowManager getInstance(Context context) {
		swm = new ShareMenuWindowManager(context);
		return swm;
	}

	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root's layout params are ignored; the popup supplies
		// full width and wrap-content height instead.
		shareView = inflater.inflate(R.layout.ctbshare_ft_share_menu, null);
		mWindow = new PopupWindow(shareView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Button button_share_menu_cancel = (Button) this.shareView.findViewById(R.id.button_share_menu_cancel);
		Button button_share_menu_sns = (Button) this.shareView.findViewById(R.id.button_share_menu_sns);
		Button button_share_menu_friend_zone = (Button) this.shareView.findViewById(R.id.button_share_menu_wx_friend);
		Button button_share_menu_weixin = (Button) this.shareView.findViewById(R.id.button_share_menu_weixin);
		Button button_share_menu_tencent_qq = (Button) this.shareView.findViewById(R.id.button_share_menu_tencent_qq);
		Button button_share_menu_sms = (Button) this.shareView.findViewById(R.id.button_share_menu_sms);
		Button button_share_menu_more = (Button) this.shareView.findViewById(R.id.button_share_menu_more);
		button_share_menu_sns.setOnClickListener(mOnClick);
		button_share_menu_friend_zone.setOnClickListener(mOnClick);
		button_share_menu_weixin.setOnClickListener(mOnClick);
		button_share_menu_tencent_qq.setOnClickListener(mOnClick);
		button_share_menu_sms.setOnClickListener(mOnClick);
		button_share_menu_more.setOnClickListener(mOnClick);
		button_share_menu_cancel.setOnClickListener(mOnClick);
		// A focusable PopupWindow with a non-null background, here an empty bitmap drawable,
		// closes on an outside touch or the back key.
		mWindow.setFocusable(true);
		mWindow.setTouchable(true);
		mWindow.setBackgroundDrawable(new BitmapDrawable(mContext
				.getResources(), (Bitmap) null));
		
	}

	public void showShareGravityView(View v, String from,Object shareObject) {
		this.shareObject = shareObject;
		this.from = from;
		// The param is resolved before the window appears, so the click handler sees the data for
		// this showing.
		initShareParam(from,shareObject);
		if(mWindow == null ){
			init(mContext);
		}
		mWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	private void initShareParam(String fromSource,Object shareData){
		try{
			// Other tags leave shareParam untouched; for example, after a previous click reset it,
			// FROM_SHARE_EVENT keeps it null. A null tag or a payload that is not a SnsShareParam
			// throws, and the catch below nulls it.
			if(fromSource.equals(FROM_SHARE_POIDETAIL)){
				shareParam = (SnsShareParam)shareData;
			}
		}catch (Exception e) {
			e.printStackTrace();
			shareParam = null;
		}
	}

	public boolean isShowing() {
		return mWindow == null ? false : mWindow.isShowing();
	}

	public void dismiss() {
		if (mWindow != null) {
			mWindow.dismiss();
		}

	}

	/**
	 * The text is built as 【location + four spaces + direction name】 followed by the description
	 * string of the event type looked up from the numeric type code.
	 */
	private String getMapEventContext(GetPointInfo.PointInfo pointInfo,
			String type) {
		int code = Utils.string2Int(type);
		String dir = "";
		try {
			// If dir does not parse or resolve, the exception is swallowed and dir stays empty,
			// giving 【location】description.
			dir = "    "+ mContext.getString(cydelor.group.utils.Utils.GetDir(Integer.valueOf(pointInfo.dir)));
		} catch (Exception e) {
			// direction is optional; leave it out when it can't be resolved
		}
		return "【" + pointInfo.location + dir + "】"
				+ mContext.getResources().getString(EventPointType.getTypeById(code).descriptionStrResId); 
	}

	/**
	 * Returns the name string resource of the event type whose id is the parsed type code.
	 */
	private String getMapEventValue(String type) {
		int code = Utils.string2Int(type);
		return mContext.getResources()
				.getString(EventPointType.getTypeById(code).nameStrResId);
	}

	public void setShareListener(SnsShareFragment.ShareSuccListener listener){
		this.shareListener = listener;
	}

	private class CompactOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(shareParam == null){
				Toast.makeText(mContext, "分享的数据为空 不能分享", Toast.LENGTH_LONG)
						.show();
				dismiss();
				return;
			}
			int id = v.getId();
			if (id == R.id.button_share_menu_sns) {
				// SnsShareFragment needs a support FragmentManager, which only a FragmentActivity
				// context can supply.
				if (mContext instanceof FragmentActivity) {
					FragmentActivity parentAty = (FragmentActivity) mContext;
					
					FragmentManager fm = parentAty.getSupportFragmentManager();
					SnsShareFragment sns = SnsShareFragment.getInstance(from, shareParam);
					sns.setListener(shareListener); //设置分享回调
					sns.show(fm, "shareSns");
				} else {
					Toast.makeText(mContext, "当前的activity不是FragmentActivity",Toast.LENGTH_LONG).show();
				}

			}  else if (id == R.id.button_share_menu_wx_friend) {

				// The Moments button passes true and the friend button passes false. Success is
				// judged from the returned boolean, synchronously.
				boolean success = ShareWeixinManager.getInstance(mContext).shareToWeixinFriendForEvent(shareParam.shareQQTitle, shareParam.shareQQContent,shareParam.shareUrl, shareParam.shareImage,true, null);
				if(success){
					if(shareListener != null){
						shareListener.shareSuccess();
					}

				}
				else {
					ToastUtil.showToast(mContext,R.string.common_share_fault, Toast.LENGTH_LONG);
				}
			} else if (id == R.id.button_share_menu_weixin) {
				boolean success = ShareWeixinManager.getInstance(mContext).shareToWeixinFriendForEvent(shareParam.shareQQTitle, shareParam.shareQQContent,shareParam.shareUrl, shareParam.shareImage,false, null);
				if(success){
					if(shareListener != null){
						shareListener.shareSuccess();
					}
				}else {
					ToastUtil.showToast(mContext,R.string.common_share_fault, Toast.LENGTH_LONG);
				}
			} else if (id == R.id.button_share_menu_tencent_qq) {
				// Casting mContext to Activity throws if the manager was built with another
				// context. The QQ result arrives later through the listener, and all three
				// callbacks delete the file at ShareQQManager.imageUrl.
				ShareQQManager.getInstance((Activity)mContext).shareToQQ(shareParam.shareUrl, shareParam.shareQQTitle, shareParam.shareQQImg, shareParam.shareQQContent, new IUiListener() {

					@Override
					public void onError(UiError arg0) {
						ToastUtil.showToast(mContext, R.string.common_share_fault, Toast.LENGTH_LONG);
						cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
					}

					@Override
					public void onComplete(Object o) {
						cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
						if(shareListener != null){
							shareListener.shareSuccess();
						}
					}

					@Override
					public void onCancel() {
						cydelor.group.utils.Utils.deleteFile(ShareQQManager.imageUrl);
					}
				});
			} else if (id == R.id.button_share_menu_sms) {
				try {
					  // With no number after smsto:, the composer opens with sms_body prefilled.
					  // Success is reported once the activity starts, not when a message is sent,
					  // and a missing SMS app lands in the catch.
					  Uri uri = Uri.parse("smsto:");
					  Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					  it.putExtra("sms_body", shareParam.shareContent);
					  mContext.startActivity(it);
					  if(shareListener != null){
						  shareListener.shareSuccess();
					  }
				} catch (Exception e) {
					ToastUtil.showToast(mContext, R.string.no_support_sms, 3000);
				}
			} else if (id == R.id.button_share_menu_more) {
				try {
					String emailSubject = shareParam.shareTitle;
					String emailBody = shareParam.shareContent;
					Intent email = new Intent(Intent.ACTION_SENDTO);
					// The mailto: data limits resolution to email apps, and this route reports no
					// success to the listener.
					email.setData(Uri.parse("mailto:"));
					//regular email  
		            email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);  
		            email.putExtra(Intent.EXTRA_TEXT, emailBody);  
					mContext.startActivity(email);
				} catch (Exception e) {
					ToastUtil.showToast(mContext, R.string.no_support_mail, 3000);
				}
			}

			// Runs after every button, cancel included, so a later click without a new
			// showShareGravityView hits the null guard above.
			shareParam = null;
			dismiss();
		}

	}

}
