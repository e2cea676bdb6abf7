/*
 * Shows a centered dialog that summarizes a finished navigation from the NavigationReport
 * singleton and lets the user share a snapshot of it. The constructor sizes the window, then
 * initView binds the views and click handlers. Each onStart calls initData, which fills the
 * progress circle, rank icon, stars, counters, speed chart and share text, and then stops the
 * report's statistics. A share click renders the share body view to a bitmap once, saves it to the
 * screenshot path and hands that path to the chosen platform. The platform listener reports
 * results as message codes 0, 1 and -1 through UIHandler to handleMessage, which closes the
 * progress dialog and shows a toast.
 */
package com.norveren.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.sharelogin.model.ShareWeixinManager;
import cydelor.group.utils.PictureTakenUtils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.model.NavigationReport;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velnovex.appdata.CurrentUserData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Acts as its own click listener for the close button and the three share buttons, and as the
 * Handler.Callback that receives share results.
 */
public class NavigationReportDialog extends Dialog implements
		android.view.View.OnClickListener, Handler.Callback {
	private Context mContext;
	/**
	 * Snapshot of the share body, kept once it renders, so later shares reuse the saved file
	 * instead of drawing again.
	 */
	private Bitmap mShareBitmap;
	/**
	 * Rebuilt by initData on each start; shareToWeibo appends url directly after it to form the
	 * shared text.
	 */
	private String strShareContent = ""; // 分享内容
	private String url = "http://www.share-link.example"; // 分享链接

	/**
	 * width is in dp and is converted to pixels with CTBUitls.dip2px. layout must contain every
	 * view id that initView registers a listener on, or those calls throw.
	 */
	public NavigationReportDialog(Context context, int width, int layout) {
		super(context, R.style.CustomDialog);
		setContentView(layout);
		mContext = context;
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = android.view.Gravity.CENTER;
		wl.width = CTBUitls.dip2px(context, width);
		window.setAttributes(wl);
		initView();
	}

	private MCircleView circleView;
	private MChartView chatview;
	private ImageView iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5,
			iv_rank_type;
	private TextView tv_over_city, tv_save_time, tv_save_carbon, tv_overspeed,
			tv_jam, tv_yaw, tv_friend_num;
	private ImageButton ib_navigation_close;
	private ImageView iv_share_weixin_friend;
	private ImageView iv_share_sina_weibo;
	private ImageView iv_share_tecent_weibo;
	private View ll_navi_report_share_body;

	private void initView() {
		// Chart and circle views read a shared static font density, so it is set from the
		// display's scaledDensity before they draw; this affects every instance of those views.
		DisplayMetrics metric = new DisplayMetrics();   
		getWindow().getWindowManager().getDefaultDisplay() .getMetrics(metric);  
		MChartView.FONT_DENSITY = metric.scaledDensity;
		MCircleView.FONT_DENSITY = metric.scaledDensity;
		
		ll_navi_report_share_body = findViewById(R.id.ll_navi_report_share_body);
		ib_navigation_close = (ImageButton) findViewById(R.id.ib_navigation_close);
		ib_navigation_close.setOnClickListener(this);
		iv_rank_type = (ImageView) findViewById(R.id.iv_rank_type);
		circleView = (MCircleView) findViewById(R.id.circleView);
		iv_star_1 = (ImageView) findViewById(R.id.iv_star_1);
		iv_star_2 = (ImageView) findViewById(R.id.iv_star_2);
		iv_star_3 = (ImageView) findViewById(R.id.iv_star_3);
		iv_star_4 = (ImageView) findViewById(R.id.iv_star_4);
		iv_star_5 = (ImageView) findViewById(R.id.iv_star_5);
		tv_over_city = (TextView) findViewById(R.id.tv_over_city);
		chatview = (MChartView) findViewById(R.id.chatview);
		tv_save_time = (TextView) findViewById(R.id.tv_save_time);
		tv_save_carbon = (TextView) findViewById(R.id.tv_save_carbon);
		tv_overspeed = (TextView) findViewById(R.id.tv_overspeed);
		tv_jam = (TextView) findViewById(R.id.tv_jam);
		tv_yaw = (TextView) findViewById(R.id.tv_yaw);
		tv_friend_num = (TextView) findViewById(R.id.tv_friend_num);
		iv_share_weixin_friend = (ImageView) findViewById(R.id.iv_share_weixin_friend);
		iv_share_weixin_friend.setOnClickListener(this);
		iv_share_sina_weibo = (ImageView) findViewById(R.id.iv_share_sina_weibo);
		iv_share_sina_weibo.setOnClickListener(this);
		iv_share_tecent_weibo = (ImageView) findViewById(R.id.iv_share_tecent_weibo);
		iv_share_tecent_weibo.setOnClickListener(this);

		// Fires once per constructed dialog, not once per start.
		UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_pop_count);
	}

	/**
	 * 设置相关统计信息
	 */
	private void initData() {
		// percent drives the progress circle, the rank icon, the stars and the share text.
		int percent = NavigationReport.getInstance().getCarSpeedPercentCase();
		circleView.setProgress(percent);
		int rank = NavigationReport.getInstance().getRankBySpeedPercent(
				percent);
		// The rank is turned into a drawable name such as img_navigation_state_3 and resolved at
		// runtime.
		String iconName = "drawable/img_navigation_state_" + rank;
		int resourcesId = getContext().getResources().getIdentifier(iconName,
				"drawable", getContext().getPackageName());
		// getIdentifier returns 0 when no drawable has that name, so an unknown rank falls back to
		// the state 1 image.
		if (resourcesId <= 0) {
			resourcesId = cydelor.group.R.drawable.img_navigation_state_1;
		}
		iv_rank_type.setBackgroundResource(resourcesId);
		String cityName = CurrentUserData.getInstance().city;
		// A null or empty city is replaced by a generic "current city" label, which is also used
		// in the share text.
		if (cityName == null || cityName.equalsIgnoreCase("")) {
			cityName = "当前城市";
		}
		tv_over_city.setText("超过" + cityName);
		setRatingBar(percent);

		// 节省时间
		tv_save_time.setText(NavigationReport.getInstance().getSaveTime() / 60
				+ "");
		// 减少碳排放量
		DecimalFormat df = new DecimalFormat("#.##");
		// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 3.456 shows
		// as 3.46 and 2.0 shows as 2.
		tv_save_carbon.setText(df.format(NavigationReport.getInstance()
				.getReduceCarbon()) + "");
		// 获取此次导航帮助过的车友总数
		int friendNum = NavigationReport.getInstance().carNaviFriendNum;
		// 超速
		tv_overspeed.setText(NavigationReport.getInstance().carNaviOverspeedNum
				+ "次");
		// 拥堵
		tv_jam.setText(NavigationReport.getInstance().carNaviJamTime / 60 + "分");
		// 偏航
		tv_yaw.setText(NavigationReport.getInstance().carNaviYawNum + "次");
		// 帮助车友
		tv_friend_num.setText(friendNum + "次");

		// X轴文字
		String[] XLabels = new String[7];
		// Seven HH:mm labels run evenly from trip start, which is now minus carNaviRealAllTime
		// seconds, up to now.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		long nowTime = System.currentTimeMillis();
		long beforDate = nowTime
				- NavigationReport.getInstance().carNaviRealAllTime * 1000;
		long delta = (nowTime - beforDate);
		for (int i = 0; i < XLabels.length; i++) {
			// i / 6.0 gives the fractions 0, 1/6 through 1, so a 60-minute trip gets labels 10
			// minutes apart.
			long date = beforDate + (int) (delta * (i / 6.0));
			XLabels[i] = sdf.format(date);
		}
		// Y轴数值
		int maxSpeed = (int) NavigationReport.getInstance().carNaviRealMaxSpeed;
		String[] YLabels;
		// Picks the smallest of five scales whose top covers maxSpeed. Each scale has labels at
		// 1/7, 3/7, 5/7 and 7/7 of its top, so maxSpeed 60 gives 10, 30, 50, 70, and anything
		// above 140 uses the 175 scale.
		if (maxSpeed <= 35) {
			YLabels = new String[] { 5 + "", 15 + "", 25 + "", 35 + "" };
		} else if (maxSpeed <= 70) {
			YLabels = new String[] { 10 + "", 30 + "", 50 + "", 70 + "" };
		} else if (maxSpeed <= 105) {
			YLabels = new String[] { 15 + "", 45 + "", 75 + "", 105 + "" };
		} else if (maxSpeed <= 140) {
			YLabels = new String[] { 20 + "", 60 + "", 100 + "", 140 + "" };
		} else {
			YLabels = new String[] { 25 + "", 75 + "", 125 + "", 175 + "" };
		}
		// 计算X轴上每个坐标点y轴的值
		Hashtable<Integer, Integer> ht_speed = NavigationReport.getInstance()
				.getAllNaviSpeed();
		int count = ht_speed.size();
		// The chart always gets 26 points: 25 speed samples plus a final 0 for the destination.
		// With 25 or fewer table entries, every point stays 0.
		int[] allData = new int[26];
		if (count > 25) {
			// Samples are read at keys 0, d, 2d through 24d. For 100 entries d is 4, so the keys
			// read are 0 to 96, and each of them must be present in the table.
			int d = count / 25;
			for (int i = 0; i < allData.length; i++) {
				// 最后一位数据是终点
				if (i == allData.length - 1) {
					allData[i] = 0;
				} else {
					int size = d * i;
					allData[i] = ht_speed.get(size);
				}
			}
		}
		// Distance is divided by 1000 before it reaches the chart, so 12500 becomes 12.5.
		chatview.setData(XLabels, YLabels, allData,
				(float) (NavigationReport.getInstance().carNaviRealAllDistance / 1000.0));
		// 整理分享数据
		strShareContent = "在家靠父母，出行靠帮友！在" + friendNum
				+ "位帮友的帮助下，"
				+ "我的行车路线比" + cityName + percent + "%的车友更畅通，你也快来试试吧！";
		url = "http://www.share-link.example";
		// 退出数据统计
		NavigationReport.getInstance().stopNavi();
	}

	/**
	 * 等级判断
	 * 
	 * @param percent
	 */
	private void setRatingBar(int percent) {
		// Splits percent into ten bands that each add half a star. At 25 the stars are full, half,
		// then empty; above 90 all five are full. At 10 or below, including negative values, one
		// half star still shows.
		if (percent <= 10) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_half);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 20) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 30) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_half);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 40) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 50) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_half);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 60) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 70) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_half);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 80) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_empty);
		} else if (percent <= 90) {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_half);
		} else {
			iv_star_1.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_2.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_3.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_4.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
			iv_star_5.setBackgroundResource(cydelor.group.R.drawable.img_star_full);
		}
	}

	/**
	 * Returns the same star count that setRatingBar draws; for example, 45 gives 2.5.
	 */
	private float getRatingNum(int percent) {
		if (percent <= 10) {
			return 0.5f;
		} else if (percent <= 20) {
			return 1;
		} else if (percent <= 30) {
			return 1.5f;
		} else if (percent <= 40) {
			return 2;
		} else if (percent <= 50) {
			return 2.5f;
		} else if (percent <= 60) {
			return 3;
		} else if (percent <= 70) {
			return 3.5f;
		} else if (percent <= 80) {
			return 4;
		} else if (percent <= 90) {
			return 4.5f;
		} else {
			return 5;
		}
	}

	/**
	 * view转Bitmap
	 * 
	 * @param view
	 */
	private Bitmap convertViewToBitmap(View view) {
		// Returns null when the view has no size yet (zero width or height) or when drawing
		// throws.
		Bitmap bitmap = null;
		try {
			int width = view.getWidth();
			int height = view.getHeight();
			if (width == 0 || height == 0) {
				return null;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			// Lays the view out again at the origin at its current size and gives it a white
			// background before drawing. The on-screen view keeps that white background
			// afterwards, and the bitmap has no transparent areas.
			view.layout(0, 0, width, height);
			view.setBackgroundColor(Color.WHITE);
			view.draw(c);
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// initData runs on every start, so showing the dialog again re-reads the report and calls
		// stopNavi again.
		initData();
	}

	/**
	 * 
	 * 分享图片到微博
	 * 
	 */

	private void shareToWeibo(String plat, String url, String text) {
		// The SDK is initialized on every share. The image is the saved snapshot, and the text is
		// the share content with the link appended with no separator. The progress dialog opens
		// after share() is called, and handleMessage closes it when the listener reports back.
		ShareSDK.initSDK(mContext);
		Platform weibo = ShareSDK.getPlatform(getContext(), plat);
		weibo.setPlatformActionListener(new SharePlatformActionListener());
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.imagePath = getShareBitmapUrl();
		sp.text = text + url;
		weibo.share(sp);
		EasyProgressDialog.showProgressDialog(mContext, "正在分享...");
	}

	private String getShareBitmapUrl() {
		// Only the first successful render is saved. If rendering returned null, the field stays
		// null and the next call tries again. After that, every call returns the same path even if
		// the report has changed.
		if (mShareBitmap == null) {
			mShareBitmap = convertViewToBitmap(ll_navi_report_share_body);
			PictureTakenUtils.saveBimaptoFile(getContext(), mShareBitmap,
					PictureTakenUtils.getScreenshotSDPath(getContext()));
		}
		return PictureTakenUtils.getScreenshotSDPath(getContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_navigation_close:
			// Dismisses the dialog and stops the report, which initData already did on start.
			dismiss();
			NavigationReport.getInstance().stopNavi();
			UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_page_close);
			break;
		case R.id.iv_share_weixin_friend:
			ShareWeixinManager.getInstance(getContext()).shareToWeixinFriend(
					getShareBitmapUrl());
			UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_share_weichat);
			break;
		case R.id.iv_share_sina_weibo:
			shareToWeibo(SinaWeibo.NAME, url, strShareContent);
			UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_share_sina);
			break;
		case R.id.iv_share_tecent_weibo:
			shareToWeibo(TencentWeibo.NAME, url, strShareContent);
			UMengClickAgent.onEvent(mContext, cydelor.group.R.string.umeng_key_share_tencent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 0 means complete, 1 means error and -1 means cancel; a cancel closes the progress
		// dialog without a toast.
		switch (msg.what) {
		case 0:
			EasyProgressDialog.cancelProgressDialog();
			Toast.makeText(getContext(), "分享成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			EasyProgressDialog.cancelProgressDialog();
			Toast.makeText(getContext(), "分享失败", Toast.LENGTH_LONG).show();
			break;
		case -1:
			EasyProgressDialog.cancelProgressDialog();
			break;
		}
		return false;
	}

	/**
	 * Maps each platform outcome to a fixed message code and passes the dialog as the callback
	 * that receives it.
	 */
	class SharePlatformActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			UIHandler.sendEmptyMessage(-1, NavigationReportDialog.this);

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			UIHandler.sendEmptyMessage(0, NavigationReportDialog.this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			UIHandler.sendEmptyMessage(1, NavigationReportDialog.this);
		}
	}
}
