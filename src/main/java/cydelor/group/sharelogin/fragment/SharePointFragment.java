/*
 * Runs the share menu as a bottom dialog fragment: onCreateView inflates the layout into mView,
 * onActivityCreated then looks up the seven buttons and makes this fragment their click listener.
 * A tap on SNS opens a SnsShareFragment through parentAty's support fragment manager, SMS and
 * "more" launch system intents, and the WeChat, Moments and QQ buttons choose a ShareSDK platform
 * name that is handed to showShare. Every tap ends by dismissing the dialog. One static instance
 * is handed out by getInstance and cleared in onDestroy, so the next call after destruction builds
 * a fresh fragment.
 */
package cydelor.group.sharelogin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cydelor.group.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharePointFragment extends BottomDialogFragment implements
		View.OnClickListener {

	private Button button_share_menu_cancel;
	private Button button_share_menu_sns;
	private Button button_share_menu_friend_zone;
	private Button button_share_menu_weixin;
	private Button button_share_menu_tencent_qq;
	private Button button_share_menu_sms;
	private Button button_share_menu_more;
	private long expire = 0; 
	/**
	 * Shared by all callers of getInstance; it stays set until this same instance reaches
	 * onDestroy.
	 */
	private static SharePointFragment frament;

	/**
	 * Returns one shared instance. It is created on the first call and reused until it is destroyed,
	 * so every caller meanwhile shows the same fragment object.
	 */
	public static SharePointFragment getInstance() {
		if(frament == null){
			frament = new SharePointFragment();
		}
		return frament;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ctbshare_ft_share_menu, container,false);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findViews reads mView, so it must run after onCreateView has inflated and stored the
		// layout.
		findViews();
	}

	private void findViews() {
		this.button_share_menu_cancel = (Button) mView.findViewById(R.id.button_share_menu_cancel);
		this.button_share_menu_sns = (Button) mView.findViewById(R.id.button_share_menu_sns);
		// This field is bound to the wx_friend id, which onClick maps to WechatMoments rather than
		// to Wechat.
		this.button_share_menu_friend_zone = (Button) mView.findViewById(R.id.button_share_menu_wx_friend);
		this.button_share_menu_weixin = (Button) mView.findViewById(R.id.button_share_menu_weixin);
		this.button_share_menu_tencent_qq = (Button) mView.findViewById(R.id.button_share_menu_tencent_qq);
		this.button_share_menu_sms = (Button) mView.findViewById(R.id.button_share_menu_sms);
		this.button_share_menu_more = (Button) mView.findViewById(R.id.button_share_menu_more);
		this.button_share_menu_sns.setOnClickListener(this);
		this.button_share_menu_friend_zone.setOnClickListener(this);
		this.button_share_menu_weixin.setOnClickListener(this);
		this.button_share_menu_tencent_qq.setOnClickListener(this);
		this.button_share_menu_sms.setOnClickListener(this);
		this.button_share_menu_more.setOnClickListener(this);
		this.button_share_menu_cancel.setOnClickListener(this);
	}
	
	
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Stays null for the SNS, SMS, more and cancel buttons, so only the three platform buttons
		// reach showShare.
		String platName = null;
		if (id == R.id.button_share_menu_sns) {
			FragmentManager fm = parentAty.getSupportFragmentManager();
			SnsShareFragment sns = new SnsShareFragment();
			sns.show(fm, "shareSns");
		}
		 else if (id == R.id.button_share_menu_wx_friend) {
			// 朋友圈
			platName = WechatMoments.NAME;

		} else if (id == R.id.button_share_menu_weixin) {
			// 微信好友
			platName = Wechat.NAME;

		} else if (id == R.id.button_share_menu_tencent_qq) {
			// qq
			platName = QQ.NAME;

		} else if (id == R.id.button_share_menu_sms) {
			//选择短信应用
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			// This MIME type resolves to the system messaging app; no recipient or body is
			// attached.
			intent.setType("vnd.android-dir/mms-sms");
			startActivity(intent);
		} else if (id == R.id.button_share_menu_more) {
			//这个Share跳转到一组应用列表，可以分享到各种应用，例如微信、QQ、易信等
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// The chooser lists every app that accepts ACTION_SEND with text/plain; the intent
			// carries no extra text.
			startActivity(Intent.createChooser(sendIntent, "分享地点到："));
		}

		if (platName != null) {

			showShare(platName);

		}
		// Every branch, cancel included, falls through to here, so the menu closes after any
		// choice.
		dismiss();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The holder is cleared only while it still points at this fragment, so destroying a
		// different instance leaves the current one in place.
		if (frament == this) {
			frament = null;
		}
	}

	/**
	 * 
	 * @param platName
	 *            微信好友：Wechat.NAME 微信朋友圈：WechatMoments.NAME qq：QQ.NAME
	 */
	private void showShare(String platName) {
		ShareSDK.getPlatform(getActivity(), platName);
		Platform.ShareParams shareParams = new Platform.ShareParams(); 
		shareParams.setText("sdfdsfd");
	}

	


}
