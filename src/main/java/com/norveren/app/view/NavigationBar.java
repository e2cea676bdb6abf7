/*
 * Shows the turn-by-turn guidance strip over the map and keeps it in step with GPS and network
 * state. The host calls setViewHolder first, then startNavi, repeated updateNaviGuide calls and
 * stopNavi; startNavi and stopNavi dereference the holder, so it must be set before them. A
 * GpsStatus listener and a connectivity receiver are registered at construction and again on
 * reattach, and removed on detach. They switch between the guidance panel and the no-GPS panel and
 * pass events on to the holder. The isNaviGuiding flag decides whether GPS changes may bring the
 * guidance panel back.
 */
package com.norveren.app.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;

import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.app.main.MapMainViewHolder;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.utils.NetworkUtil;

public class NavigationBar extends RelativeLayout {
	/**
	 * Null until setViewHolder is called; updateTitleBarStatus and the GPS listener check for
	 * null, but the navigation methods do not.
	 */
	public MapMainViewHolder viewHolder;
	/**
	 * Set by startNavi and cleared by stopNavi; the GPS listener and
	 * setGpsStrongger/setGpsWeekLater read it to decide whether the guidance panel may be shown.
	 */
	private boolean isNaviGuiding =false;

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(cn.velnovex.edog.R.layout.panel_guide_turn, this);
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The gpsListener field initializer has already run before this constructor body, so a
		// non-null listener is registered here. It is removed, and the receiver unregistered, only
		// in onDetachedFromWindow; onAttachedToWindow registers both again after a detach.
		// Platforms from API 30 on refuse GpsStatus listeners; the bar then reads the provider state
		// only.
		try {
			lm.addGpsStatusListener(gpsListener);
		} catch (UnsupportedOperationException e) {
		}
		registerNetWorkStateChangeReceiver();
		// 引导导航
		guide_navi_show = findViewById(cn.velnovex.edog.R.id.guide_navi_show);
		guide_navi_show_turn_info = findViewById(cn.velnovex.edog.R.id.guide_navi_show_turn_info);
		img_guide_turn = (ImageView) findViewById(cn.velnovex.edog.R.id.img_guide_turn);
		txt_turn_next_distance = (TextView) findViewById(cn.velnovex.edog.R.id.txt_turn_next_distance);
		txt_current_road_name = (TextView) findViewById(cn.velnovex.edog.R.id.txt_current_road_name);
		txt_next_road_name = (TextView) findViewById(cn.velnovex.edog.R.id.txt_next_road_name);
		img_progress = (MProgressView) findViewById(cn.velnovex.edog.R.id.img_progress);
		// The progress view stays hidden until updateNaviGuide receives a "reroute" instruction.
		img_progress.setVisibility(View.GONE);

		// gps信号
		iv_guide_gps_info = (ImageView) findViewById(cn.velnovex.edog.R.id.iv_guide_gps_info);
		guide_navi_show_no_gps = findViewById(cn.velnovex.edog.R.id.guide_navi_show_no_gps);

		// viewHolder is still null here, so this call changes no title text; its only effect is
		// the null check.
		updateTitleBarStatus();
		showNoGPSView(false);
	}

	public void setViewHolder(MapMainViewHolder viewHolder) {
		this.viewHolder = viewHolder;
		// An already-disabled provider produces no listener event, so the holder is told at once
		// with a STOPPED event; in this branch the second argument is normally false.
		if(!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))){
			viewHolder.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED, lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
		}
	}

	/**
	 * Shows the guidance panel only when the GPS provider is enabled; otherwise it shows the
	 * animated no-GPS panel instead.
	 */
	public void startNavi() {
		isNaviGuiding = true;
		hideMapMainTitleView();
		if (!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			showNaviGuideView(false);
			showNoGPSView(true);
			
		} else {
			showNaviGuideView(true);
			showNoGPSView(false);

		}
		updateTitleBarStatus();
	}

	/**
	 * Passed to setSmallGpsState; any value other than NAVI_TYPE_GPS_WEEK selects the steady GPS
	 * icon.
	 */
	private static final int NAVI_TYPE_GPS_WEEK = 0;
	private static final int NAVI_TYPE_GPS_STRONG = 1;

	public void updateNaviGuide(CTBNaviGuide guideInfo) {
		// Builds a drawable name from the turn code; for example, turnIcon "3" looks up wti_3.
		// getIdentifier returns 0 when no such drawable exists, and the code then falls back to
		// wti_1. turnIcon must be non-null, because equalsIgnoreCase is called on it below.
		String iconName = "drawable/wti_" + guideInfo.turnIcon;
		int turnIconRes = context.getResources().getIdentifier(iconName,
				"drawable", context.getPackageName());
		if (turnIconRes <= 0) {
			turnIconRes = R.drawable.wti_1;
		}
		img_guide_turn.setImageResource(turnIconRes);
		
		if (!guideInfo.turnIcon.equalsIgnoreCase("reroute")) {

			Spannable nextTurnDistanceSpan = CTBUitls.getRemainDisContainsHou(
					getContext(), guideInfo.remainTurnDistance, 20);
			txt_turn_next_distance.setText(nextTurnDistanceSpan);
			txt_current_road_name.setText("从"+guideInfo.roadName);
			txt_next_road_name.setText(guideInfo.nextRoadName);
			img_guide_turn.setVisibility(View.VISIBLE);
			img_progress.setVisibility(View.GONE);
			img_progress.stop();
		} else {
			UMengClickAgent.onEvent(context, R.string.umeng_key_rout_replan);
			img_guide_turn.setVisibility(View.INVISIBLE);
			// For a reroute, the turn arrow is replaced by the running progress view, and the
			// distance and road fields show the off-route and replanning text.
			img_progress.setVisibility(View.VISIBLE);
			img_progress.start();

			img_progress.setImageResource(turnIconRes);
			txt_turn_next_distance.setText("偏离路线");
			txt_next_road_name.setText("重新规划中");
		}

		Configuration config = context.getResources().getConfiguration();
		// The remaining-time and remaining-distance views are looked up on each call and
		// null-checked, so a layout without them is skipped without error.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TextView txt_remain_time = (TextView) findViewById(cn.velnovex.edog.R.id.txt_remain_time);
			TextView txt_remain_distance = (TextView) findViewById(cn.velnovex.edog.R.id.txt_remain_distance);
			if (txt_remain_time != null) {
				txt_remain_time.setText(CTBUitls.getRemainTime(context,
						guideInfo.remainTotalTime));
			}
			if (txt_remain_distance != null) {
				txt_remain_distance.setText(CTBUitls.getRemainDis(context,
						guideInfo.remainTotalDistance, 15));
			}
		}
	}

	public void stopNavi() {
		// Besides restoring the search view, this hides the guidance panel but leaves the no-GPS
		// panel as it was.
		viewHolder.showSearchView(true);
		showMapMainTitleView();
		showNaviGuideView(false);
		updateTitleBarStatus();
		isNaviGuiding = false;
	}

	public void showMapMainTitleView() {
		viewHolder.showSearchView(true);
		guide_navi_show.setVisibility(View.GONE);
	}

	public void hideMapMainTitleView() {
		viewHolder.showSearchView(false);
		guide_navi_show.setVisibility(View.VISIBLE);
	}

	/**
	 * GPS信号改变
	 */
	private GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
		// Runs for every GpsStatus event, including frequent satellite updates. Only STARTED
		// changes the panels; STOPPED only logs an event, and all events are forwarded to the
		// holder together with the current provider state.
		public void onGpsStatusChanged(int event) {

			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				UMengClickAgent.onEvent(context, R.string.umeng_key_astart_gpson);
				showNoGPSView(false);
				// After GPS returns, the guidance panel is shown again only during navigation, so
				// an idle map stays free of it.
				if(isNaviGuiding){
					showNaviGuideView(true);
				}

				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				UMengClickAgent.onEvent(context, R.string.umeng_key_astart_gpsoff);
				break;
			}



            if(viewHolder != null){
                viewHolder.onGpsStatusChanged(event, lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
            }
		}
	};
	private View guide_navi_show;
	private View guide_navi_show_turn_info;
	private ImageView img_guide_turn;
	private TextView txt_turn_next_distance;
	private TextView txt_current_road_name;
	private TextView txt_next_road_name;
	private MProgressView img_progress;
	private ImageView iv_guide_gps_info;
	private View guide_navi_show_no_gps;

	/**
	 * Three outcomes: when not navigating, both panels are hidden; when navigating with GPS off,
	 * the no-GPS panel is shown; when navigating with GPS on, the guidance panel is shown with the
	 * steady GPS icon. setGpsWeekLater follows the same path but uses the animated weak-signal
	 * icon.
	 */
	public void setGpsStrongger() {
		if(!isNaviGuiding){
			showNoGPSView(false);
			showNaviGuideView(false);
		}else{
			if(!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))){
				showNoGPSView(true);
				showNaviGuideView(false);
				
			}else{
				showNoGPSView(false);
				showNaviGuideView(true);
				setSmallGpsState(NAVI_TYPE_GPS_STRONG);

			}
			
		}
	}

	public void setGpsWeekLater() {
		if(!isNaviGuiding){
			showNoGPSView(false);
			showNaviGuideView(false);
		}else{
			if(!(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))){
				showNoGPSView(true);
				showNaviGuideView(false);
				
			}else{
				showNoGPSView(false);
				showNaviGuideView(true);
				setSmallGpsState(NAVI_TYPE_GPS_WEEK);

			}
		}
	}

	class NetWorkStateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Only CONNECTIVITY_ACTION is added to the filter, so this check matches every
			// broadcast the receiver is registered for.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				updateTitleBarStatus();
			}
			
			// Stores the current network type in the shared user data on each broadcast, so other
			// code can read it without querying again.
			CurrentUserData.getInstance().currentNetType = NetworkUtil.getNetType(context);

		}

	}

	private NetWorkStateChangeReceiver mNetWorkStateChangeReceiver;
	private LayoutInflater inflater;
	private Context context;
	private LocationManager lm;

	private void registerNetWorkStateChangeReceiver() {
		mNetWorkStateChangeReceiver = new NetWorkStateChangeReceiver();
		IntentFilter netWorkStateChangefilter = new IntentFilter();
		netWorkStateChangefilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netWorkStateChangefilter.setPriority(1000);
		context.registerReceiver(mNetWorkStateChangeReceiver,
				netWorkStateChangefilter);
	}

	private void unregisterNetWorkStateChangeReceiver() {
		context.unregisterReceiver(mNetWorkStateChangeReceiver);
		// Clearing the field is how onAttachedToWindow knows the listener and receiver were
		// removed and must be registered again.
		mNetWorkStateChangeReceiver = null;
	}

	public void updateTitleBarStatus() {
		if (viewHolder != null)
            // 2: voice prompts turned off
            if (MapConfigs.NAVI_PLAY_VOICE_TYPE == 2) {
                viewHolder.setTopTitleMsg("声音已关闭，请在菜单中打开");
            } else {
                if (NetworkUtil.getNetType(context) == NetworkUtil.NET_TYPE.TYPE_NET_WORK_DISABLED
                        && !(lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                    UMengClickAgent.onEvent(context, R.string.umeng_key_ntc_all_bad);
                }
                // A disabled network takes priority over GPS. When both are down, the all-bad
                // event above and the network-bad event here are both logged.
                if (NetworkUtil.getNetType(context) == NetworkUtil.NET_TYPE.TYPE_NET_WORK_DISABLED) {
                    UMengClickAgent.onEvent(context, R.string.umeng_key_ntc_net_bad);
                    viewHolder.setTopTitleMsg(context.getString(R.string.notice_network_not_available));
                } else {
                    if (!(lm
                            .isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                        // This local reads the guiding state from CTBNaviFragment and hides the
                        // field of the same name. Both branches clear the title; they differ only
                        // in whether the GPS-bad event is logged.
                        boolean isNaviGuiding = CTBNaviFragment.getInstance().isGuiding();

                        if (!isNaviGuiding) {
                            UMengClickAgent.onEvent(context, R.string.umeng_key_ntc_gps_bad);
                            viewHolder.setTopTitleMsg(null);
                        } else {
                            viewHolder.setTopTitleMsg(null);
                        }
                    } else {
                        viewHolder.setTopTitleMsg(null);
                    }
                }
            }
	}

	private void showNoGPSView(boolean bShow) {
		if (bShow) {
			guide_navi_show_no_gps.setVisibility(View.VISIBLE);
			ImageView imgNoGPS = (ImageView) guide_navi_show_no_gps
					.findViewById(cn.velnovex.edog.R.id.img_no_gps);
			// When the drawable is not an AnimationDrawable or is null, the cast or start call
			// throws, the exception is swallowed, and the icon stays static.
			try {
				AnimationDrawable animIcon = (AnimationDrawable) imgNoGPS
						.getDrawable();
				animIcon.start();
			} catch (Exception e) {
			}
		} else {
			guide_navi_show_no_gps.setVisibility(View.GONE);
		}
	}

	private void showNaviGuideView(boolean bShow) {
			if (bShow) {
				guide_navi_show_turn_info.setVisibility(View.VISIBLE);
			} else {
				guide_navi_show_turn_info.setVisibility(View.GONE);
			}
	}

	private void setSmallGpsState(int type) {
		iv_guide_gps_info.setVisibility(View.VISIBLE);
		// Finds the same image id inside guide_navi_show that the iv_guide_gps_info field already
		// refers to, then swaps its drawable.
		ImageView imgNoGPS = (ImageView) guide_navi_show
				.findViewById(cn.velnovex.edog.R.id.iv_guide_gps_info);
		if (type == NAVI_TYPE_GPS_WEEK) {
			imgNoGPS.setImageResource(R.drawable.anim_no_gps_small);
			try {
				AnimationDrawable animIcon = (AnimationDrawable) imgNoGPS
						.getDrawable();
				animIcon.start();
			} catch (Exception e) {
			}
		} else {
			imgNoGPS.setImageResource(R.drawable.icon_map_has_gps_s);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After construction the receiver field is non-null, so the first attach registers nothing
		// again; only an attach after a detach registers the listener and receiver again.
		if (mNetWorkStateChangeReceiver == null) {
			try {
				lm.addGpsStatusListener(gpsListener);
			} catch (UnsupportedOperationException e) {
			}
			registerNetWorkStateChangeReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// The same UnsupportedOperationException guard as in the constructor applies when the
			// listener is removed.
			lm.removeGpsStatusListener(gpsListener);
		} catch (UnsupportedOperationException e) {
		}
		unregisterNetWorkStateChangeReceiver();
		super.onDetachedFromWindow();
	}

}
