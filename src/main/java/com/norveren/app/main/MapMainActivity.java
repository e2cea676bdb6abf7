/*
 * Main map screen that links the map, navigation and real-time-event (RTT) fragments and reacts to
 * broadcasts, new intents, location updates, calls and keys. Most state changes go through
 * mainThreadHandler, which the base class shares. Dialog callbacks, the key handler and helper
 * methods post message codes to it, and its switch updates the view holder, the navigation
 * fragment and the shared CurrentUserData. Navigation is a chain of messages: requestNavi asks for
 * routes, the route-result case picks a route screen or resumes directly, MAIN_MSG_WHAT_DRAW_ROUTE
 * starts guiding, guide updates drive periodic better-route checks, and MAIN_MSG_WHAT_STOP_NAVI
 * ends it. One mDialog slot holds the current dialog fragment, and start-up layers are shown one
 * after another through OnLayerDismissListenerImp calling showUgcActive again.
 */
package com.norveren.app.main;

import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cydelor.group.MyFriendActivity;
import cydelor.group.R;
import cydelor.group.message.NoticeActivity;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.utils.NotificationUtil;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.map.CTBRTTFragment;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.model.NavigationReport;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.model.UserPoint;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerMapEvent;
import cn.velnovex.edog.maps.overlay.MarkerParkingObject;
import cn.velnovex.edog.maps.overlay.MarkerUserPoint;
import cn.velnovex.edog.maps.rule.MapRule;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.sharesdk.framework.ShareSDK;

import com.autonavi.rtt.EventPoint;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.model.BDEventClick;
import com.norveren.android.maps.model.BDEventConfig;
import com.norveren.android.maps.model.BDEventPoint;
import com.norveren.android.maps.model.BitmapDescriptor;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.android.navi.CTBNavi;
import com.norveren.android.navi.CTBNaviBriefSegment;
import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.android.navi.CTBNaviRouteIndex;
import com.norveren.android.vtdapi.PermissionListener;
import com.norveren.app.chatroom.ChatRecorderManager;
import com.norveren.app.chatroom.ChatRoomActivity;
import com.norveren.app.fragment.ActiveGuideFragment;
import com.norveren.app.fragment.TicketActiveFragment;
import com.norveren.app.listener.OnLayerDismissListener;
import com.norveren.app.offlinemap.LaunchOLMap;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.view.NotificationController;
import com.norveren.app.parking.ParkingToWhereActivity;
import com.norveren.app.search.LoginReceiver;
import com.norveren.app.search.SearchPoiDetailActivity;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.track.HomeOfficeSettingActivity;
import com.norveren.app.track.TrackMultiRouteActivity;
import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.utils.ReportHelper;
import com.norveren.app.utils.UploadTrackHelper;
import com.norveren.app.view.MVideoRecordService;
import com.norveren.app.view.NavigationReportDialog;
import com.norveren.app.view.VoiceCache;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.redpackets.RedPacketInfo;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.msgbox.FriendEventMessage;
import com.velnovex.net.protocal.model.parking.ParkingInfo;
import com.velnovex.net.protocal.model.point.ReportEvent;
import com.velnovex.net.protocal.model.trace.UploadMileage;
import com.velnovex.net.protocal.model.user.GetUserInfo;
import com.velnovex.net.protocal.utils.NetworkUtil;
import com.velnovex.push.FriendEvent;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements PermissionListener because onCreate passes this activity to the VTD manager init;
 * both callbacks only pass the outcome to the view holder.
 */
public class MapMainActivity extends CTBMapBaseActivity implements
		PermissionListener {

	/**
	 * Intent actions handled in onNewIntent. Each selects one branch there, and intents with none
	 * of them still go through the POI link, parking and gift checks at its end.
	 */
	public static final String ACTION_CHAT_ROOM = "chat_room";
	public static final String ACTION_REPORT_EVENT_POINT_WITH_PICTURE = "report_event_point_with_picture";
	public static final String ACTION_REQUEST_ROUTE = "request_route_by_poi";
	public static final String ACTION_START_NAVI = "start_navi";
	public static final String ACTION_START_SIMULATE_NAVI = "start_simulate_navi";
	public static final String ACTION_START_WEB = "start_web";
	public static final String EXTRA_CHAT_ROOM_VISIBLE = "chat_room_visible";
	public static final String EXTRA_EVENT_PICTURE = "event_picture";
	public static final String EXTRA_EVENT_TYPE = "event_type";
	public static final String EXTRA_MISSION_TASKID = "mission_taskid";
	public static final String EXTRA_MISSION_TASKTYPE = "mission_tasktype";
	public static final String EXTRA_NAVI_CONTROL_VIEW_ALL_VISIBLE = "control_view_all";
	public static final String EXTRA_NAVI_CONTROL_VIEW_COLOR_ROAD_VISIBLE = "control_view_color_road";
	public static final String EXTRA_NAVI_DESTPOINT = "dest_poi";
	public static final String EXTRA_NAVI_STARTPOINT = "start_poi";
	public static final String EXTRA_ROUTE_NUM = "route_num";
	public static final String EXTRA_ROUTE_POINTS = "route_points";
	public static final String EXTRA_SHOW_CAPTION = "show_caption";
	/**
	 * Jam length threshold for getBetterRoute: a better route is requested only when
	 * naviFragment.getJamDistance(2000) returns more than this.
	 */
	public static final int JAM_DISTANCE = 1000;
	public static final int JAM_DISTANCE_FORTEST = 100;

	/**
	 * Created in onCreate after the navigation fragment is added. Several handler cases and the
	 * permission callbacks check it for null before use.
	 */
	public MapMainViewHolder viewHolder;

	/**
	 * Set true in onPause and false in onResume and onNewIntent. While true, report results fall
	 * back to toasts and showUgcActive returns at once.
	 */
	public boolean isPause = false; /* 是否离开该Activity */

	/**
	 * Set by restoreNaviDialog when CurrentUserData still marks guiding. While set,
	 * MAIN_MSG_WHAT_START_NAVI and ACTION_REQUEST_ROUTE skip the location check, the GPS dialog is
	 * not shown, and the next route result starts navigation on the first route. It is cleared by
	 * that route result, by the restore dialog's cancel button and by
	 * MAIN_MSG_WHAT_CLOSE_ERROR_NAVI.
	 */
	private boolean isRestoreNavi = false; /* 是否需要恢复导航 */

	/**
	 * These codes share one handler with CTBMapBaseActivity's codes from 256 to 310, so new values must not
	 * collide with either set.
	 */
	public static final int MAIN_MSG_WHAT_CREATE_GPS_DIALOG = 520;
	public static final int MAIN_MSG_WHAT_CREATE_CROWD_DIALOG = 521;
	public static final int MAIN_MSG_WHAT_LEFT_MENU_STOP_NAVI = 512;
	public static final int MAIN_MSG_WHAT_RETURN_CARLOCATION = 515;/* 返回车位置 */
	public static final int MAIN_MSG_WHAT_VIEW_REST_ROUTE = 514;/* 查看服务区信息 */
	public static final int MAIN_MSG_WHAT_QUIT = 516;/* 退出 */
	public static final int MAIN_MSG_WHAT_REPORT_POINTS_SUCCESS = 518;/* 上报成功 */
	public static final int MAIN_MSG_WHAT_REPORT_POINTS_FAIL = 531;/* 上报失败 */
	public static final int MAIN_MSG_WHAT_DOWNLOAD_OFFLINEMAP = 532;/* 下载离线地图 */
	public static final int MAIN_MSG_WHAT_HAS_MISSION = 533;
	public static final int MAIN_MSG_WHAT_MISSION_DIALOG_DISMISS = 534;
	public static final int MAIN_MSG_WHAT_MISSION_COMPLETE_DIALOG_DISMISS = 535;
	public static final int MAIN_MSG_WHAT_GPS_TOWEEK_THREE_SECOND_LATER = 537;/* GPS */
	public static final int MAIN_MSG_WHAT_SHOW_UGC_ACTIVE_VIEW = 528;/* 展示UGC活动界面 */
	public static final int MAIN_MSG_WHAT_NAVI_CONTROL_VIEW = 529;
	private static MapMainActivity mainActivity;
	public static boolean isShareWeiChat = false;
	public static String TagMapMian = "MapMain";
	private Intent goToWEB;
	private Recent recent;
	/**
	 * The one dialog fragment tracked by this screen. Every place that shows a new one dismisses
	 * the current one first, so at most one tracked dialog is open; DialogUtils dialogs are held
	 * in separate fields.
	 */
	private MapMainDialogFragment mDialog;
	/**
	 * Returns the instance that onCreate stored most recently, or null if none has been created in
	 * this process.
	 */
	public static MapMainActivity getInstance() {
		return mainActivity;
	}
	/**
	 * Registered in onCreate for the push and offline-speech actions. Dispatches on the int extra
	 * type, which is -1 when absent: 1 and 3 go to the view holder, 2 opens a message panel built
	 * from string extras, and 4 fetches one friend event by id. The action check at the end runs
	 * for every broadcast, whatever its type.
	 */
	protected BroadcastReceiver baseBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", -1);
			Log.d("debug", "mapmain type:"+type);
			if (type == 1 || type == 3) {
				viewHolder.receiverMessage(type);
			} else if (type == 2) {
				// Type 2 reads its fields from the extras bundle with casts. A missing key yields
				// null, which is passed on to the panel unchanged.
				String nickname = (String) intent.getExtras().get("nickname");
				String portrait = (String) intent.getExtras().get("portrait");
				String pid = (String) intent.getExtras().get("pid");
				String fromuid = (String) intent.getExtras().get("fromuid");
				Long time = intent.getLongExtra("time", 0);
				String eventDes = intent.getStringExtra("eventDes");
				viewHolder.showMapDidiMessagePanel(nickname, portrait,pid,fromuid,time,eventDes,
						mapFragment);
			}else if (type == 4) {
				String id = intent.getStringExtra("id");
				final boolean showEvent = intent.getBooleanExtra("showEvent", false);
				if (!TextUtils.isEmpty(id)) {
					// Requests the friend event with this id through NetManager. Only onSuccess
					// acts: it copies the response into a FriendEvent, and the error and failure
					// callbacks do nothing.
					FriendEventMessage getMessage = new FriendEventMessage("7", "2",
							"0", null, id, null, null);

					NetManager.getInstance().requestByTask(getMessage,
							new RespListener() {

								@Override
								public void onSuccess(BaseData data) {
									if (data instanceof FriendEventMessage) {
										FriendEventMessage getMessage = (FriendEventMessage) data;
										FriendEvent ffe = new FriendEvent();
										ffe.pid = getMessage.p
												.get(0).p;
										// Coordinates arrive as decimal strings and are multiplied
										// by 10 before use as map coordinates, so 3991234 becomes
										// 39912340. pid, type and time must also parse as numbers
										// for Integer.valueOf and Long.valueOf.
										ffe.lat = Integer
												.valueOf(getMessage.p.get(0).lat) * 10;
										ffe.lng = Integer
												.valueOf(getMessage.p.get(0).lon) * 10;
										ffe.type = Integer
												.valueOf(getMessage.p.get(0).t);
										ffe.uname = getMessage.p
												.get(0).un;
										ffe.upic = getMessage.p.get(0).pic;
										ffe.time = Long
												.valueOf(getMessage.p.get(0).pt);
										// With showEvent, the event is rebuilt as an EventPoint
										// marker and opened in the event panel at once. Otherwise
										// only an entry button for it is shown.
										if(showEvent){
											EventPoint eventPoint = new EventPoint();
											if (!TextUtils.isEmpty(ffe.pid)) {
												// An empty id keeps the EventPoint default instead
												// of passing an empty string to Integer.valueOf.
												eventPoint.pid = Integer.valueOf(ffe.pid);
											}
											if (!TextUtils.isEmpty(ffe.uid)) {
												eventPoint.uid = Integer.valueOf(ffe.uid);
											}
											eventPoint.lat = ffe.lat;
											eventPoint.lng = ffe.lng;
											eventPoint.eventType = ffe.type;
											eventPoint.timestamp = (int)ffe.time;
											
											// Builds a centred, fixed, visible marker at the event
											// position, wrapped in MarkerMapEvent so the view
											// holder's event panel can display it.
											MarkerOptions options = new MarkerOptions();
											options.anchor(0.5f, 0.5f);
											options.position(new LatLng(eventPoint.lat,
													eventPoint.lng));
											options.draggable(false);
											options.visible(true);
											MarkerMapEvent markerMapEvent = new MarkerMapEvent(mapFragment,
													options, eventPoint);
											viewHolder.showEventPanel(
													mapFragment, markerMapEvent);
										}else {
											viewHolder.showEventBtn(ffe,
													mapFragment);
										}

									}
								}

								@Override
								public void onNetError(BaseData data) {
									if (data instanceof FriendEventMessage) {

									}
								}

								@Override
								public boolean onFailed(BaseData data) {
									if (data instanceof FriendEventMessage) {
									}
									return false;
								}
							});
				}
			}
			// Offline speech is started or stopped 200 ms later through the handler, not inside
			// onReceive itself.
			if (!TextUtils.isEmpty(intent.getAction())) {
				if (intent.getAction().equals("init_offline_speech")) {
					mainThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MapVoiceController.getInstance().initOfflineSpeech(MapMainActivity.this);
						}
					}, 200);
				} else if (intent.getAction().equals("stop_offline_speech")) {
					mainThreadHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							MapVoiceController.getInstance().stopOfflineSpeech();
						}
					}, 200);
				}
			}
		}
	};
	/**
	 * Created on the first accepted location update, then fed every later currentBDLocation.
	 */
	private UploadTrackHelper mUploadTrackHelper;
	
	/**
	 * Holds the exit confirmation shown while offline maps are still downloading, so its own click
	 * handler can dismiss it.
	 */
	private DialogUtils dialog;
	/**
	 * 
	 * 地图主要逻辑main线程处理
	 * 
	 */
	public MainHandler mainThreadHandler = new MainHandler() {

		@Override
		public void handleMessage(Message msg) {
			// The base class handles the message first. This switch then adds the codes declared
			// here and also reacts to codes not declared in this class, such as
			// MAIN_MSG_WHAT_DRAW_ROUTE.
			super.handleMessage(msg);

			switch (msg.what) {

			// Offers parking near the destination when the navigation fragment has one, otherwise
			// near the current location.
			case MAIN_MSG_WHAT_NAVI_ARRIVING_DESTINATION: {
				LatLng latlng = getMyLocation();
				if(MapMainActivity.this.naviFragment != null && MapMainActivity.this.naviFragment.getDestPoint() != null)
					latlng = MapMainActivity.this.naviFragment.getDestPoint().getLocation();
				viewHolder.enableParking(true, latlng);
				UMengClickAgent.onEvent(MapMainActivity.this, R.string.umeng_key_homelt_auto_p);
			}
				break;

			// Resets the better-route state first, so that the distance checks in case MAIN_MSG_WHAT_UPDATE_NAVIINFO start
			// from zero for this trip.
			case MAIN_MSG_WHAT_DRAW_ROUTE: {// 启动导航

				// Clears the route dialog and any popup marker, announces and records the trip
				// unless this is a reroute, then shows the navigation panels and starts GPS
				// guidance.
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				initBiduInfo();
				
				// A parking popup marker is logged by its item type, 2 or 3, and its parking
				// overlay state is reset. Any other popup marker is removed from the map by id.
				if (viewHolder.getPopupMarker() != null) {
					MMarker marker = viewHolder.getPopupMarker();
					if (marker instanceof MarkerParkingObject) {
						MarkerParkingObject markerParkingObject = (MarkerParkingObject) marker;
						ParkingInfo.ParkingItem item = markerParkingObject.parkingItem;
						if (item.type == 2) {
							UMengClickAgent.onEvent(MapMainActivity.this, R.string.umeng_key_p_nav_fp);
						}else if ((item.type == 3)) {
							UMengClickAgent.onEvent(MapMainActivity.this, R.string.umeng_key_p_nav_pp);
						}
						viewHolder.didAddParkingMarker(false);
					}else {
						if(viewHolder.getPopupMarker().marker != null){
							mapFragment.getCTBMap().removeMarker(viewHolder.getPopupMarker().marker.getId());
						}
					}
					 
				}
				if(viewHolder.isPopupWindowShown()){
					viewHolder.hidePopupWindow();
				}

				// A reroute skips the spoken summary, the locus start and the friend count, so
				// these run for a fresh route and not for each reroute.
				if (naviFragment != null && !naviFragment.isReRoute()) {

					CTBNaviRouteIndex index = naviFragment.getNaviRouteIndex(naviFragment
							.getCurrentNaviRouteId());
					naviFragment
							.playText("开始导航，全程"
									+ CTBUitls.getRemainDis(
											getApplicationContext(),
											index.allDistance,
											15).toString()
									+ ",大约需要"
									+ CTBUitls.getRemainTime(
											getApplicationContext(),
											index.allTime).toString());

					naviFragment
							.startLocus(
									naviFragment.getStartPoint().getLocation(),
									naviFragment.getDestPoint().getLocation(),
									getCurrentUser().naviStartAddress,
									getCurrentUser().naviDestAddress);
					// Adds the size of the RTT fragment's fake user point list to
					// NavigationReport.carNaviFriendNum for this trip.
					int userSize = rttFragment.getFakeUserPointLists().size();
					NavigationReport
							.getInstance().carNaviFriendNum += userSize;

				}
				viewHolder.updateNaviControlView(true, true);
				if(naviFragment != null){
					viewHolder.updateNaviRoadColor(naviFragment.getRouteInfo(naviFragment.getCurrentNaviRouteId()).segments,true);
				}
				if(naviFragment != null){
					naviFragment.startGPSNavi();
				}
				viewHolder.enableNaviPanel(true);
				viewHolder.closeTrafficIndex();

				// Set last, so case MAIN_MSG_WHAT_UPDATE_NAVIINFO starts accepting guide updates only once the panels are
				// ready.
				getCurrentUser().isGuiding = true;
			}
				break;

			// Scheduled by retryGpsSettingsDelayed. While the fresh_man setting is true, which is
			// its default, nothing is shown and the check is pushed back another 30 seconds.
			case MAIN_MSG_WHAT_CREATE_GPS_DIALOG: {
				if(SettingPreferences.getSettingValue(MapMainActivity.this, "fresh_man", true)){
					retryGpsSettingsDelayed(true);
					break;
				}
				LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

				if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					// During a navigation restore no dialog is shown. The check repeats after 30
					// seconds while fewer than two dialogs have been shown, or while guidance is
					// running.
					if (isRestoreNavi) {
						if (gpsNoticeDialogShowTimes < 2 || (naviFragment != null && naviFragment.isGuiding())) {
							retryGpsSettingsDelayed(true);
						}
						break;
					}

					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}

					// Dialog type 1 asks for GPS. The right button, or a message with what 1,
					// opens the system location settings with request code 1000, and
					// onActivityResult turns that return into another check. The left button
					// schedules a delayed recheck under the same two-dialog rule.
					mDialog = MapMainDialogFragment.newInstance(
							1,
							new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									if (msg.what == cn.velnovex.edog.R.id.button_normal_dialog_right
											|| msg.what == 1) {
										UMengClickAgent.onEvent(MapMainActivity.this, R.string.umeng_key_ntc_gps_set);
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										try {
											startActivityForResult(intent, 1000);
										} catch (Exception e) {

										}
									}

									if (msg.what == cn.velnovex.edog.R.id.button_normal_dialog_left) {
										if (gpsNoticeDialogShowTimes < 2 || (naviFragment != null && naviFragment.isGuiding())) {
											retryGpsSettingsDelayed(true);
										}
									}
									mDialog.dismissAllowingStateLoss();
									return false;
								}
							}));
					FragmentTransaction tran = getSupportFragmentManager()
							.beginTransaction();
					tran.add(mDialog, "dialog");
					tran.addToBackStack(null);
					tran.commitAllowingStateLoss();
					
					// Counted after the commit, so the callbacks compare the updated number. After
					// the first dialog the count is 1, and a left press reschedules. After the
					// second the count is 2, and a left press reschedules only while
					// naviFragment.isGuiding().
					gpsNoticeDialogShowTimes++;
				}
			}
				break;
			// Ignored until the base class has a currentBDLocation. The body runs only while the
			// root view is shown or not yet available. It reads car_dir, car_position and
			// car_speed from the bundle, and car_speed defaults to 0.
			case MAIN_MSG_WHAT_UPDATE_TBT_CAR_LOCATION: {// 位置更新
				if (currentBDLocation == null) {
					break;
				}

				View mainRootView = viewHolder.getRootView();
				if (mainRootView == null || mainRootView.isShown()) {
					int carDir = msg.getData().getInt("car_dir");
					LatLng carPosition = msg.getData().getParcelable(
							"car_position");
					int carSpeed = msg.getData()
							.getInt("car_speed", 0);
					viewHolder.updateSpeedBtn(carSpeed);
					
					// Above speed 3 the GPS notice stops. At 3 or below the notice alarm starts,
					// but only while the app runs in the background.
					if(carSpeed > 3){
						/**stop notice**/
						GPSNoticeHelper.getInstance(MapMainActivity.this).stopGpsNotice();
					}else{
						/**start alram **/
						if(CTBActivity.isRunningBackGround)
						GPSNoticeHelper.getInstance(MapMainActivity.this).startGpsNoticeAlarm();
					}
					
					if (naviFragment.isGuiding()) {
						// While guiding, location type 61 marks the signal strong and restarts a
						// 3-second timer. When the timer fires it sets isThreeSecond, and the next
						// update that is not type 61 shows the weak state. Weak therefore appears
						// only after 3 seconds without a type-61 update.
						if (currentLocationType == 61) {

							if(mainThreadHandler.hasMessages(MAIN_MSG_WHAT_GPS_TOWEEK_THREE_SECOND_LATER)){
								mainThreadHandler.removeMessages(MAIN_MSG_WHAT_GPS_TOWEEK_THREE_SECOND_LATER);
							}
							mainThreadHandler.sendEmptyMessageDelayed(MAIN_MSG_WHAT_GPS_TOWEEK_THREE_SECOND_LATER, 3000);

							viewHolder.setGpsStrongger();
							isThreeSecond = false;
						}else if(isThreeSecond){
							viewHolder.setGpsWeekLater();
						} 
					}

					// Each time MapConfigs.carDistance reaches 3000, one mileage upload is sent.
					// With newyear_task on and a logged-in user, saveMileage also adds 3. The
					// counter restarts at 0, so a reading of 3050 leaves 0 and not 50.
					if (MapConfigs.carDistance >= 3000) {
						MapConfigs.carDistance = 0;
						uploadMileage();
						if (SettingPreferences.getSettingValue(MapMainActivity.this, "newyear_task", true)) {
							if (isLogin()) {
								saveMileage(getCurrentUser().uid);
							}
						}
					}
					if(mUploadTrackHelper == null){
						mUploadTrackHelper = new UploadTrackHelper(MapMainActivity.this);
					}
					if(mUploadTrackHelper != null){
						mUploadTrackHelper.onTrackLocationCallBack(currentBDLocation);
					}
					// hasLocSucess turns true on the first accepted update, so restoreNaviDialog
					// runs once, after the first location is known.
					if (!hasLocSucess) {
						hasLocSucess = true;
						restoreNaviDialog();
					}
				}
			}
				break;

			case MAIN_MSG_WHAT_RETURN_CARLOCATION: {

				// MAIN_MSG_WHAT_STOP_NAVI doubles as the car-following display-mode value.
				// Entering that mode re-centres on the vehicle with car-up orientation and
				// compass; if the mode is already set, those calls are skipped.
				if (currentMapDisplayMode != MAIN_MSG_WHAT_STOP_NAVI) {
					currentMapDisplayMode = MAIN_MSG_WHAT_STOP_NAVI;

					viewHolder
							.updateLocationIcon(currentMapDisplayMode);

					mapFragment.vehicleCenter();

					mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);
					mapFragment.enableCarCompass(true);
				}
				if (naviFragment != null && naviFragment.isGuiding()) {

					viewHolder.updateNaviControlView(true, naviFragment.isGuiding());

				}
				viewHolder.pauseNaviStatus(false);
				
			}

				break;
			// Opens the rest-area screen with the current guide, the TMC bar items for the route
			// and a destination label. An empty route id opens nothing, and any exception here is
			// swallowed.
			case MAIN_MSG_WHAT_VIEW_REST_ROUTE: {
				try {
					String routeId = naviFragment.getCurrentNaviRouteId();
					if (!routeId.equalsIgnoreCase("")) {
						Intent intent = new Intent(MapMainActivity.this,
								RestRouteInfoActivity.class);
						intent.putExtra(
								"navifragment_guideInfo",
								naviFragment.getCTBNaviGuide());
						intent.putExtra(
								"navifragment_tmcItems",
								naviFragment.getTmcBarItem(routeId));

						// Falls back to the stored naviDestAddress when the destination POI has an
						// empty name.
						intent.putExtra(
								"navifragment_destName",
								naviFragment.getDestPoint().getName()
										.equals("") ? getCurrentUser().naviDestAddress
										: naviFragment.getDestPoint().getName());
						startActivity(intent);
					}
				} catch (Exception e) {
				}

			}
				break;

			// Quit confirmation, shown only after the map has loaded. Its right button exits at
			// once unless OLCommonData.loadingCity lists downloads. In that case a second dialog
			// asks again, and its button 1 stops the downloader and its notification before
			// exitApp.
			case MAIN_MSG_WHAT_QUIT: {
				if (mapFragment != null && mapFragment.isMapLoaded()) {
					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}

					mDialog = MapMainDialogFragment.newInstance(
							4,
							new Handler(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message msg) {
									if (msg.what == cn.velnovex.edog.R.id.button_normal_dialog_right) {
										if (OLCommonData.loadingCity != null
												&& OLCommonData.loadingCity.size() > 0) {
											dialog = new DialogUtils(
													MapMainActivity.this,
													"提示",
													"有未下载完的离线地图，是否退出?",
													new DialogUtils.OnDialogSelectId() {

														@Override
														public void onClick(
																int whichButton) {
															dialog.dismiss();
															switch (whichButton) {
															case 1:
																CTBMapDownloadImpl
																		.getInstances(
																				MapMainActivity.this)
																		.destory();
																NotificationController.getInstace(
																				getApplicationContext())
																		.cancel();
																exitApp();
																break;

															default:
																break;
															}
														}
													}, 0);
											dialog.show();
										} else {
											exitApp();
										}
									}
									mDialog.dismissAllowingStateLoss();
									return false;
								}
							}));
					FragmentTransaction tran = getSupportFragmentManager()
							.beginTransaction();
					tran.add(mDialog, "dialog");
					tran.addToBackStack(null);
					tran.commitAllowingStateLoss();
				}

			}
				break;
			// Route-planning result. It first clears any popup marker and window as
			// MAIN_MSG_WHAT_DRAW_ROUTE does, then takes one of three paths. A restore starts
			// navigation on the first planned route, a pending first track opens
			// TrackMultiRouteActivity, and otherwise MultiRouteActivity opens unless
			// MultiRouteActivity.isMultiRouteRequest is set.
			case MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG: {// 路线规划完成
				if (viewHolder.getPopupMarker() != null) {
					MMarker marker = viewHolder.getPopupMarker();
					if (marker instanceof MarkerParkingObject) {
						viewHolder.didAddParkingMarker(false);
					}else {
						if(viewHolder.getPopupMarker().marker != null){
							mapFragment.getCTBMap().removeMarker(viewHolder.getPopupMarker().marker.getId());
						}
					}
				}
				if(viewHolder.isPopupWindowShown()){
					viewHolder.hidePopupWindow();
				}
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				try {
					if (isRestoreNavi) {
						if (naviFragment != null) {
							CTBNaviRouteIndex[] routeIndexes = naviFragment.getAllNaviRouteIndex();
							if (routeIndexes != null && routeIndexes.length > 0) {
								naviFragment.switchNaviRoute(routeIndexes[0].strRouteID);
								naviFragment.startNavi(naviFragment.getCurrentNaviRouteId());
							}
						} else {
							Toast.makeText(MapMainActivity.this, "抱歉，无法恢复导航",
									Toast.LENGTH_SHORT).show();
						}
						// The restore ends after this one route result, whether or not it started
						// navigation. isGuiding is cleared here, and MAIN_MSG_WHAT_DRAW_ROUTE sets
						// it again.
						isRestoreNavi = false;
						CurrentUserData.getInstance().isGuiding = false;
					} else if(HomeOfficeSettingActivity.isFirstTrack){
						if(naviFragment.getCTBNavi() != null){
							// Before another activity takes over, the navigation engine is unbound
							// from the map. onResume binds it again when this screen returns.
							naviFragment.getCTBNavi().unBindMap(mapFragment.getCTBMap());
						}
						Intent intent = new Intent(MapMainActivity.this,TrackMultiRouteActivity.class);
						startActivity(intent);
						HomeOfficeSettingActivity.isFirstTrack = false;
					}else if (!MultiRouteActivity.isMultiRouteRequest) {
						if(naviFragment.getCTBNavi() != null){
							naviFragment.getCTBNavi().unBindMap(mapFragment.getCTBMap());
						}
						Intent intent = new Intent(MapMainActivity.this,MultiRouteActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
				}
			}
				break;
			// Carries start and destination POIs in its bundle, for example from the restore
			// dialog. Outside a restore it refuses to start while the location is still 0,0 or no
			// location update has been accepted yet.
			case MAIN_MSG_WHAT_START_NAVI: {// 恢复导航时请求路线
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				if (!isRestoreNavi && ((getMyLocation().latitude == 0 && getMyLocation().longitude == 0) || !hasLocSucess)) {
					Toast.makeText(MapMainActivity.this, "正在定位中，无法启动导航...",
							Toast.LENGTH_SHORT).show();
					break;
				}
				Bundle bundle = msg.getData();
				PoiObject fristPoint = bundle
						.getParcelable(EXTRA_NAVI_STARTPOINT);
				PoiObject destPoint = bundle
						.getParcelable(EXTRA_NAVI_DESTPOINT);
				requestNavi(fristPoint, destPoint);
			}
				break;

			// Guide updates are ignored until case MAIN_MSG_WHAT_DRAW_ROUTE sets isGuiding. roadType is sampled once
			// after each start or recheck, because isUpdateRoadType is cleared right after the
			// read.
			case MAIN_MSG_WHAT_UPDATE_NAVIINFO: {// 更新导航引导信息
				if (getCurrentUser().isGuiding) {
					CTBNaviGuide guideInfo = (CTBNaviGuide)msg.obj;
					if (guideInfo != null) {
						viewHolder.updateNaviGuide(guideInfo);
						// The counter limit depends on the sampled road type: 5000 of
						// carDistanceForbidu for type 1 and 2000 for others. On type 1, an update
						// at 4900 does nothing, while one at 5000 resets the counter and asks for
						// a better route.
						if (isUpdateRoadType ) {
							roadType = guideInfo.roadType;
							isUpdateRoadType = false;
						}
						if (roadType == 1) {
							if (MapConfigs.carDistanceForbidu >= 5000) {
								MapConfigs.carDistanceForbidu = 0;
								// A user who declined an automatic better-route prompt has set
								// isUserCancel. That stops further automatic requests until
								// initBiduInfo clears it at the next MAIN_MSG_WHAT_DRAW_ROUTE,
								// although the counter is still reset.
								if (!isUserCancel ) {
									isUpdateRoadType = true;
									getBetterRoute();
								}

							}
						}else {
							if (MapConfigs.carDistanceForbidu >= 2000) {
								MapConfigs.carDistanceForbidu = 0;
								if (!isUserCancel) {
									isUpdateRoadType = true;
									getBetterRoute();
								}
							}
						}
						
					}
				}
			}

				break;

			// Cancels any pending GPS dialog, shows the trip report only if guidance was on, then
			// clears guiding and hides the navigation panels and the parking offer. The report
			// check must come before the flag is cleared, or it would never pass.
			case MAIN_MSG_WHAT_STOP_NAVI:// 结束导航
				if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG)) {
					mainThreadHandler.removeMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG);
				}

				if (getCurrentUser().isGuiding) {
					showNaviReportDialog();
				}
				getCurrentUser().isGuiding = false;

				viewHolder.enableNaviPanel(false);

				viewHolder.enableParking(false, getMyLocation());

				viewHolder.updateNaviControlView(true,false);

				break;

			// msg.obj carries the text to speak. A failed start also ends any pending restore and
			// closes the type-6 dialog that requestNavi opened.
			case MAIN_MSG_WHAT_CLOSE_ERROR_NAVI: {
				String result = (String) msg.obj;
				naviFragment.playText(result);// 播报

				if (isRestoreNavi) {
					isRestoreNavi = false;
					getCurrentUser().isGuiding = false;
				}
				
				isRestoreNavi = false;

				if (mDialog != null && mDialog.getCurrentDialogType() == 6) {
					mDialog.dismissAllowingStateLoss();
				}
			}
				break;

			case MAIN_MSG_WHAT_EVENT_PANEL:
				if (viewHolder != null) {
					EventPoint eventPoint = (EventPoint) msg.obj;
					int distance = msg.getData().getInt("distance");
					// The RTT fragment's user map is keyed by the uid as a string. A uid with no
					// entry passes null to the panel.
					GetUserInfo pointUserInfo = rttFragment.getUserInfoMap()
							.get("" + eventPoint.uid);
					viewHolder.showMapEventPanel(eventPoint, distance, pointUserInfo);
				}
				break;

			case MAIN_MSG_WHAT_DISMISS_EVENT_PANEL:
				if (viewHolder != null) {
					viewHolder.dismissMapEventPanel();
				}
				break;

			case MAIN_MSG_WHAT_NAVI_TMC_UPDATE:
				if (naviFragment != null) {
					viewHolder.updateNaviRoadColor(naviFragment.getRouteInfo(naviFragment.getCurrentNaviRouteId()).segments,true);
				}
				break;

			/** 路线技能切换 */
			case MAIN_MSG_WHAT_NAVI_ON_GET_JAM_RESULT: {
				// msg.obj tells whether the user asked for this check. arg1 10 means a better
				// route was found, and arg2 holds the time it saves, formatted in minutes for the
				// prompt.
				final boolean isManual = (Boolean) msg.obj;
				if (msg.arg1 == 10) {// 有最优路线
					if (mDialog != null) {
						mDialog.dismissAllowingStateLoss();
					}
					
					/**提示用户是否切换更优路线*/
					mDialog = MapMainDialogFragment.newInstance(
							13,
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									// The left button, or a message with what 13, declines. Only
									// an automatic check sets isUserCancel, so declining a manual
									// request never blocks the periodic checks.
									case 13:
									case cn.velnovex.edog.R.id.button_normal_dialog_left: {
										Toast.makeText(MapMainActivity.this, "测试-主动取消", Toast.LENGTH_SHORT).show();
										if (!isManual) {
											isUserCancel = true;
										}
										if (mDialog != null) {
											mDialog.dismissAllowingStateLoss();
										}
									
										break;
									}
									// Accepting switches to the jam-avoiding route and, after an
									// automatic prompt, re-enables automatic checks.
									case cn.velnovex.edog.R.id.button_normal_dialog_right: 
										if (mDialog != null) {
											mDialog.dismissAllowingStateLoss();
										}
										naviFragment.startJamRoute();
										if (!isManual) {
											isUserCancel = false;
										}
										Toast.makeText(MapMainActivity.this, "测试-已切换路线：", Toast.LENGTH_SHORT).show();
										
										break;
									default:
										break;
									}
								}
							});
					int saveTime = msg.arg2;
					mDialog.setMessage("发现一条更优路线，节省" + CTBUitls.getRemainMinuteTime(MapMainActivity.this, saveTime) + "是否切换？");
					mDialog.setCancelable(false);
					FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
					// Added under a tag made from its hash code, unlike the fixed dialog tag used
					// by the other cases.
					tran.add(mDialog, mDialog.hashCode() + "");
					tran.addToBackStack(null);
					tran.commitAllowingStateLoss();
				} else {// 没有更优路线
					// With no better route, only a manual check gets a spoken reply; automatic
					// checks stay silent.
					if (isManual) {
						naviFragment.playText("当前已是最优路线");
					}
				}
			}
				break;
			case MAIN_MSG_WHAT_NAVI_TO_BETTER_WAY: {
				String rid = msg.getData().getString("rid");
				if (naviFragment != null) {
					naviFragment.switchBetterRoute(rid);
				}
			}
				break;

			// Copies the parcelable board array into a list for the overlay manager. A missing or
			// mistyped array throws, and the case ends with nothing drawn.
			case MAIN_MSG_WHAT_NAVI_BOARDINFO_RETURN:// 路牌更新
				ArrayList<CTBBoardInfo> info = null;
				try {
					CTBBoardInfo[] array = 
							(CTBBoardInfo[])msg.getData().getParcelableArray("navi_board_info");
					info = new ArrayList<CTBBoardInfo>();
					for (int i = 0; i < array.length; i++) {
						info.add(array[i]);
					}
					mapFragment.getOverlayManager().didAddCTBBoardMarker(info);
				} catch (Exception e) {
					break;
				}
				break;

			case MAIN_MSG_WHAT_NAVI_REST_ROUTE: {
				boolean isOpen = (Boolean) msg.obj;
				viewHolder.updateRestRouteOpen(isOpen);
			}
				break;

			// A tap on BD event points. Type 1000 is the user-point type set up in initBDConfigs
			// and becomes a MarkerUserPoint; other types become a MarkerMapEvent. A single point
			// opens its popup. Several points are split into user and event lists under the keys
			// usersOverlays and eventOverlays for an aggregation list.
			case MAIN_MSG_WHAT_BD_QUERY_OUTPUT_EVENTOBJ:// 点击地图事件点
				if (msg.obj != null) {
					BDEventClick eventClick = (BDEventClick) msg.obj;
					BDEventPoint[] eventPoints = eventClick.eventPoints;
					if (eventClick.eventPoints.length == 1) {
						if (eventPoints[0].i2Type == 1000) {
							viewHolder.showPopupWindow(new MarkerUserPoint(new UserPoint(eventPoints[0])));
						} else {
							viewHolder.showPopupWindow(new MarkerMapEvent(new EventPoint(eventPoints[0])));
						}
					} else if (eventClick.i2EventNum > 1) {
						HashMap<String, ArrayList<MMarker>> aggregationOverlays = new HashMap<String, ArrayList<MMarker>>();
						ArrayList<MMarker> eventPointOverlayItems = new ArrayList<MMarker>();
						ArrayList<MMarker> userPointOverlayItems = new ArrayList<MMarker>();
						// Starts at 1000 and is overwritten by the first point's type, then passed
						// with the lists.
						int firstType = 1000;
						for (int i = 0; i < eventPoints.length; i++) {
							BDEventPoint point = eventPoints[i];
							if (i == 0) {
								firstType = point.i2Type;
							}
							if (point.i2Type == 1000) {
								userPointOverlayItems.add(new MarkerUserPoint(new UserPoint(point)));
							} else {
								eventPointOverlayItems.add(new MarkerMapEvent(new EventPoint(point)));
							}
						}
						aggregationOverlays.put("eventOverlays", eventPointOverlayItems);
						aggregationOverlays.put("usersOverlays", userPointOverlayItems);
						MMarker aggregationMarker = new MMarker(6);
						viewHolder.showEventAggregationList(aggregationMarker,
								aggregationOverlays, firstType);
					}
				}
				break;

			// Stop-guidance confirmation sent by the back key. The right button posts
			// MAIN_MSG_WHAT_STOP_NAVI, and the left one only closes the dialog.
			case MAIN_MSG_WHAT_LEFT_MENU_STOP_NAVI: {
				if (mDialog != null) {
					mDialog.dismissAllowingStateLoss();
				}
				mDialog = MapMainDialogFragment.newInstance(
						8,
						new Handler(new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								switch (msg.what) {
								case cn.velnovex.edog.R.id.button_normal_dialog_right:
									if (mDialog != null) {
										mDialog.dismissAllowingStateLoss();
									}
									mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_STOP_NAVI);
									break;
								case cn.velnovex.edog.R.id.button_normal_dialog_left:
									if (mDialog != null) {
										mDialog.dismissAllowingStateLoss();
									}
									break;
								default:
									break;
								}
								return false;
							}
						}));
				FragmentTransaction tran = getSupportFragmentManager()
						.beginTransaction();
				tran.add(mDialog, "left_menu_stop_navi_dialog");
				tran.addToBackStack(null);
				tran.commitAllowingStateLoss();
			}
				break;

			// Expects a Bundle in msg.obj holding the two EXTRA_NAVI_CONTROL_VIEW flags; an absent
			// flag reads as false.
			case MAIN_MSG_WHAT_NAVI_CONTROL_VIEW: {
				Bundle bundle = (Bundle)msg.obj;
				if (bundle != null) {
					viewHolder.updateNaviControlView(bundle.getBoolean(EXTRA_NAVI_CONTROL_VIEW_ALL_VISIBLE),bundle.getBoolean(EXTRA_NAVI_CONTROL_VIEW_COLOR_ROAD_VISIBLE));
				}
			}
				break;
				
			// msg.obj is a numeric string, parsed to float for the traffic index view.
			case MAIN_MSG_WHAT_DISPLAY_TRAFFIC_INDEX:
				viewHolder.openTrafficIndex(Float.valueOf((String)msg.obj),isFirstVisibleTrafficIndex);
				break;
				
			// addexp, user_level and experience are parsed only when they are all digits after
			// trimming, so " 12 " gives 12 while "-3" or "" gives 0. While paused, only a toast
			// appears and the in-map notice is skipped.
			case MAIN_MSG_WHAT_REPORT_POINTS_SUCCESS: {
				ReportEvent reportEvent = (ReportEvent)msg.obj;
				int exp = 0;
				int user_level = 0;
				int experience = 0;
				if(!TextUtils.isEmpty(reportEvent.addexp) && TextUtils.isDigitsOnly(reportEvent.addexp.trim())){
					exp = Integer.parseInt(reportEvent.addexp.trim());
				}
				if(!TextUtils.isEmpty(reportEvent.user_level) && TextUtils.isDigitsOnly(reportEvent.user_level.trim())){
					user_level = Integer.parseInt(reportEvent.user_level.trim());
				}
				if(!TextUtils.isEmpty(reportEvent.experience) && TextUtils.isDigitsOnly(reportEvent.experience.trim())){
					experience = Integer.parseInt(reportEvent.experience.trim());
				}
				if (isPause) {
					ToastUtil.showToast(MapMainActivity.this, R.string.upload_success, 3000);
					return;
				}

				viewHolder.openNotice(MapMainActivity.this.getString(R.string.upload_success),user_level,exp,experience,1);
			}

				break;
			// Result code 4093 shows the GPS error text and 4094 the too-frequent text, as a toast
			// while paused or in the map message bar otherwise. Any other code toasts the server
			// message, and a null event or empty code shows nothing.
			case MAIN_MSG_WHAT_REPORT_POINTS_FAIL: {
				ReportEvent reportEvent = (ReportEvent)msg.obj;
				if(reportEvent != null && !TextUtils.isEmpty(reportEvent.getRet())){
					String ret = reportEvent.getRet();
					if (ret.equals("4093")) {
						if (isPause) {
							ToastUtil.showToast(MapMainActivity.this, R.string.toast_report_gps_err, 3000);
							return;
						}
						viewHolder.showMsg(MapMainActivity.this.getString(R.string.toast_report_gps_err));
					}else if(ret.equals("4094")){
						if (isPause) {
							ToastUtil.showToast(MapMainActivity.this, R.string.toast_report_event_often, 3000);
							return;
						}
						viewHolder.showMsg(MapMainActivity.this.getString(R.string.toast_report_event_often));
					}else {
						ToastUtil.showToast(MapMainActivity.this, reportEvent.getMessage(), Toast.LENGTH_LONG);
					}
					
				}
				
			} 
				break;
			// Retry tick for downCurrentCityOLMap while the user's city is still unknown.
			case MAIN_MSG_WHAT_DOWNLOAD_OFFLINEMAP:{
				downCurrentCityOLMap();
			}
			break;
				
			// Shows a mission dialog only when the newyear_task setting is on. The task type and
			// id come from the bundle keys that saveMileage fills.
			case MAIN_MSG_WHAT_HAS_MISSION:
				if(SettingPreferences.getSettingValue(MapMainActivity.this, "newyear_task",true)){
					int taskType = msg.getData().getInt("mission_tasktype");
					int taskID = msg.getData().getInt("mission_taskid");
					boolean islogin  = isLogin();
					if(viewHolder != null )
						viewHolder.showMissionDialog(islogin,taskType,taskID);
				}				
				break;
				
			case MAIN_MSG_WHAT_MISSION_DIALOG_DISMISS:
				UMengClickAgent.onEvent(MapMainActivity.this,R.string.umeng_key_dialog_mission_auto_close);
				if(viewHolder != null )
					viewHolder.dismissMissionDialog();	

				break;

			case 	MAIN_MSG_WHAT_MISSION_COMPLETE_DIALOG_DISMISS:
				UMengClickAgent.onEvent(MapMainActivity.this,R.string.umeng_key_dialog_auto_close_share);
				if(viewHolder != null )
					viewHolder.dismissCompleteDialog();
				
				break;

			// Fires 3 seconds after the last type-61 location update while guiding; see the
			// location case above.
			case MAIN_MSG_WHAT_GPS_TOWEEK_THREE_SECOND_LATER:
				isThreeSecond = true;
				
				break;
			// Start-up path: handles a POI link in the launch intent, then begins the layer chain
			// in showUgcActive.
			case MAIN_MSG_WHAT_SHOW_UGC_ACTIVE_VIEW:
				gotoSearchPoi(getIntent());
				showUgcActive();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True until a type-61 update arrives while guiding; the 3-second timer message sets it back.
	 */
	private boolean isThreeSecond = true;
	/**
	 * When true, the next guide update copies its roadType. initBiduInfo and each automatic
	 * better-route request set it again.
	 */
	private boolean isUpdateRoadType = true;
	/**
	 * Counts consecutive failed mileage uploads; see uploadMileage.
	 */
	private int retryUploadMileageTimes = 0;
	/**
	 * zoomTimes is the next slot in the three-slot zoomArray ring used by getZoomForThreeSecond,
	 * cycling 0, 1, 2. All slots start at -1.
	 */
	private int zoomTimes = 0;

	/**
	 * -1 means no zoom chosen yet, so updateMapStatusByCar takes its first speed-based value
	 * directly.
	 */
	private float maxZoomLevel = -1;
	private float[] zoomArray = { -1, -1, -1 };

	/**
	 * Speed seen by the previous updateMapStatusByCar call, used to detect a rise from below 5 to
	 * 5 or more.
	 */
	private int mLastSpeed = 0;
	/**
	 * Number of GPS dialogs shown since creation. From two on, rechecks continue only while
	 * guiding.
	 */
	private int gpsNoticeDialogShowTimes = 0;

	/**
	 * Handles intents delivered to the running screen. The car icon resource is refreshed first,
	 * then the action picks one branch. Every intent, whatever its action, then goes through the
	 * POI link, parking and gift checks before isPause is cleared.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		String car_res_string = SettingPreferences
				.getSetStringValue(this, "car_icon_res_name");
		if(TextUtils.isEmpty(car_res_string)){
			getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
		}else {
			// getIdentifier returns 0 when no drawable matches the stored name, and that 0 falls
			// back to icon_car_0 below.
			getCurrentUser().carResID = getResources().getIdentifier(car_res_string, "drawable", null);
		}
		if(getCurrentUser().carResID == 0){
			getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
		}
		if (MapMainActivity.ACTION_REPORT_EVENT_POINT_WITH_PICTURE.equals(intent.getAction())) {
			// Picture reports need location type 61. The event type defaults to 22 when absent,
			// and type 8 is refused above speed 40.
			if(getCurrentUser().currentLocType != 61){
				viewHolder.showMsg(this.getString(R.string.toast_gps_no_right));
				return;
			}
			int typeInt = intent.getIntExtra(MapMainActivity.EXTRA_EVENT_TYPE, 22);
			if (typeInt == 8 && getCurrentUser().speed > 40) {
				ToastUtil.showToast(this, R.string.toast_speed_traffic_jam, 1);
				return;
			}
			String path = intent.getStringExtra(MapMainActivity.EXTRA_EVENT_PICTURE);
			EventPointType.EventType type = EventPointType.getTypeById(typeInt);
			ReportHelper.reportEventPointWithPicture(this, getCurrentUser(), type, path);

		} else if (MapMainActivity.ACTION_START_NAVI.equals(intent.getAction())) {
			// Starts the already planned route if there is one. If GPS is off afterwards, the off
			// state is passed to the view holder.
			if (mDialog != null) {
				mDialog.dismissAllowingStateLoss();
			}
			if (naviFragment.getRouteInfo() != null) {
				naviFragment.startNavi(naviFragment.getCurrentNaviRouteId());
			}
			/**
			 * 当导航启动，但GPS没有打开时，则弹出打开GPS提示,
			 */
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

			if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				viewHolder.onGpsStatusChanged(2, lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
			}

		} else if (MapMainActivity.ACTION_START_SIMULATE_NAVI.equals(intent.getAction())) {
			// Simulated navigation runs the route named by the route_id extra.
			String routeId = intent.getStringExtra("route_id");
			naviFragment.startEmulatorNavi(routeId);

		} else if (MapMainActivity.ACTION_REQUEST_ROUTE.equals(intent.getAction())) {

			// Running guidance is torn down first: route overlays, navigation, fake users and the
			// processor go, and any pending GPS dialog is cancelled. The same location rule as
			// MAIN_MSG_WHAT_START_NAVI then decides whether the new route is requested.
			if (naviFragment != null && naviFragment.isGuiding()) {
				/* 停止勾画线 */
				mapFragment.getOverlayManager().removeFormMap();

				if (naviFragment != null) {
					naviFragment.stopNavi();
				}
				if(rttFragment != null){
					rttFragment.removeFakeUserLists();
				}
				processerUtils.stopNavi();
				getCurrentUser().isGuiding = false;

				viewHolder.enableNaviPanel(false);

				if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG)) {
					mainThreadHandler.removeMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG);
				}
			}

			if (isRestoreNavi || ((getMyLocation().latitude != 0 || getMyLocation().longitude != 0) && hasLocSucess)) {
				PoiObject start = (PoiObject) intent
						.getParcelableExtra(EXTRA_NAVI_STARTPOINT);
				PoiObject dest = (PoiObject) intent
						.getParcelableExtra(EXTRA_NAVI_DESTPOINT);
				requestNavi(start, dest);
			} else {
				Toast.makeText(this, "正在定位中，无法启动导航...",
						Toast.LENGTH_SHORT).show();

			}

		} else if (ACTION_CHAT_ROOM.equals(intent.getAction())) {
			
			// Both chat-room flags default to false when absent.
			boolean isVisible = intent.getBooleanExtra(EXTRA_CHAT_ROOM_VISIBLE, false);
			boolean isShowCaption = intent.getBooleanExtra(EXTRA_SHOW_CAPTION,false);
			viewHolder.updateChatOnMainMap(isVisible,isShowCaption);
			
		}else if("snsLogin".equalsIgnoreCase(intent.getAction())){
			
			// A snsLogin intent closes the app through exitApp.
			exitApp();
		}
		
		
		gotoSearchPoi(intent);
		gotoParkingToWhereActivity(intent);
		showMissionOpenGiftDialog(intent);
		isPause = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Return from the system location settings. During guidance GPS is rechecked at once,
		// otherwise after 30 seconds; nothing is scheduled if GPS is now on.
		if (1000 == requestCode) {
			if (naviFragment != null && naviFragment.isGuiding()) {
				retryGpsSettingsDelayed(false);
			}else {
				retryGpsSettingsDelayed(true);
			}

		}

		if (resultCode == RESULT_OK) {
			if (requestCode == 1010 && data != null) {
				// Request 1010 reports a chat point 500 ms later using lonlat, text, dir and speed
				// from the result; dir and speed default to 0.
				mainThreadHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						LatLng userPoint = data.getParcelableExtra("lonlat");
                        String chatMsg = data.getStringExtra("text");
                        Integer dir = data.getIntExtra("dir", 0);
                        Integer speed = data.getIntExtra("speed", 0);
                        ReportHelper.reportChatPointOnMap(MapMainActivity.this, getCurrentUser(),userPoint, dir, speed,
                        		chatMsg);
					}
				}, 500);
				
			} else if (requestCode == 1110 && data != null) {
				// Request 1110 copies msgsnum, 0 when absent, into the marker panel label and, if
				// it exists, the popup window.
				Log.d("debug", "onActivityResult:"+data.getIntExtra("msgsnum", 0));
				viewHolder.textView_map_marker_panel_message.setText(""+data.getIntExtra("msgsnum", 0));
				if (viewHolder.popupWindow != null) {
					viewHolder.popupWindow.setEventMsgNum(""+data.getIntExtra("msgsnum", 0));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the base class sees this subclass's handler from its
		// own onCreate onward; both then share one message queue.
		super.mainThreadHandler = mainThreadHandler;
		super.onCreate(savedInstanceState);
		mainActivity = this;
		// A start_web extra opens that URL in a viewer activity; a parse or launch failure is
		// ignored.
		String url = getIntent().getStringExtra("start_web");
		if(url != null && !TextUtils.equals(url, "")){
			// 打开浏览器请求页面
			try {
				Uri uri = Uri.parse(url);
				goToWEB = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(goToWEB);
			} catch (Exception e) {
			}
		}
		
		// Resets the driving_recorder setting to false on each creation, while onResume reads it
		// with a default of true.
		SettingPreferences.setSettingValue(MapMainActivity.this, "driving_recorder", false);
		
		registerFavoriteReceiver();
		setContentView(cn.velnovex.edog.R.layout.activity_map_main);
		notificationUtil = new NotificationUtil();

		/** 初始化Layer消失后重新加载活动Guide图片的接口 */
		layerDismissListener = new OnLayerDismissListenerImp();
		LaunchOLMap.getInstance(this).setLayerDismissListener(layerDismissListener);
		GPSNoticeHelper.getInstance(this);

		/**初始化车位图*/
		String car_res_string = SettingPreferences
				.getSetStringValue(this, "car_icon_res_name");
		if(TextUtils.isEmpty(car_res_string)){
			getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
		}else {
			getCurrentUser().carResID = getResources().getIdentifier(car_res_string, "drawable", null);
		}
		if(getCurrentUser().carResID == 0){
			getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
		}
	
		// The map fragment comes from the layout. The navigation and RTT fragments are added
		// without views under the tags navi and rtt, using state-loss commits, and the RTT
		// fragment also becomes the processor's event trigger listener.
		mapFragment = (CTBMapFragment) getSupportFragmentManager()
                .findFragmentById(cn.velnovex.edog.R.id.fragment_main_map);
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		naviFragment = CTBNaviFragment.getInstance();
		tran.add(naviFragment,"navi");
		tran.commitAllowingStateLoss();

		// Created after the navigation fragment is added and given the shared handler.
		viewHolder = new MapMainViewHolder(this,mainThreadHandler);
		
		rttFragment = new CTBRTTFragment();
		getSupportFragmentManager().beginTransaction().add(rttFragment,"rtt").commitAllowingStateLoss();
		processerUtils.setEventTriggerListener(rttFragment);

		// The three push actions and the two offline speech actions all go to
		// baseBroadcastReceiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ctbnewnet_push_friendevent");
		intentFilter.addAction("ctbnewnet_push_messagebox");
		intentFilter.addAction("ctbnewnet_push_mission_complete");
		intentFilter.addAction("init_offline_speech");
		intentFilter.addAction("stop_offline_speech");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerAppReceiver(baseBroadcastReceiver, intentFilter);
		
		// Launch-intent follow-ups come next: message box links, call-state listening, the current
		// city's offline map, parking and red-packet intents, and offline speech.
		gotoMessageBox();
		initPhoneStateListener();
		
		/**下载当前城市离线地图*/
		downCurrentCityOLMap();
		
		gotoParkingToWhereActivity(getIntent());
		showMissionOpenGiftDialog(getIntent());
		MapVoiceController.getInstance().initOfflineSpeech(this);
		
		/***
		 * sdk 初始化
		 */
		
		CTBActivity.mCTBsdkManager.CTBVTDManagerInit(MapConfigs.strCTBMapDir + "vtd/", "EXAMPLE_APP", this);
	}
	
	
	/**
	 * 初始化 地图事件点配置
	 */
	public void initBDConfigs(CTBMap mCtbMap){
		// Configures three event layers, each with the push, show and zoom-adjust control values
		// summed into one. Type 1000 uses user zoom scales with push off, type 3000 uses event
		// scales with push off, and type 2000 uses event scales with push on. A null map changes
		// nothing.
		if (mCtbMap != null) {
			List<BDEventConfig> bdEventConfigs = new ArrayList<BDEventConfig>();
			BDEventConfig bdEventConfig = new BDEventConfig();
			bdEventConfig.setI2Type(1000);
			bdEventConfig.setTypeControl(CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_PUSH
					.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_SHOW
							.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_ZOOMADJUSTSCALE
							.toIntValue());
			bdEventConfig.setIsPush(false);
			bdEventConfig.setIsShow(true);
			bdEventConfig.setZoomAdjustScales(MapRule.getInstance(this)
					.userZoomAdjustScales());
			bdEventConfigs.add(bdEventConfig);

			BDEventConfig bdEventConfigJam = new BDEventConfig();
			bdEventConfigJam.setI2Type(3000);
			bdEventConfigJam.setTypeControl(CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_PUSH
					.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_SHOW
							.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_ZOOMADJUSTSCALE
							.toIntValue());
			bdEventConfigJam.setIsPush(false);
			bdEventConfigJam.setIsShow(true);
			bdEventConfigJam.setZoomAdjustScales(MapRule.getInstance(this)
					.eventZoomAdjustScales());
			bdEventConfigs.add(bdEventConfigJam);

			BDEventConfig bdEventConfigEvent = new BDEventConfig();
			bdEventConfigEvent.setI2Type(2000);
			bdEventConfigEvent.setTypeControl(CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_PUSH
					.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_SHOW
							.toIntValue()
					+ CTBMap.BDConfigControl.EAA_ATTR_BD_CONTROL_ZOOMADJUSTSCALE
							.toIntValue());
			bdEventConfigEvent.setIsPush(true);
			bdEventConfigEvent.setIsShow(true);
			bdEventConfigEvent.setZoomAdjustScales(MapRule.getInstance(this)
					.eventZoomAdjustScales());
			bdEventConfigs.add(bdEventConfigEvent);

			mCtbMap.initMapEventPointsConfig(bdEventConfigs);
			
			// Grouped points use marker_aggregation.png from FileCache's image path.
			mCtbMap.initBDFrontEventConfig(30, 2800, 1, FileCache.getInstance().strImgPath+"marker_aggregation.png");
		}
	}

	/*
	 * 请求导航
	 */
	public void requestNavi(PoiObject start, PoiObject dest) {
		// Accepts a destination only with a location and a real address. An empty address, the
		// searching placeholder and the searching-error placeholder are refused with a toast.
		if (dest != null && dest.getLocation()!= null && !dest.getAddress().equalsIgnoreCase("") && !dest
				.getAddress().equalsIgnoreCase(getString(R.string.tv_searching_address))
				&& !dest.getAddress().equalsIgnoreCase(getString(R.string.tv_searching_address_error))) {

			if (mDialog != null) {
				mDialog.dismissAllowingStateLoss();
			}

			// Dialog type 6 stays up while routes are requested. MAIN_MSG_WHAT_CLOSE_ERROR_NAVI
			// closes it on failure, and the route-result case dismisses mDialog as well.
			mDialog = MapMainDialogFragment.newInstance(
					6, null);
			FragmentTransaction tran = getSupportFragmentManager()
					.beginTransaction();
			tran.add(mDialog, "" + mDialog.hashCode());
			tran.addToBackStack(null);
			tran.commitAllowingStateLoss();

			// The destination label prefers the POI name and falls back to its address when the
			// name is empty. The destination is also added to search history.
			getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("") ? dest
					.getAddress() : dest.getName();
			getCurrentUser().naviDestLat = dest.getLocation().latitude;
			getCurrentUser().naviDestLng = dest.getLocation().longitude;
			/** 加入历史目的地 */
			SearchAPI.getInstance(getApplicationContext())
					.addHistoryDestination(dest);

			
			boolean isCommonNavi = true;
			// Without a start POI the route begins at the current location, and the start fields
			// copy the user's current address and coordinates. With a start POI they come from
			// that POI, and the user data is saved to disk.
			if (start == null) {

				if (dest != null && !dest.getAddress().equals(this.getResources().getString(R.string.tv_searching_address))) {
					if (isCommonNavi) {
						/** 获取避开拥堵的偏好设置 */
						boolean isBypassCrowd = SettingPreferences
								.getSettingValue(this, "navi_away_crowd", true);
						boolean isNaviRegulate = SettingPreferences
								.getSettingValue(this, "navi_regulate", false);
						/** 获取不走高速偏好设置 */
						boolean isNaviNoHighSpeed = SettingPreferences
								.getSettingValue(this, "navi_no_high_speed",
										false);
						// Routes use the time rule unless navi_no_high_speed is on, which selects
						// the fewer-highways rule. Avoiding congestion defaults on and the
						// regulate flag defaults off.
						CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
						if(isNaviNoHighSpeed){
							rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
						}
						naviFragment.requestRouteWithRule(rule,new PoiObject(getMyLocation()),
								dest, false, isNaviRegulate,
								isBypassCrowd);
					} else {
						naviFragment.requestRouteWithSummerCloud(new PoiObject(getMyLocation()), dest);
					}
					getCurrentUser().naviStartAddress = getCurrentUser().address;
					getCurrentUser().naviStartLat = getCurrentUser().currentLat;
					getCurrentUser().naviStartLng = getCurrentUser().currentLng;
				}

			} else {
				if (isCommonNavi) {
					/** 获取避开拥堵的偏好设置 */
					boolean isBypassCrowd = SettingPreferences
							.getSettingValue(this, "navi_away_crowd", true);
					boolean isNaviRegulate = SettingPreferences
							.getSettingValue(this, "navi_regulate", false);
					/** 获取不走高速偏好设置 */
					boolean isNaviNoHighSpeed = SettingPreferences
							.getSettingValue(this, "navi_no_high_speed",
									false);
					CTBNavi.CTBNaviRule rule = CTBNavi.CTBNaviRule.kCTBRuleTime;
					if(isNaviNoHighSpeed){
						rule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
					}
					naviFragment.requestRouteWithRule(rule, start,
							dest, false, isNaviRegulate,
							isBypassCrowd);
				} else {
					naviFragment.requestRouteWithSummerCloud(start, dest);
				}
				getCurrentUser().naviStartAddress = start.getName().equalsIgnoreCase("") ? start
						.getAddress() : start.getName();
				getCurrentUser().naviStartLat = start.getLocation().latitude;
				getCurrentUser().naviStartLng = start.getLocation().longitude;
				saveCurrentToDisk();
			}

		} else {
			Toast.makeText(this, "抱歉，终点无地址信息...",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the parking screen when the intent's string extra action equals
	 * INTENT_ACTION_PARKING_SERVICE; launch errors are ignored.
	 */
	private void gotoParkingToWhereActivity(Intent intent) {
		String action = intent.getStringExtra("action");
		if (action != null) {
			if (action.equals("INTENT_ACTION_PARKING_SERVICE")) {
			
				try {
					Intent parkingToWhereIntent = new Intent(MapMainActivity.this,
							ParkingToWhereActivity.class);
					startActivity(parkingToWhereIntent);
				}catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * For a ctbnewnet_push_mapmain intent, looks up the red packet by the packedid extra. Its
	 * dialog is shown only when status is 1 and it is unread. The packet and its notice, keyed by
	 * the packet time, are then marked read, so each packet is shown at most once.
	 */
	private void showMissionOpenGiftDialog(Intent intent2){
		   if (intent2 != null) {
			   System.out.println("intent action " +intent2.getAction());
	            String action = intent2.getAction();
	            if (action != null) {
					if (action.equals("ctbnewnet_push_mapmain")) {
				
						String packetid = intent2.getStringExtra("packedid");
					    RedPacketInfo packetInfo =  DataBaseHelper.getInstance(MapMainActivity.this).getRedPacketsDBM().getOneById(packetid);
					    if (packetInfo != null) {
							if (packetInfo.status == 1 && packetInfo.isread != 1) {
								viewHolder.showMissionOpenGiftDialog(packetInfo);
								DataBaseHelper.getInstance(MapMainActivity.this).getRedPacketsDBM().updateRead(packetid,1);
								DataBaseHelper.getInstance(MapMainActivity.this).getNoticeDBManager().updateNoticeRead(""+packetInfo.time);
							}
						}
					}
				}
	            
	        }
	}
	
	
	

	/**
	 * 恢复导航对话框
	 */
	private void restoreNaviDialog() {
		// Called from the first accepted location update. If CurrentUserData still marks guiding,
		// it offers to resume toward the stored destination from the current position, preferring
		// currentBDLocation over the stored coordinates.
		if (CurrentUserData.getInstance().isGuiding) {
			// Set before the dialog appears, so while it is open the GPS dialog stays quiet and
			// start-up layers are skipped.
			isRestoreNavi = true;
			CurrentUserData data = CurrentUserData.getInstance();
			final String naviDestAddress = data.naviDestAddress;
			final String naviStartAddress = data.address;
			double naviStartLat = data.currentLat;
			double naviStartLng = data.currentLng;
			double naviDestLat = data.naviDestLat;
			double naviDestLng = data.naviDestLng;
			if (currentBDLocation != null) {
				naviStartLat = currentBDLocation.getLatitude();
				naviStartLng = currentBDLocation.getLongitude();
			}
			final LatLng startLatlng = new LatLng(naviStartLat,naviStartLng);
			final LatLng destLatlng = new LatLng(naviDestLat,naviDestLng);
			if (mDialog != null) {
				mDialog.dismissAllowingStateLoss();
			}
			mDialog = MapMainDialogFragment.newInstance(
					3,
					new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							switch (msg.what) {
							// Confirm, or a message with what 3, posts MAIN_MSG_WHAT_START_NAVI
							// with both POIs. Their names are empty, so requestNavi labels them by
							// address. Cancel ends the restore and clears guiding.
							case 3:
							case cn.velnovex.edog.R.id.button_normal_dialog_right: {
								if (mDialog != null) {
									mDialog.dismissAllowingStateLoss();
								}
								PoiObject start = new PoiObject(
										"", naviStartAddress,
										startLatlng);
								PoiObject dest = new PoiObject("",
										naviDestAddress, destLatlng);
								Message naviMsg = mainThreadHandler
										.obtainMessage(MAIN_MSG_WHAT_START_NAVI);
								Bundle data = new Bundle();
								data.putParcelable(
										EXTRA_NAVI_STARTPOINT,
										start);
								data.putParcelable(
										EXTRA_NAVI_DESTPOINT,
										dest);
								naviMsg.setData(data);
								mainThreadHandler.sendMessage(naviMsg);
							}
								break;
							case cn.velnovex.edog.R.id.button_normal_dialog_left: {
								if (mDialog != null) {
									mDialog.dismissAllowingStateLoss();
								}
								isRestoreNavi = false;
								CurrentUserData.getInstance().isGuiding = false;
							}
								break;
							default:
								break;
							}
							return false;
						}
					}));
			FragmentTransaction tran = getSupportFragmentManager()
					.beginTransaction();
			tran.add(mDialog, "dialog");
			tran.addToBackStack(null);
			tran.commitAllowingStateLoss();
		}
	}
	

	/**
	 * 下载当前用户所在城市的离线地图
	 */
	private void downCurrentCityOLMap(){
		// Polls once a second until the current user's city is known, then drops any pending poll
		// and starts the download for that city.
		String city = this.getCurrentUser().city;
		if (TextUtils.isEmpty(city)) {
			mainThreadHandler.sendEmptyMessageDelayed(MAIN_MSG_WHAT_DOWNLOAD_OFFLINEMAP,
					1000);
		}else {
			if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_DOWNLOAD_OFFLINEMAP)) {
				mainThreadHandler.removeMessages(MAIN_MSG_WHAT_DOWNLOAD_OFFLINEMAP);
			}
			LaunchOLMap.getInstance(MapMainActivity.this).downloadCurrentCity();
		}
	}

	/**
	 * Follows a splash-screen push found in the launch intent's action extra. Flag 288 opens the
	 * friend list for notification type 1 and the notice list otherwise. Flag 289 with an id
	 * rebroadcasts it as a type-4 friend event with showEvent true, which baseBroadcastReceiver
	 * handles.
	 */
	private void gotoMessageBox() {
		final String action = getIntent().getStringExtra(
				"action");
		Bundle bundle = getIntent().getExtras();
		if (action != null
				&& action
						.equals("ctbnewnet_push_splashscreen")
				&& bundle != null) {
			int type = bundle.getInt("notificationtype", -1);
			int flag = bundle.getInt("extraflag",-1);
			if (flag == 288) {
				final Class<?> clz;
				if (type == 1) {
					clz = MyFriendActivity.class;
				}else {
					clz = NoticeActivity.class;
				}
				Intent intent = new Intent(MapMainActivity.this,
						clz);
				startActivity(intent);
			}else if (flag == 289) {
				String id = bundle.getString("id");
				if (!TextUtils.isEmpty(id)) {
					Intent intent4 = new Intent();
					intent4.setAction("ctbnewnet_push_friendevent");
					intent4.putExtra("type", 4);
					intent4.putExtra("id", id);
					intent4.putExtra("showEvent", true);
					sendBroadcast(intent4);

				}
			}

		}


	}

	/**
	 * Listener callback from the VTD manager init started in onCreate; records success in the view
	 * holder.
	 */
	@Override
	public void onGetPermissionSuccess() {
		System.out.println("permission -====================success start");
		if (viewHolder != null) {
			viewHolder.setIsVtdInitSuccess(true);
			System.out.println("permission -====================success");
		}
	}

	/**
	 * Records failure in the view holder.
	 */
	@Override
	public void onGetPermissionFailed() {
		System.out.println("permission -====================success start");
		if (viewHolder != null) {
			viewHolder.setIsVtdInitSuccess(false);
			System.out.println("permission -====================false");
		}
	}

	private LoginReceiver loginReceiver;
	/**
	 * Shows start-up layers one at a time. Each layer's dismissal calls onLayerDismiss, which
	 * re-enters here for the next step. The whole method is skipped while paused or restoring
	 * navigation.
	 */
	private void showUgcActive() {
		if (isPause || isRestoreNavi) {
			return;
		}
		try {
			// The UGC image is tried first while it has not failed, the preference allows it and a
			// network is available. It downloads on a background thread and is shown only if the
			// screen is not paused by then.
			if (!isUgcLoadFailed && AutopiaPreferences.isShowUgc(this)
					&& NetworkUtil.getNetType(this) != NetworkUtil.NET_TYPE.TYPE_NET_WORK_DISABLED) {
				AsyncTask<String, String, Bitmap> activeTask = new AsyncTask<String, String, Bitmap>() {

					@Override
					protected Bitmap doInBackground(String[] params) {
						Bitmap bitmap = null;
						try {
							byte[] buf = NET.getSyncWithBinary(true,
									43200000L,
									params[0], null);
							if (buf != null) {
								bitmap = BitmapFactory.decodeByteArray(buf, 0,
										buf.length);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						if (!isPause) {
							if (result != null) {
								ActiveGuideFragment activeGuide = new ActiveGuideFragment();
								activeGuide.setBitmap(result);
								activeGuide
										.setLayerDismissListener(layerDismissListener);
								activeGuide.show(getSupportFragmentManager(),
										"ugcactive");
							} else {
								// A failed download marks UGC as failed and moves on at once, so
								// the re-entered pass takes the update and offline-map steps.
								isUgcLoadFailed = true;
								layerDismissListener.onLayerDismiss();
							}
						}

					}

				};

				activeTask.execute(AutopiaPreferences.getUgcPicUrl(this));
			} else {
				// frequency and constraint are numeric strings from the user data; a non-numeric
				// value throws and the outer catch ends this pass. The update prompt shows once
				// per creation while update_count is below frequency, and the count grows only
				// when constraint is 0. With frequency 3, constraint 0 and count 2, the prompt
				// shows and 3 is stored, after which it stops.
				int updateCount = AutopiaPreferences.getValue(this,
						"update_count", 0);
				CurrentUserData userData = getCurrentUser();
				String frequency = userData.frequency;
				String constraint = userData.constraint;
				int frequencyCount = 0;
				int constraintCount = 0;
				if (!TextUtils.isEmpty(frequency)) {
					frequencyCount = Integer.parseInt(frequency);
				}
				if (!TextUtils.isEmpty(constraint)) {
					constraintCount = Integer.parseInt(constraint);
				}
				if (updateCount < frequencyCount && isShowUpdaeDialog == false) {
					if (constraintCount == 0) {
						AutopiaPreferences.setValue(this, "update_count",
								updateCount + 1);
					}
					showUpdateVersionDialog();
					isShowUpdaeDialog = true;
				} else if (LaunchOLMap.hasBaiduOL) {
					LaunchOLMap.hasBaiduOL=false;
					LaunchOLMap.getInstance(this).isUpdateOldMap(this);
				} else if (!LaunchOLMap.showUporDownDialog){
					
					LaunchOLMap.getInstance(this).isUpdateOrPauseCity(this);
				}

			}

		} catch (Exception e) {
		}

	}
	
	/**
	 * Kept in a field so its own click handler can dismiss it.
	 */
	private DialogUtils updateDialog = null;

	/**
	 * constraint 1 is a forced update: the cancel button reads 退出 and exits the app, and the
	 * dialog cannot be cancelled. constraint 0 lets the user skip, which continues the layer
	 * chain. A missing or non-numeric constraint counts as 0. Confirm also continues the chain
	 * before opening the download URL.
	 */
	public void showUpdateVersionDialog() {
		final CurrentUserData userData = getCurrentUser();
		int constraintValue = 0;
		try {
			constraintValue = Integer.parseInt(userData.constraint);
		} catch (Exception e) {

		}
		final int constraint = constraintValue;

		if (userData != null) {
			if (!TextUtils.isEmpty(userData.version)){
				updateDialog = new DialogUtils(this, "软件更新", userData.des,
						new DialogUtils.OnDialogSelectId() {
							@Override
							public void onClick(int whichButton) {
								switch (whichButton) {
								case 0:
									updateDialog.dismiss();
									if (constraint == 1) {
										CTBMapDownloadImpl.getInstances(
												MapMainActivity.this).destory();
										NotificationController.getInstace(
												getApplicationContext())
												.cancel();
										exitApp();
									} else if (constraint == 0) {
										layerDismissListener.onLayerDismiss();
									}
									break;
								case 1:
									updateDialog.dismiss();
									layerDismissListener.onLayerDismiss();
									String url = userData.url;
									if (!url.startsWith("http://") && !url.startsWith("https://")) {    
			                            url = "http://" + url;    
			                        }
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									startActivity(intent);
									break;
			
								default:
									break;
								}
							}
						}, 0);
				updateDialog.setConfirmText("马上更新");
				if (constraint == 0) {
					updateDialog.setCancelText("以后再说");
				} else if (constraint == 1) {
					updateDialog.setCancelText("退出");
					updateDialog.setCancelable(false);
					updateDialog.setCanceledOnTouchOutside(false);
				}
				
			}
			
		}

		updateDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER);
		updateDialog.show();
	}

	/**
	 * Tells the base class to request location updates for this screen.
	 */
	@Override
	public boolean enableLocationRequest(){
		return true;
	}



	private OnLayerDismissListener layerDismissListener;
	/**
	 * isShowUpdaeDialog limits the update prompt to once per creation; isUgcLoadFailed stops
	 * further UGC downloads once one fails.
	 */
	private boolean isShowUpdaeDialog =false;
	private boolean isUgcLoadFailed = false;
	/**
	 * Continues the start-up layer chain each time a layer is dismissed.
	 */
	class OnLayerDismissListenerImp implements OnLayerDismissListener{

		@Override
		public void onLayerDismiss() {
			showUgcActive();
		}

	}


	/** 跳转到search模块POI详情页面 */
	private void gotoSearchPoi(Intent intent) {
		// Handles ACTION_VIEW links whose query carries name, addr, lat and lng, with coordinates
		// given in millionths, so lat 39915000 becomes 39.915. The POI detail screen opens only
		// when addr is non-empty.
		if (intent != null) {
			// the splash screen hands a link's action on as the extra "action"
			String action = intent.getAction() != null ? intent.getAction() : intent.getStringExtra("action");
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(Intent.ACTION_VIEW)) {
					Uri data = intent.getData();
					String name = "";
					String addr = "";
					double lat = 0;
					double lng = 0;
					if (data != null) {
						try {
							name = data.getQueryParameter("name");
							addr = data.getQueryParameter("addr");
							lat = Double.parseDouble(data
									.getQueryParameter("lat"))/1000000 ;
							lng = Double.parseDouble(data
									.getQueryParameter("lng"))/1000000 ;

						} catch (Exception e) {
						}
					}
					if(!TextUtils.isEmpty(addr)){
						PoiObject poi = new PoiObject(name,addr, new LatLng(lat, lng));
						Intent poiDetails = new Intent(
								"view_single_poi");
						poiDetails.setClass(this,
								SearchPoiDetailActivity.class);
						poiDetails.putExtra(
								"poi", poi);
						startActivity(poiDetails);
					}

				}
			}

		}

	}

	/**
	 * 注册BroadCast
	 */
	private void registerFavoriteReceiver() {
		// Login and logout broadcasts go to a LoginReceiver kept in a field, so onDestroy can
		// unregister it.
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.velnovex.edog.Login");
		intentFilter.addAction("cn.velnovex.edog.Logout");
		registerAppReceiver(loginReceiver, intentFilter);
	}

	/**
	 * From API 33 the receiver is registered as not exported, so it gets only this app's and
	 * system broadcasts; older releases use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 撤销BroadCast
	 */
	private void unregisterFavoriteReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}
	

	/**
	 * 上传用户行驶里程数
	 */
	private void uploadMileage() {
		// Uploads mileage for the current uid. On success the user's level and experience are
		// updated, and a drive award notice appears when the added experience is not 0. A
		// non-numeric field throws into the empty catch.
		String uid = getCurrentUser().uid;
		UploadMileage uploadMileage = new UploadMileage(uid);
		NetManager.getInstance().requestByTask(uploadMileage,
				new RespListener() {
					@Override
					public void onSuccess(BaseData data) {
						try {
							UploadMileage mileage = (UploadMileage) data;
							getCurrentUser().user_level = Integer
									.parseInt(mileage.user_level);
							getCurrentUser().experience = Integer
									.parseInt(mileage.experience);
							int add_exp = Integer.valueOf(mileage.add_exp);
							if(add_exp != 0){
								viewHolder.openNotice(MapMainActivity.this.getString(R.string.tv_drive_award), Integer.valueOf(mileage.user_level), add_exp, Integer.valueOf(mileage.experience), 2);
							}
						} catch (Exception ex) {

						}
					}

					@Override
					public void onNetError(BaseData data) {
						// Each network error or failure raises the shared counter and resends
						// while it is below 3, then resets it to 0. Starting from 0, that is the
						// first request plus two resends.
						retryUploadMileageTimes++;
						if (retryUploadMileageTimes < 3) {
							uploadMileage();
						} else {
							retryUploadMileageTimes = 0;
						}
					}

					@Override
					public boolean onFailed(BaseData data) {
						retryUploadMileageTimes++;
						if (retryUploadMileageTimes < 3) {
							uploadMileage();
						} else {
							retryUploadMileageTimes = 0;
						}
						return false;
					}
				});
	}

	/**
	 * 记录用户行驶里程
	 *
	 * @param uid
	 */
	public void saveMileage(String uid) {
		// Adds 3 per 3000 of carDistance; see the location case. Starting from 0, the mission
		// message is sent at exactly 30, 102 and 201, that is after the 10th, 34th and 67th
		// addition.
		int miles = AutopiaPreferences.getMiles(this, 0, uid);
		miles += 3;
		AutopiaPreferences.setMiles(this, miles, uid);

		if (miles == 30 || miles == 102 || miles == 201) {
			int missionId = naviFragment.getMissionId();
			Message msg = mainThreadHandler.obtainMessage(MAIN_MSG_WHAT_HAS_MISSION);
			Bundle bundle = new Bundle();
			bundle.putInt("mission_tasktype", 1);
			bundle.putInt("mission_taskid", missionId);
			msg.setData(bundle);
			mainThreadHandler.sendMessage(msg);
		}
	}
	
	private void showNaviReportDialog(){
		// Shown only when the trip's real distance is above 1000. The dialog width is the smaller
		// screen side in dp minus 20, so a 360 by 640 dp screen gives 340.
		if(NavigationReport.getInstance().carNaviRealAllDistance > 1000){
		DisplayMetrics outMetrics = new DisplayMetrics();  
		getWindow().getWindowManager().getDefaultDisplay()
		.getMetrics(outMetrics);
		int width = Utils.px2dip(this, outMetrics.widthPixels);
		int height = Utils.px2dip(this, outMetrics.heightPixels);
		width = width - 20;
		height = height - 20;
		int dialogWidth = width;
		if(width > height){
			dialogWidth = height;
		}
		NavigationReportDialog dialog = new NavigationReportDialog(
				this, dialogWidth,
				cn.velnovex.edog.R.layout.dialog_navigation_report);
		dialog.show();
		}
	}


	/**
	 * Closes all activities, stops the view holder's service if it has one, saves the user data,
	 * stops ShareSDK and records TagMapMian as where the map was entered from, then marks exit and
	 * finishes.
	 */
	@Override
	public void exitApp(){
		popAllActivity();

		if(viewHolder != null && viewHolder.getServiceIntent() != null){
			stopService(viewHolder.getServiceIntent());
		}
		saveCurrentToDisk();
		ShareSDK.stopSDK(getApplicationContext());
		SettingPreferences.setIntoMapFromWhere(getApplicationContext(), TagMapMian);
		setExit(true);
		finish();
	}

	/**
	 * 重写系统键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until the map has loaded, every key is consumed and ignored.
		if (mapFragment == null || !mapFragment.isMapLoaded()) {
			return true;
		}
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first shows the hidden menu and stops drive video. When the menu is already
			// visible and neither the view holder nor the small video view takes it, back goes to
			// a live chat room, else asks to stop guidance, else asks to quit, in that order.
			if (!viewHolder.getMenuVisible()) {
				viewHolder.setMenuVisible(View.VISIBLE);
				viewHolder.enableDriveVideo(false);

			} else {
				if (!viewHolder.onBackPressed() && !viewHolder.isBackSmallVideoView()){
					if(ChatRoomActivity.getInstance() != null && !ChatRoomActivity.getInstance().isDestory){
						Intent chatRoomIntent = new Intent(this, ChatRoomActivity.class);
                        startActivity(chatRoomIntent);
					                       
                        overridePendingTransition(0,0);                      
					}else if (naviFragment.isGuiding()) {
						mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_LEFT_MENU_STOP_NAVI);
					} else {
						mainThreadHandler.sendEmptyMessage(MAIN_MSG_WHAT_QUIT);
					}
				}

			}
			break;
		// Home sends the task to the background without finishing anything.
		case KeyEvent.KEYCODE_HOME:
			moveTaskToBack(true);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With a loaded map, rebinds navigation to the map and reloads the car icon from the
		// chosen drawable. It then applies the traffic layer setting after 200 ms and refreshes
		// VMS board visibility and marker sizes.
		if (mapFragment.isMapLoaded()) {
			if(naviFragment.getCTBNavi() != null){
				naviFragment.getCTBNavi()
				.bindMap(mapFragment.getCTBMap());
				naviFragment.getCTBNavi()
				.bindMapForBDPoint(mapFragment.getCTBMap());
			}
			
			if (mapFragment.isMapLoaded()) {
				try {
					String car_res_string = SettingPreferences
							.getSetStringValue(MapMainActivity.this, "car_icon_res_name");
					if(TextUtils.isEmpty(car_res_string)){
						getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
					}else {
						getCurrentUser().carResID = getResources().getIdentifier(car_res_string, "drawable", null);
					}
					if(getCurrentUser().carResID == 0){
						getCurrentUser().carResID = cn.velnovex.edog.R.drawable.icon_car_0;
					}
					if (getCurrentUser().carResID != 0) {
						InputStream inputStream = getResources().openRawResource(
								getCurrentUser().carResID);
						// The decoded icon is copied into a mutable ARGB_8888 bitmap before
						// wrapping it; any failure keeps the current icon.
						BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeStream(inputStream)
										.copy(Bitmap.Config.ARGB_8888, true));
						inputStream.close();
						if(icon != null){
							mapFragment.setCarIcon(icon);
						}
					}
				} catch (Exception e) {
				
				}
				
				mainThreadHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						boolean isTmcTraffic = SettingPreferences.getSettingValue(MapMainActivity.this, "lu_kuang_traffic_map_switch", true);
						if(isTmcTraffic){
							viewHolder.changeTmcTraffic(isTmcTraffic);
						}else {
							viewHolder.changeTmcTraffic(isTmcTraffic);
						}
					}
				}, 200);
				
				mapFragment.getOverlayManager().setVmsMarkerVisible(SettingPreferences.getSettingValue(MapMainActivity.this, "vms_board", true));
				mapFragment.getOverlayManager().updateMarkerSizeByLevel(true);
			}
		}
		isPause = false;
		viewHolder.setPause(false);
		viewHolder.onResume();
		viewHolder.updateSpeedBtn(0);
		
		// The voice view is shown again only when not guiding.
		if (!naviFragment.isGuiding()) {
			viewHolder.showVoiceView();
		}

		viewHolder.changeVmsBoardBtnVisible();

		setMapDisplayMode(getCurrentMapDisplayMode());

		// In the car-following mode the view is re-centred car-up on every resume.
		if (getCurrentMapDisplayMode() == MAIN_MSG_WHAT_STOP_NAVI) {
			mapFragment.vehicleCenter();
			mapFragment.setMapLocationType(CTBNavi.CTBNaviMapType.kCTBNaviMapCarUp);
		}

		if (mapFragment.isMapLoaded()) {
			showUgcActive();
		}
		MapVoiceController.getInstance().init(MapMainActivity.this);
		// When isShareWeiChat is set, the report's pop_type 1 or 2 shows the ticket as type 16 or
		// 17, and other values show nothing. The statics are cleared afterwards, so the ticket
		// appears once.
		if (isShareWeiChat) {
			
			TicketActiveFragment ticket = new TicketActiveFragment();
			if (ReportHelper.reportEvent != null) {
				String popType = ReportHelper.reportEvent.pop_type;
				if (!TextUtils.isEmpty(popType)) {
					if (popType.equals("1")) {
						ticket.setType(16);
					}else if (popType.equals("2")) {
						ticket.setType(17);
					}
				}
			}
			if (ticket.getType() > 0) {
				ticket.show(getSupportFragmentManager(),"ticket");
			}
			isShareWeiChat = false;
			ReportHelper.reportEvent = null;
			ReportHelper.eventInfo = null;
		}

		/* 初始化摄像头*/
		viewHolder.initCameraConfig();
		viewHolder.removeCameraEventType();
		
		// With the menu hidden, drive video is set up 200 ms later. Auto recording starts when no
		// recording service exists and auto mode is on; otherwise the driving_recorder setting
		// decides.
		if (!viewHolder.getMenuVisible()) {
			mainThreadHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (MVideoRecordService.getService() == null && viewHolder.isAutoEnableDriveVideo) {
						viewHolder.enableAutoRecording(true);
					}else {
						boolean isEnableVideoRecord = SettingPreferences.getSettingValue(MapMainActivity.this, "driving_recorder", true);
						if (isEnableVideoRecord){
							viewHolder.enableDriveVideo(true);
						}else {
							viewHolder.enableDriveVideo(false);
						}
						viewHolder.setVideoVisible(true);
						viewHolder.setVideoLocation();
					}
				}
			}, 200);
		}
	}

	/**
	 * Calls AppOpsManager.checkOp through reflection for op 24, with Binder.getCallingUid and this
	 * package. Outside a binder call that uid is this process's own. Returns true only for
	 * MODE_ALLOWED, and false when the service is missing or any step throws.
	 */
	public static boolean getAppOps(Context context){
		
		boolean isEnable = false;
		try {
			Object object = context.getSystemService(Context.APP_OPS_SERVICE);
			if (object == null) {
			    return isEnable;
			}
			Class localClass = object.getClass();
			Class[] arrayOfClass = new Class[3];
			arrayOfClass[0] = Integer.TYPE;
			arrayOfClass[1] = Integer.TYPE;
			arrayOfClass[2] = String.class;
			Method method = localClass.getMethod("checkOp", arrayOfClass);
			if (method == null) {
			    return isEnable;
			}
			Object[] arrayOfObject = new Object[3];
			arrayOfObject[0] = Integer.valueOf(24);
			arrayOfObject[1] = Integer.valueOf(Binder.getCallingUid());
			arrayOfObject[2] = context.getPackageName();
			int m = ((Integer)method.invoke(object, arrayOfObject)).intValue();
			isEnable = (m == AppOpsManager.MODE_ALLOWED);
		} catch (Exception ex) {
		}
		return isEnable;
	}
	
	
	
	private DialogUtils videoFailedDialog;
	/**
	 * Replaces any previous instance; button 1 dismisses it and clears the field.
	 */
	private void showOsDialog(){
		if (videoFailedDialog != null) {
			videoFailedDialog.dismiss();
		}
		videoFailedDialog = new DialogUtils(this, "提示","请打开示例应用悬浮窗权限，否则行车记录仪无法使用", new DialogUtils.OnDialogSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				if (whichButton == 1) {
					if (videoFailedDialog != null) {
						videoFailedDialog.dismiss();
						videoFailedDialog = null;
					}
				}
			}
		}, 2);
		videoFailedDialog.show();
	}

	/**
	 * Video view visibility follows window focus, and focus is passed on only while drive video is
	 * enabled.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (viewHolder.isEnableDriveVideo) {
			viewHolder.setFocus(hasFocus);
		}
		if (hasFocus) {
			viewHolder.setVideoVisible(true);
		}else {
			viewHolder.setVideoVisible(false);
		}

	}

	@Override
	protected void onPause() {
		// Marked paused before super.onPause runs. Any pending return-to-car message is dropped so
		// it does not act on a paused screen.
		this.isPause = true;
		viewHolder.setVideoVisible(false);
		viewHolder.setPause(true);
		super.onPause();

		if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_RETURN_CARLOCATION)) {
			mainThreadHandler.removeMessages(MAIN_MSG_WHAT_RETURN_CARLOCATION);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the login receiver, stops drive video and destroys the GPS notice helper.
		// System.exit(0) then ends the whole process, so no static state from here survives.
		this.unregisterFavoriteReceiver();
		super.onDestroy();
		viewHolder.enableDriveVideo(false);
		GPSNoticeHelper.getInstance(this).destroy();
		
		System.exit(0);

	}

	
	/**
	 * Passes foreground and background changes on to the GPS notice helper.
	 */
	@Override
	protected void onAppRunningAtFront() {
		GPSNoticeHelper.getInstance(this).onAppRunningAtFront();
	}
	@Override
	protected void onAppRunningAtBackGround() {
		GPSNoticeHelper.getInstance(this).onAppRunningInBackground();
	}

	/**
	 * 返回最近三次是否为同一级别，不是则不进行追变
	 *
	 * @param zoom
	 * @return
	 */
	private boolean getZoomForThreeSecond(float zoom) {
		// Stores the zoom in the three-slot ring and returns true only when all three slots are
		// equal. From the initial -1 slots this takes three equal calls: 16, 16, 16 gives true,
		// and 16, 16, 15 gives false.
		zoomArray[zoomTimes] = zoom;
		zoomTimes++;
		if (zoomTimes > 2) {
			zoomTimes = 0;
		}
		if (zoomArray[0] == zoomArray[1] && zoomArray[1] == zoomArray[2]) {
			return true;
		} else {
			return false;
		}

	}
	/** 根据速度计算地图级别和俯视角 */
	private void updateMapStatusByCar(int speed) {
		// Runs only in the car-following mode. Speed below 5 changes nothing. Up to 14 gives zoom
		// 18, 15 to 44 gives 17, 45 to 74 gives 16, 75 to 104 gives 15, and 105 or more gives 14,
		// so speed 50 gives 16.
		if (getCurrentMapDisplayMode() == MAIN_MSG_WHAT_STOP_NAVI) {
			float zoomValue = 18;
			if (speed < 5) {
				return;
			}else if (speed < 15) {
				zoomValue = 18;
			}else if (speed > 14 && speed < 30) {
				zoomValue = 17;
			}else if (speed > 29 && speed < 45) {
				zoomValue = 17;
			}else if (speed > 44 && speed < 60) {
				zoomValue = 16;
			}else if (speed > 59 && speed < 75) {
				zoomValue = 16;
			}else if (speed > 74 && speed < 90) {
				zoomValue = 15;
			}else if (speed > 89 && speed < 105) {
				zoomValue = 15;
			}else if (speed > 104 && speed < 120) {
				zoomValue = 14;
			}else if (speed > 119) {
				zoomValue = 14;
			}
			
			
			// The first value is taken at once. Later values replace maxZoomLevel only when the
			// last three agree, so a single odd speed reading does not change the level.
			if (maxZoomLevel == -1) {
				maxZoomLevel = zoomValue;
			}else if(getZoomForThreeSecond(zoomValue)){/*保持级别不变，避免地图抖动*/
				maxZoomLevel = zoomArray[0];
			}
			
			int tiltValue = getOverlookingByZoom((int) maxZoomLevel);
			
			try {
				// While guiding, a nearing turn overrides the speed zoom. With more than 100 and
				// less than 200 left and at least 50 driven on the segment, zoom is 17. With 100
				// or less left, or less than 50 driven, zoom is 18, with tilt 90 for turn types 0,
				// 1, 2, 8 and 9. On a 500 segment, 150 left gives 17 and 80 left gives 18.
				// Segments of 200 or less follow the same rules.
				if (naviFragment.isGuiding() ) {
					
					CTBNaviBriefSegment curSeg =  naviFragment.getRouteInfo().briefSegments[naviFragment.getCTBGuideIndex()<0?0:naviFragment.getCTBBriefGuideIndex()];
					CTBNaviGuide guideInfo = naviFragment.getCTBNaviGuide();
					int curSegTotalDis = curSeg.roadDistance;
					int guideRemDis = guideInfo.remainTurnDistance;
					int turnType = guideInfo.turnType;
					
					if (curSegTotalDis > 200) {
						if (guideRemDis > 100 && (curSegTotalDis-guideRemDis) >= 50) {
							if (guideRemDis < 200 && guideRemDis > 100) {
								maxZoomLevel = 17;
								tiltValue = getOverlookingByZoom((int) maxZoomLevel);
							}
						}else {
							maxZoomLevel = 18;
							
							if (turnType == 0 || turnType == 1 || turnType == 2 || turnType == 8 || turnType == 9) {
								tiltValue = 90;
							}else {
								tiltValue = getOverlookingByZoom((int) maxZoomLevel);
							}
						}
						
					} else {
						if (guideRemDis > 100 && (curSegTotalDis - guideRemDis) >= 50) {
							if (guideRemDis < 200 && guideRemDis > 100) {
								maxZoomLevel = 17;
								tiltValue = getOverlookingByZoom((int) maxZoomLevel);
							}
						}else {
							maxZoomLevel = 18;
							
							if (turnType == 0 || turnType == 1 || turnType == 2 || turnType == 8 || turnType == 9) {
								tiltValue = 90;
							}else {
								tiltValue = getOverlookingByZoom((int) maxZoomLevel);
							}
						}
					}
				}
			} catch (Exception e) {
			}
			
			
			// zoomTo is called only when the integer zoom or tilt differs from the current map
			// status.
			if ((int)maxZoomLevel != (int)mapFragment.getMapStatus().zoom || tiltValue != (int)mapFragment.getMapStatus().tilt) {
				mapFragment.zoomTo((int)maxZoomLevel, tiltValue);
			}
		}else{
			// Outside mode STOP_NAVI, crossing from below 5 to 5 or more switches the display to
			// mode STOP_NAVI. Staying above 5 does not switch it again.
			if (mLastSpeed < 5 && speed >= 5) {
				viewHolder.onMapDisplayChange(MAIN_MSG_WHAT_STOP_NAVI);
			}
		}
		// Updated in both modes, so the rise check always compares with the last speed seen.
		mLastSpeed = speed;

	}
	/**
	 * GPS 打开与否初始化
	 */
	private void retryGpsSettingsDelayed(boolean isDelay) {
		// Does nothing while GPS is on. Otherwise any pending GPS check is replaced by one sent
		// after 30 seconds or at once, with the GPS state as the message obj.
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			if (mainThreadHandler.hasMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG)) {
				mainThreadHandler.removeMessages(MAIN_MSG_WHAT_CREATE_GPS_DIALOG);
			}
			if (isDelay) {
				mainThreadHandler.sendMessageDelayed(mainThreadHandler
						.obtainMessage(MAIN_MSG_WHAT_CREATE_GPS_DIALOG, gpsEnabled), 1000 * 30);
			}else {
				mainThreadHandler.sendMessage(mainThreadHandler
						.obtainMessage(MAIN_MSG_WHAT_CREATE_GPS_DIALOG, gpsEnabled));
			}
		}
	}
	
	/**
	 * Registers MyPhoneStateListener for call state changes.
	 */
	private void initPhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(new MyPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }
	
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
            // Idle restores voice and, with a live chat room, resumes automatic chat playback.
            // Off-hook falls through to ringing, and both mute voice and stop chat playback.
            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                openAudioManagerService(true);
                if(ChatRoomActivity.getInstance() != null && !ChatRoomActivity.getInstance().isDestory){
                	if (ChatRecorderManager.getManager() != null) {
                		ChatRecorderManager.getManager().startAutoPlay();
                		ChatRecorderManager.getManager().autoPlayNext();
					}
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 当前打电话

            case TelephonyManager.CALL_STATE_RINGING:// 当前响铃
            	openAudioManagerService(false);
                if(ChatRoomActivity.getInstance() != null && !ChatRoomActivity.getInstance().isDestory){
                	VoiceCache.getInstance().stopPlay();
                }
                
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
	}

	/**
	 * Sets the shared voice mode to 0 when opening and 2 when muting. It mirrors the choice in
	 * CTBNaviFragment.isPlayClientVoice and the fragment's guide and all-voice switches, then
	 * refreshes the voice button.
	 */
	private void openAudioManagerService(boolean isOpen) {
		if(isOpen){
			MapConfigs.NAVI_PLAY_VOICE_TYPE = 0;
		}else {
			MapConfigs.NAVI_PLAY_VOICE_TYPE = 2;
		}
		CTBNaviFragment.isPlayClientVoice = isOpen;
		if (naviFragment != null) {
			naviFragment.enableGuideVoice(isOpen);
			naviFragment.enableAllVoice(isOpen);
		}
		if (viewHolder != null) {
			viewHolder.changeVoiceState(MapConfigs.NAVI_PLAY_VOICE_TYPE,false);
		}
	}
	/**
	 * Set when the user declines an automatic better-route prompt; blocks automatic checks until
	 * initBiduInfo runs.
	 */
	private boolean isUserCancel = false;
	/**
	 * Road type copied from a guide update while isUpdateRoadType is set. Type 1 selects the 5000
	 * interval and other types 2000.
	 */
	private int roadType;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called at each guidance start so the check distance, road-type sampling and any earlier
	 * decline start fresh for the trip.
	 */
	private void initBiduInfo() {
		isUpdateRoadType = true;
		isUserCancel = false;
		MapConfigs.carDistanceForbidu = 0;
	}
	
	/**
	 * Resets the distance counter, then requests a better route only when the jam ahead exceeds
	 * JAM_DISTANCE. A jam of 1500 asks, while 800 does not. The request passes the shared handler
	 * and false.
	 */
	private void getBetterRoute(){
		MapConfigs.carDistanceForbidu = 0;
		int jamDistance = naviFragment.getJamDistance(2000);
		int distance = JAM_DISTANCE;
		if (jamDistance > distance) {
			naviFragment.requestBetterRoute(mainThreadHandler, false);
		}
	}
}
