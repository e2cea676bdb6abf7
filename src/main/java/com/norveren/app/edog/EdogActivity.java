/*
 * Runs a speed-camera warning screen. Location fixes come from the Baidu client or from a replayed
 * gps.log and are converted to android Location objects. Each one goes through onLocationChange,
 * where CameraPointProcesser matches it against known points; a newly matched point can be voiced,
 * and the screen shows speed, heading, coordinates and the current event. Each fix can also send
 * an EdogGetPoints request for a box tilted toward the heading, and its RespListener callbacks
 * update the processor's request state and point list. The last fix, prompt and location type are
 * cached so onConfigurationChanged can rebuild the layout and redraw, and a HUD mode flips the
 * panel in landscape.
 */
package com.norveren.app.edog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.sharelogin.model.ShareWindowManager;
import cydelor.group.sharelogin.model.SnsShareParam;
import cydelor.group.utils.PictureTakenUtils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norveren.app.edog.CameraPointProcesser.CameraPrompt;
import com.norveren.app.search.common.Util;
import com.velnovex.app.file.FileCache;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own location listener, network response listener and click handler, so all callbacks
 * share the fields below.
 */
public class EdogActivity extends CTBActivity implements RespListener,
		BDLocationListener, View.OnClickListener {
	private static final String TAG = EdogActivity.class.getName();
	private View layout_edog_main_top;
	private View layout_main_hud;
	private View layout_main_event;
	private ImageView main_gps_icon;
	private TextView main_gps_text;
	private TextView main_tv_time;
	private TextView main_tv_distance;
	private TextView main_tv_speed;
	private TextView main_tv_direction;
	private TextView main_tv_eventname;
	private Button main_btn_hud;
	private ImageView main_iv_eventicon;
	private Button main_btn_exit_hud;
	private ImageView edog_iv_share;

	private View layout_main_bottom;
	private TextView main_bottom_tv_direction;
	private TextView main_bottom_tv_speed;
	private TextView main_bottom_tv_lat;
	private TextView main_bottom_tv_lng;
	private ImageView main_bottom_iv_setting;
	
	private View main_tv_neterr;
	/**
	 * Keeps the offline banner's visibility across setUpRootView, which inflates a fresh layout
	 * that would otherwise drop it.
	 */
	private int errViewState = View.GONE;

	/**
	 * Last fix, prompt and location type, kept so a configuration change can redraw the screen
	 * without waiting for a new fix.
	 */
	private Location mLocation;
	private CameraPrompt mCameraPrompt;
	private int locationType;

	private boolean isHUD;

	/**
	 * Period of the clock refresh driven by updateRunnable, in milliseconds.
	 */
	private static final int UPDATE_INTERVAL_TIME = 2 * 1000;

	/**
	 * Set in onPause; updateRunnable reads it to decide whether to reschedule itself.
	 */
	private boolean isPause;
	private NetWorkStateChangeReceiver mNetWorkStateChangeReceiver;

	/**
	 * Used only to post runnables onto the thread that created the activity; it handles no
	 * messages itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Feeds replayed log points into the same path as live fixes, always tagged as location type
	 * 61 so the GPS-present icon shows; speed is copied without the clamp and scale applied to
	 * live fixes.
	 */
	public class MyTrackLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out
					.println(EdogActivity.class.getName()
							+ " onReceiveLocation By simulate");
			Location loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setAccuracy(location.getRadius());
			loc.setAltitude(location.getAltitude());
			loc.setBearing(location.getDirection());
			loc.setLatitude(location.getLatitude());
			loc.setLongitude(location.getLongitude());
			loc.setSpeed(location.getSpeed());
			loc.setTime(System.currentTimeMillis());
			onLocationChange(loc, 61);
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before setGPSState touches the GPS icon and text.
		setUpRootView();
		// locationType is still 0 here, so the screen starts in the animated no-GPS state.
		this.setGPSState(locationType);

		// Mode 2 turns off all navigation voice while this screen runs; onDestroy restores the
		// configured mode.
		this.setNaviVoice(2);

		SettingPreferences.getSettingValue(this, "moni_edog", false);

		getLocationClient(this).registerLocationListener(this);
		getLocationClient(this).start();
		registerNetWorkStateChangeReceiver();
		
		// Until this assignment, location callbacks find cameraPntProc null and skip point
		// matching and requests.
		cameraPntProc = CameraPointProcesser.getInstance(this);
	}

	/**
	 * Inflates the layout and rebinds every view field and listener; it runs again on each
	 * configuration change. The exit-HUD button may be absent from a layout, hence its null check.
	 */
	private void setUpRootView() {
		setContentView(R.layout.activity_edog_main);
		this.layout_edog_main_top = findViewById(R.id.layout_edog_main_top);
		this.layout_main_hud = findViewById(R.id.layout_main_hud);
		this.layout_main_event = findViewById(R.id.layout_main_event);
		this.main_gps_icon = (ImageView) findViewById(R.id.main_gps_icon);
		this.main_gps_text = (TextView) findViewById(R.id.main_gps_text);
		this.main_tv_time = (TextView) findViewById(R.id.main_tv_time);
		this.main_tv_eventname = (TextView) findViewById(R.id.main_tv_eventname);
		this.main_tv_distance = (TextView) findViewById(R.id.main_tv_distance);
		this.main_tv_direction = (TextView) findViewById(R.id.main_tv_direction);
		this.main_tv_speed = (TextView) findViewById(R.id.main_tv_speed);
		this.edog_iv_share = (ImageView) findViewById(R.id.edog_iv_share);
		edog_iv_share.setOnClickListener(this);

		this.main_btn_hud = (Button) findViewById(R.id.main_btn_hud);
		this.main_btn_exit_hud = (Button) findViewById(R.id.main_btn_exit_hud);
		this.main_iv_eventicon = (ImageView) findViewById(R.id.main_iv_eventicon);
		this.main_btn_hud.setOnClickListener(this);
		if (this.main_btn_exit_hud != null)
			this.main_btn_exit_hud.setOnClickListener(this);

		this.layout_main_bottom = findViewById(R.id.layout_main_bottom);
		this.main_bottom_tv_direction = (TextView) findViewById(R.id.main_bottom_tv_direction);
		this.main_bottom_tv_speed = (TextView) findViewById(R.id.main_bottom_tv_speed);
		this.main_bottom_tv_lat = (TextView) findViewById(R.id.main_bottom_tv_lat);
		this.main_bottom_tv_lng = (TextView) findViewById(R.id.main_bottom_tv_lng);
		this.main_bottom_iv_setting = (ImageView) findViewById(R.id.main_bottom_iv_setting);
		main_bottom_iv_setting.setOnClickListener(this);

		main_tv_neterr = findViewById(R.id.main_tv_neterr);
		// Restores the state saved by onConfigurationChanged; on first creation it is GONE.
		main_tv_neterr.setVisibility(errViewState);
	}

	/**
	 * Type 61 shows the static GPS icon and hides the text; any other value shows the text and
	 * starts the frame animation, and if the drawable is not an AnimationDrawable the failed cast
	 * is swallowed.
	 */
	private void setGPSState(int locType) {
		this.locationType = locType;
		if (locType == 61) {
			main_gps_text.setVisibility(View.INVISIBLE);
			main_gps_icon.setImageResource(cydelor.group.R.drawable.icon_map_has_gps_s);
		} else {
			main_gps_text.setVisibility(View.VISIBLE);
			main_gps_icon.setImageResource(cydelor.group.R.drawable.anim_no_gps_small);
			try {
				AnimationDrawable animIcon = (AnimationDrawable) main_gps_icon
						.getDrawable();
				animIcon.start();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Renders one fix. The event panel is shown only for a prompt whose type EdogEventPointType
	 * knows, and hidden otherwise; heading, speed and coordinates are drawn only for a non-null
	 * location, so a null location leaves the previous values on screen.
	 */
	private void setViewData(Location location, CameraPrompt pntDisplayOnRoad,
			int locationType) {
		this.mLocation = location;
		this.mCameraPrompt = pntDisplayOnRoad;

		setGPSState(locationType);

		if (pntDisplayOnRoad != null
				&& EdogEventPointType.getTypeById(pntDisplayOnRoad.type) != null) {
			if (layout_main_event.getVisibility() == View.INVISIBLE) {
				layout_main_event.setVisibility(View.VISIBLE);
			}

			// Clears the previous icon so switching between a generated bitmap and a resource icon
			// does not leave the old one behind.
			main_iv_eventicon.setBackgroundDrawable(null);
			// These types get a generated icon with the prompt's speed drawn over the bg_cesu
			// background; every other type uses its static detail icon.
			if (pntDisplayOnRoad.type == 1 || pntDisplayOnRoad.type == 4
					|| pntDisplayOnRoad.type == 41
					|| pntDisplayOnRoad.type == 74
					|| pntDisplayOnRoad.type == 75
					|| pntDisplayOnRoad.type == 76
					|| pntDisplayOnRoad.type == 77
					|| pntDisplayOnRoad.type == 78
					|| pntDisplayOnRoad.type == 79
					|| pntDisplayOnRoad.type == 80
					|| pntDisplayOnRoad.type == 81
					|| pntDisplayOnRoad.type == 82
					|| pntDisplayOnRoad.type == 84) {
				Bitmap bitmap = Util.getMergeImageMap(this,
						pntDisplayOnRoad.speed, cydelor.group.R.drawable.bg_cesu, 2F,
						android.R.color.black, 25F);
				main_iv_eventicon.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bitmap));
			} else {
				main_iv_eventicon
						.setBackgroundResource(EdogEventPointType
								.getTypeById(pntDisplayOnRoad.type).detailIconResId);
			}

			String name = getResources().getString(
					EdogEventPointType.getTypeById(pntDisplayOnRoad.type).nameStrResId);
			// Shown as the raw lastMatchDistance number with no formatting.
			String distance = "" + pntDisplayOnRoad.lastMatchDistance;
			main_tv_distance.setText(distance);
			main_tv_eventname.setText(name);
		} else {
			if (layout_main_event.getVisibility() == View.VISIBLE)
				layout_main_event.setVisibility(View.INVISIBLE);
		}

		if (null != location) {
			String courseStr;
			// Eight labels, with 30-degree bands around the four cardinal points and 60-degree
			// bands between them: 350 gives 北, 75 gives 东北, 80 gives 东. A bearing of exactly 345
			// matches no range and falls through to 西北.
			if (location.getBearing() > 345 || location.getBearing() < 15) {
				courseStr = "北";
			} else if (location.getBearing() >= 15
					&& location.getBearing() <= 75) {
				courseStr = "东北";
			} else if (location.getBearing() > 75
					&& location.getBearing() < 105) {
				courseStr = "东";
			} else if (location.getBearing() >= 105
					&& location.getBearing() <= 165) {
				courseStr = "东南";
			} else if (location.getBearing() > 165
					&& location.getBearing() < 195) {
				courseStr = "南";
			} else if (location.getBearing() >= 195
					&& location.getBearing() <= 255) {
				courseStr = "西南";
			} else if (location.getBearing() > 255
					&& location.getBearing() <= 285) {
				courseStr = "西";
			} else {
				courseStr = "西北";
			}

			// Speed is truncated to a whole number, and the same string feeds both the top and
			// bottom views.
			String speed = "" + (int) location.getSpeed();
			main_tv_direction.setText(courseStr);
			main_tv_speed.setText(speed);

			main_bottom_tv_direction.setText((int) location.getBearing() + "° "
					+ courseStr);
			main_bottom_tv_speed.setText(speed + "km/h");

			// Degrees, minutes and seconds come from truncating each remainder: 31.5125 gives
			// 0.5125*60 = 30.75 minutes and 0.75*60 = 45 seconds, shown as 31° 30′ 45″.
			double lat = location.getLatitude();
			double minites = (lat - (int)lat) * 60;
			double seconds = (minites - (int)minites) * 60;
			main_bottom_tv_lat.setText((int)lat + "° " + (int)minites + "′ " + (int)seconds + "″");

			double lon = location.getLongitude();
			double lon_minites = (lon - (int)lon) * 60;
			double lon_seconds = (lon_minites - (int)lon_minites) * 60;
			main_bottom_tv_lng.setText((int) lon + "° " + (int)lon_minites + "′ " + (int)lon_seconds + "″");
		}
	}

	private void updateCurrentTime() {
		// Null-checked in case the inflated layout has no clock view.
		if (null != main_tv_time) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			main_tv_time.setText(format.format(new Date(System
					.currentTimeMillis())));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Must be read before setUpRootView replaces the view, or the current offline state is
		// lost.
		this.errViewState = main_tv_neterr.getVisibility();
		
		setUpRootView();
		updateCurrentTime();
		// Redraws from the cached fix so the new layout is not blank until the next location
		// arrives.
		setViewData(this.mLocation, this.mCameraPrompt, this.locationType);
		// When landscape was requested, HUD mode is entered 200 ms later, after the new layout has
		// been set up.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setHudMood(true);
				}
			}, 200);
		}

	}

	/**
	 * Replaced each time the HUD mode changes.
	 */
	private Animation animation;

	/**
	 * Entering HUD hides the top and bottom bars and starts a Rotate3dAnimation from 0 to 180 on
	 * the HUD panel, pivoted at half its width and height and kept at its end state by
	 * setFillAfter. Leaving shows the bars again and runs the same rotation without fill-after.
	 * Nothing happens if the layout has no HUD panel.
	 */
	private void setHudMood(boolean hud) {
		if (layout_main_hud != null) {
			if (hud) {
				isHUD = true;
				main_btn_hud.setBackgroundResource(cydelor.group.R.drawable.icon_exit_hud);
				layout_main_bottom.setVisibility(View.GONE);
				layout_edog_main_top.setVisibility(View.GONE);

				// Deferred by 50 ms, so the panel's width and height are read after the bars have
				// been hidden.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						animation = new Rotate3dAnimation(0, 180,
								layout_main_hud.getWidth() / 2,
								layout_main_hud.getHeight() / 2, 180, false);
						animation.setFillAfter(true);
						layout_main_hud.startAnimation(animation);
					}
				}, 50);
			} else {
				isHUD = false;
				main_btn_hud.setBackgroundResource(cydelor.group.R.drawable.icon_hud);
				layout_main_bottom.setVisibility(View.VISIBLE);
				layout_edog_main_top.setVisibility(View.VISIBLE);

				animation = new Rotate3dAnimation(0, 180,
						layout_main_hud.getWidth() / 2,
						layout_main_hud.getHeight() / 2, 180, false);
				animation.setFillEnabled(true);
				layout_main_hud.startAnimation(animation);
			}
		}

	}

	/**
	 * Reply to the request sent by requestRectEventPoint: state 2 is recorded and the points are
	 * parsed into the processor. Responses of other types are ignored.
	 */
	@Override
	public void onSuccess(BaseData data) {
		if (data instanceof EdogGetPoints) {
			if (cameraPntProc != null) {
				cameraPntProc
						.setDataRequestState(2);
				cameraPntProc.parseCameraPromptList((EdogGetPoints) data);
				Log.i(TAG, "points on sucess");
			}
		}
	}

	/**
	 * Network errors and failures both record state 3 and give the processor no points.
	 */
	@Override
	public void onNetError(BaseData data) {
		if (data instanceof EdogGetPoints) {
			if (cameraPntProc != null) {
				cameraPntProc
						.setDataRequestState(3);
				Log.i(TAG, "points on net error");
			}
		}
	}

	@Override
	public boolean onFailed(BaseData data) {
		if (data instanceof EdogGetPoints) {
			if (cameraPntProc != null) {
				cameraPntProc
						.setDataRequestState(3);
				Log.i(TAG, "points on fail");
			}
		}
		return false;
	}

	/**
	 * Handles every fix, whether live, replayed or from the GPS-loss watchdog. It matches points,
	 * voices a newly seen one, redraws, then may request more points. It is skipped once isDestory
	 * is set.
	 */
	public void onLocationChange(Location location, int locationType) {
		System.out.println(EdogActivity.class.getName() + " onLocationChange ");
		if (!isDestory) {
			System.out.println(EdogActivity.class.getName()
					+ " onLocationChange " + isDestory);
			if (cameraPntProc != null) {
				System.out.println(EdogActivity.class.getName()
						+ " onLocationChange cameraPntProc");
				CameraPrompt pnt = cameraPntProc.filterCameraPoints(location);
				if (pnt != null) {
					// Voice is considered only when a point id first becomes the current match;
					// later fixes with the same id go straight to redrawing.
					if (mCurNotificationPntID != pnt.id) {
						mCurNotificationPntID = pnt.id;

						String playVoiceText = cameraPntProc
								.getEventVoiceString(pnt);

						int shortestDistance2Voice = cameraPntProc
								.getShortestEventTriggleDistance(playVoiceText);

						// Voice plays only while the remaining distance is still greater than the
						// shortest trigger distance for this text. With 300 remaining and a
						// shortest of 200 it plays and the point is marked noticed; at 150 nothing
						// plays and the point is not marked.
						if (pnt.lastMatchDistance > shortestDistance2Voice) {
							cameraPntProc.setCameraNoticed(pnt.id);

							PlayVoiceManager
									.getInstance(this)
									.playVoice(
											cameraPntProc
													.getEventVoiceResId(pnt));
							Log.e(TAG, "id=" + pnt.id + " type=" + pnt.type
									+ " lastMatchDistance="
									+ pnt.lastMatchDistance + " matchInTimes="
									+ pnt.matchInTimes + " loc_dir="
									+ cameraPntProc.getCarDirection(location)
									+ " event_dir=" + pnt.dir + " lng="
									+ pnt.lng + " lat=" + pnt.lat
									+ " has play voice");
						}
					}

					// The event panel shows the point only once bPlayedNotiVoice is set; otherwise
					// the fix is drawn with no event.
					if (pnt.bPlayedNotiVoice) {
						setViewData(location, pnt, locationType);
					} else {
						setViewData(location, null, locationType);
					}
				} else {
					setViewData(location, null, locationType);
				}
			}

			// Runs even when no point matched, so new points can be fetched as the car moves.
			requestRectEventPoint(location);
		}
	}

	/**
	 * Builds a box in coordinates scaled by 100000, where 1000 units is 0.01 degree, around the
	 * fix and widens two of its sides toward the heading's quadrant. The processor decides whether
	 * a request is allowed, and state 1 is recorded before sending.
	 */
	private void requestRectEventPoint(Location loc) {
		if (loc != null
				&& cameraPntProc != null
				&& cameraPntProc
						.isAllowRequestEventPoint(loc)) {
			Log.i(TAG, "points on request");
			cameraPntProc
					.setDataRequestState(1);
			int latSpan = 1000;
			int lngSpan = 1000;

			Location requestPoint = loc;

			int tllng = 0;
			int tllat = 0;
			int brlng = 0;
			int brlat = 0;
			// Example: latitude 31.25 and longitude 121.5 give lat 3125000 and lng 12150000,
			// top-left (3126000, 12149000) and bottom-right (3124000, 12151000).
			int lat = (int) (loc.getLatitude() * 100000);
			int lng = (int) (loc.getLongitude() * 100000);
			tllng = (int) (loc.getLongitude() * 100000 - lngSpan);
			tllat = (int) (loc.getLatitude() * 100000 + latSpan);
			brlng = (int) (loc.getLongitude() * 100000 + lngSpan);
			brlat = (int) (loc.getLatitude() * 100000 - latSpan);

			// widen the rectangle and shift the request point towards the heading
			int bearing = (int) loc.getBearing();
			// Bearings 270 to 360 widen the box west and north, 0 to 89 north and east, 90 to 179
			// east and south, and anything else west and south. In the example above, bearing 45
			// raises tllat to 3127000 and brlng to 12152000. The request point moves 0.005 degree
			// in the same direction.
			if (bearing >= 270 && bearing <= 360) {
				tllng -= latSpan;
				tllat += lngSpan;

				requestPoint.setLongitude(loc.getLongitude() - 0.005);
				requestPoint.setLatitude(loc.getLatitude() + 0.005);
			} else if (bearing >= 0 && bearing < 90) {
				tllat += lngSpan;
				brlng += latSpan;

				requestPoint.setLongitude(loc.getLongitude() + 0.005);
				requestPoint.setLatitude(loc.getLatitude() + 0.005);
			} else if (bearing >= 90 && bearing < 180) {
				brlng += latSpan;
				brlat -= lngSpan;

				requestPoint.setLongitude(loc.getLongitude() + 0.005);
				requestPoint.setLatitude(loc.getLatitude() - 0.005);
			} else {
				tllng -= latSpan;
				brlat -= lngSpan;

				requestPoint.setLongitude(loc.getLongitude() - 0.005);
				requestPoint.setLatitude(loc.getLatitude() - 0.005);
			}

			// The shifted point is handed to the processor before the request goes out.
			cameraPntProc.setRquestPoint(requestPoint);

			// lat and lng stay the unshifted centre of the fix.
			EdogGetPoints api = new EdogGetPoints(tllat, tllng, brlat, brlng,
					lat, lng, "");
			// The reply arrives through onSuccess, onNetError or onFailed on this activity.
			NetManager.getInstance().requestByTask(api, this);
		}
	}

	/**
	 * Refreshes the clock at once, then schedules the two-second tick that updateRunnable keeps
	 * alive until the activity is paused.
	 */
	protected void onResume() {
		super.onResume();

		isPause = false;

		updateCurrentTime();
		mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_TIME);
	}

	protected void onPause() {
		super.onPause();

		isPause = true;
	}

	/**
	 * In HUD mode, Back leaves HUD and unlocks the orientation instead of closing the screen.
	 */
	public void onBackPressed() {
		if (isHUD) {
			setHudMood(false);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Reschedules itself every UPDATE_INTERVAL_TIME while not paused. The first run after onPause
	 * updates once more and stops, and onResume starts it again.
	 */
	Runnable updateRunnable = new Runnable() {
		public void run() {
			updateCurrentTime();
			if (!isPause) {
				mHandler.postDelayed(updateRunnable, UPDATE_INTERVAL_TIME);

			} else {
				mHandler.removeCallbacks(updateRunnable);
			}

		}
	};

	/**
	 * The receiver toggles the offline banner on each connectivity broadcast and is unregistered
	 * in onDestroy.
	 */
	private void registerNetWorkStateChangeReceiver() {
		mNetWorkStateChangeReceiver = new NetWorkStateChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		registerReceiver(mNetWorkStateChangeReceiver, filter);
	}

	private void unregisterNetWorkStateChangeReceiver() {
		unregisterReceiver(mNetWorkStateChangeReceiver);
		mNetWorkStateChangeReceiver = null;
	}

	@Override
	protected void onDestroy() {
		// Teardown: the processor is released and nulled, replay is stopped, navigation voice is
		// restored to MapConfigs.NAVI_PLAY_VOICE_TYPE, and the receiver, voice player and location
		// listener are removed.
		UMengClickAgent.onEvent(this,
				cydelor.group.R.string.umeng_key_Electronicdog_OUT);

		cameraPntProc.release();
		// Once nulled, location and response callbacks that check cameraPntProc skip all point
		// work.
		cameraPntProc = null;
		
		// Clearing the log lines first means a replay step already queued finds posIndex past the
		// list and does not repost.
		gpsLogs.clear();
		stopGPSLog();

		setNaviVoice(MapConfigs.NAVI_PLAY_VOICE_TYPE);

		this.unregisterNetWorkStateChangeReceiver();
		PlayVoiceManager.getInstance(this).destory();
		getLocationClient(this).unRegisterLocationListener(this);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_btn_hud:
			// Already in landscape: lock landscape and enter HUD at once. In portrait only the
			// rotation is requested; HUD mode then comes from onConfigurationChanged if the
			// rotation is delivered there.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (!isHUD) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					setHudMood(true);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.main_btn_exit_hud:
			if (isHUD) {
				setHudMood(false);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		// The settings icon behaves like Back, so it leaves HUD mode first if HUD is active.
		case R.id.main_bottom_iv_setting:
			onBackPressed();
			break;
		case R.id.edog_iv_share:
			shareEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the bundled share icon as a PNG to the screenshot path, then passes that path as both
	 * share images; if the write fails, the path is still used.
	 */
	private void shareEvent() {
		UMengClickAgent.onEvent(this,
				cydelor.group.R.string.umeng_key_Electronicdog_Share);

		SnsShareParam shareParam = new SnsShareParam();
		String content = "十一出行，陌生的地方能给我新鲜感，但陌生的路况又让我望而却步。自从有了行路通电子狗，一切尽在掌握。";
		String title = "罚单神马的最讨厌，电子狗嗅觉敏锐帮你躲";
		shareParam.shareContent = content;
		shareParam.shareTitle = title;
		shareParam.shareUrl = "http://www.edog-share.example/post/index.php/share/edogShare";

		try {
			Bitmap temp = BitmapFactory.decodeResource(this.getResources(),
					cydelor.group.R.drawable.icon_share_edog);
			temp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(
					PictureTakenUtils.getScreenshotSDPath(this)));
			temp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		shareParam.shareImage = PictureTakenUtils.getScreenshotSDPath(this);
		shareParam.shareQQImg = PictureTakenUtils.getScreenshotSDPath(this);

		ShareWindowManager swm = ShareWindowManager.getInstance(this);

		swm.setEventPrefix(getString(cydelor.group.R.string.umeng_key_Electronicdog_share_prefix));

		// The share popup is shown at the bottom, relative to the share icon.
		swm.showShareGravityView(edog_iv_share, Gravity.BOTTOM, 0, 0,
				"poi_detail", shareParam);
	}

	/**
	 * For live fixes, negative speed is clamped to 0 and the result is scaled by 1.07, so 50
	 * becomes 53.5 and -3 becomes 0. mLocation is set before onLocationChange so the GPS-loss
	 * watchdog can reuse this fix.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		System.out.println(EdogActivity.class.getName()
				+ " onReceiveLocation By BaiDu");
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setAccuracy(location.getRadius());
		loc.setAltitude(location.getAltitude());
		loc.setBearing(location.getDirection());
		loc.setLatitude(location.getLatitude());
		loc.setLongitude(location.getLongitude());
		loc.setSpeed((location.getSpeed() < 0 ? 0 : location.getSpeed()) * 1.07f);
		loc.setTime(System.currentTimeMillis());
		mLocation = loc;
		int locType = location.getLocType();
		// When this branch is not taken, the fix refreshes gpsLocationTime and makes sure the
		// watchdog thread is running.
		if (locType != 61
				&& this.mLastLocType == 61) {
			locType = 61;
		} else {
			gpsLocationTime = System.currentTimeMillis();
			startScanGpsLost();
		}
		onLocationChange(loc, locType);
	}

	/**
	 * Time of the last fix that reset the watchdog; 0 until then.
	 */
	private long gpsLocationTime = 0;
	/**
	 * True while the watchdog thread loops; cleared on the main thread after a loss has been
	 * reported.
	 */
	private boolean isScanning = false;

	// reports a lost GPS fix when no location has arrived for 10 seconds
	private void startScanGpsLost() {
		if (!isScanning) {
			isScanning = true;
			// Polls once a second. After 10 seconds with no refresh, it posts a lost-fix update to
			// the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (isScanning) {
						Long time = System.currentTimeMillis();
						if (time - gpsLocationTime > 10000) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									// Reports the loss as a zero-speed fix with location type 0,
									// reusing the last position or an empty Location if none
									// arrived, and ends the loop; the next live fix starts it
									// again.
									if (mLocation == null)
										mLocation = new Location(
												LocationManager.GPS_PROVIDER);
									mLocation.setSpeed(0);
									mLastLocType = 0;
									onLocationChange(mLocation,
											0);
									isScanning = false;

								}
							});

						}

						try {
							Thread.sleep(1000);
						} catch (final InterruptedException e) {
						}
						;
					}
				}
			}).start();
		}
	}

	/**
	 * Shows main_tv_neterr when NetworkUtil reports the network disabled and hides it otherwise.
	 */
	class NetWorkStateChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (NetworkUtil.getNetType(EdogActivity.this) == NetworkUtil.NET_TYPE.TYPE_NET_WORK_DISABLED) {
					main_tv_neterr.setVisibility(View.VISIBLE);
				} else {
					main_tv_neterr.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Starts at -1, so the first matched point id counts as new.
	 */
	private int mCurNotificationPntID = -1;
	/**
	 * Set to 0 by the watchdog and read in onReceiveLocation.
	 */
	private int mLastLocType = 0;

	private CameraPointProcesser cameraPntProc = null;
	/**
	 * Replay runs on the main looper, so replayed fixes update the views on the UI thread.
	 */
	private Handler trackHandler = new Handler(Looper.getMainLooper());
	private ArrayList<String> gpsLogs = new ArrayList<String>();
	/**
	 * Replay starts at index 100, skipping the first hundred log lines.
	 */
	private int posIndex = 100;
	private MyTrackLocationListener mMyTrackLocationListener = new MyTrackLocationListener();

	/**
	 * Mode 0 enables client, guide and all voice; mode 1 keeps guide and all voice but disables
	 * client voice; mode 2 turns everything off. Other values change nothing.
	 */
	private void setNaviVoice(int type) {
		switch (type) {
		case 0:
			CTBNaviFragment.isPlayClientVoice = true;
			CTBNaviFragment.getInstance().enableGuideVoice(true);
			CTBNaviFragment.getInstance().enableAllVoice(true);
			break;
		case 1:
			CTBNaviFragment.isPlayClientVoice = false;
			CTBNaviFragment.getInstance().enableGuideVoice(true);
			CTBNaviFragment.getInstance().enableAllVoice(true);
			break;
		case 2:
			CTBNaviFragment.isPlayClientVoice = false;
			CTBNaviFragment.getInstance().enableGuideVoice(false);
			CTBNaviFragment.getInstance().enableAllVoice(false);
			break;
		default:
			break;
		}
	}

	// ////////////////////////////////////////////////////////
	//
	// 以下为GPS模拟Log 代码
	//
	// ////////////////////////////////////////////////////////

	public void startGPSLog() {
		// Loads gps.log from the SD card into gpsLogs, stopping at the first line of one character
		// or fewer, then starts replay. Any exception is only printed and replay is not started.
		try {
			FileInputStream fis;
			BufferedReader bufferReader;
			Reader reader;
			String line;

			fis = new FileInputStream(new File(
					FileCache.getInstance().getValidSdCardPath() + "/gps.log"));
			reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			bufferReader = new BufferedReader(reader);

			line = bufferReader.readLine();
			while (line != null && line.length() > 1) {
				gpsLogs.add(line);
				line = bufferReader.readLine();
			}
			fis.close();
			trackHandler.post(gpsLogRunnable);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels a replay step that is still pending.
	 */
	public void stopGPSLog() {
		if (trackHandler != null) {
			trackHandler.removeCallbacks(gpsLogRunnable);
		}
	}

	/**
	 * Each line splits on commas into longitude, latitude, speed, direction and time, with
	 * direction cut at its first space; "121.5,31.25,40,90,t" replays longitude 121.5, latitude
	 * 31.25 at speed 40, heading 90. Lines with speed under 1 are skipped after 10 ms, others are
	 * replayed as a fix and followed 1.5 s later. The end of the list, or a line with fewer than
	 * four fields, ends playback because nothing is reposted.
	 */
	public Runnable gpsLogRunnable = new Runnable() {
		@Override
		public void run() {
			if (posIndex < gpsLogs.size()) {
				String item = gpsLogs.get(posIndex);
				posIndex++;
				String[] param = item.split(",");
				if (param.length >= 4) {
					double longitude = Double.parseDouble(param[0]);
					double latitude = Double.parseDouble(param[1]);
					double speed = Double.parseDouble(param[2]);
					if (speed < 1) {
						trackHandler.postDelayed(gpsLogRunnable, 10);
					} else {
						double direction = Double.parseDouble(param[3]
								.split(" ")[0]);
						String time = param[4];
						BDLocation l = new BDLocation();
						l.setLatitude(latitude);
						l.setLongitude(longitude);
						l.setLocType(61);
						l.setSpeed((float) speed);
						l.setDirection((float) direction);
						l.setTime(time);
						mMyTrackLocationListener.onReceiveLocation(l);
						trackHandler.postDelayed(gpsLogRunnable, 1500);
					}
				}
			}
		}
	};
}
