/*
 * Connects the turn-by-turn engine in App.tbt to the map activity. It feeds device locations into
 * the engine, receives the engine's callbacks through ITBTDelegate, and forwards most of them as
 * numbered messages to mapActivity.mapListener, which getHandler also returns. A route request
 * records the start and destination POIs, clears rerouting, usually shows a waiting dialog and
 * asks the engine for a route. setRouteRequestState then reports failures, and onRouteReady stores
 * the result in routes[routeIndex]. A fresh route then opens the route dialog, while a rerouted
 * one starts guidance at once.
 */
package cn.velnovex.edog.maps.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.MapMainDialogFragment;
import cn.velnovex.edog.R;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.database.friend.Friend;
import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.stats.PageTracker;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;

import com.autonavi.cvc.lib.tts.TTS;
import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.GPSPosition;
import com.autonavi.rttgps.RealizeRTTGps;
import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.ITBTDelegate;
import com.baidu.location.BDLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class NaviFragment extends Fragment implements ITBTDelegate {
	/**
	 * Posted on mapListener 100 ms after startGpsLog has read the log, and removed again by
	 * stopGpsLog.
	 */
	public Runnable gpsLogRunnable = new GpsLogRunnable(this);
	/**
	 * Only routes[routeIndex] is written, by onRouteReady, and showRerouteDialog reads that same
	 * slot, so it needs onRouteReady to have run first.
	 */
	public RouteInfo[] routes = new RouteInfo[3];
	public int routeIndex = 0;
	public static int routeCounter = 0;
	/**
	 * The dialog currently shown. showRouteDialog, onRouteReady and showRerouteDialog replace it,
	 * and request failures or an arriving route dismiss it.
	 */
	public MapMainDialogFragment dialogFragment;
	MapBaseActivity mapActivity;
	/**
	 * Set by updateLocation. carLocationChange reads its radius and altitude, so updateLocation
	 * must have run before the engine reports a car position.
	 */
	private BDLocation lastLocation;
	/**
	 * Set true only by requestRouteFromTo. requestRouteWithMode, reroute and most paths of
	 * setRouteRequestState clear it.
	 */
	private boolean destinationSet;
	private PoiObject startPoi;
	private PoiObject destPoi;
	private PoiManager routeHelper;
	private Handler dialogHandler = new DialogHandler(this);
	static boolean gpsLogging;
	/**
	 * Set only by reroute. In onRouteReady it chooses between opening the route dialog (false) and
	 * starting guidance directly (true). Each new request and startNaviRoute clear it again.
	 */
	private boolean rerouting = false;
	ArrayList<String> gpsLogLines = new ArrayList<String>();
	int requestCode = 535;
	/**
	 * Copied from start.isMylocationChange by requestRouteFromTo. With value 0 the waiting dialog
	 * is skipped, and onRouteReady sends message 534 instead of the route dialog, then resets this
	 * to -1.
	 */
	private byte mylocationMode = -1;
	/**
	 * onRouteReady speaks one of these five phrases at random, index 0 to 4, when a fresh route is
	 * ready.
	 */
	private String[] prepareVoices = new String[] { "路线规划成功,让我们出发吧", "请记好安全带,让我们出发吧",
			"出发吧,小途会未您导航", "准备就绪,现在就出发吧", "准备好了妈,马上出发吧" };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host activity causes a RuntimeException, so mapActivity is non-null whenever
		// the fragment is attached.
		if (activity instanceof MapBaseActivity) {
			mapActivity = (MapBaseActivity) activity;
		} else {
			throw new RuntimeException(
					"NaviFragment can not attach with other Activity except MapBaseActivity");
		}
	}

	/**
	 * Keeps the fix for carLocationChange and hands it to the engine, stamped with the device's
	 * current wall-clock time split into fields rather than the fix's own time.
	 */
	public void updateLocation(BDLocation location) {
		lastLocation = location;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.HOUR_OF_DAY is the 24-hour field and MONTH is shifted to one-based, so 14:05
		// on 3 March is passed as hour 14, month 3.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		App.tbt.setGPSInfo(2, location.getLongitude(), location
				.getLatitude(), location.getSpeed(), location.getDerect(), year,
				month, date, hour, min, sec);
	}

	@Override
	public void carLocationChange(CarLocation carLocation) {
		// Converts the engine's car position into an RTT GPSPosition. Degrees become integer
		// micro-degrees, so latitude 39.915 becomes 39915000, and km/h becomes m/s by dividing by
		// 3.6, so 72 becomes 20.0.
		GPSPosition position = new GPSPosition();
		if (lastLocation.hasRadius()) {
			position.accuracy = (int) lastLocation.getRadius();
		} else {
			// Without a reported radius the accuracy falls back to 1000.
			position.accuracy = 1000;
		}
		position.altitude = (int) lastLocation.getAltitude();
		position.latitude = (int) (carLocation.m_Latitude * 1e6);
		position.longitude = (int) (carLocation.m_Longitude * 1e6);
		position.steering = carLocation.m_CarDir;
		position.speed = ((float)carLocation.m_Speed) / 3.6f;
		position.valid = 1;
		// Whole seconds since the epoch, truncated by the integer division.
		position.timestamp = System.currentTimeMillis() / 1000l;
		new RealizeRTTGps().SetGPSInfo(2, position);

		DebugLog.info("info steering " + carLocation.m_CarDir + " speed: "
				+ carLocation.m_Speed);
		// Message 265 carries the direction, the speed truncated to whole m/s, and the
		// micro-degree point.
		Message message = mapActivity.mapListener
				.obtainMessage(265);
		Bundle data = new Bundle();
		data.putInt("car_dir", position.steering);
		data.putInt("car_speed", (int) position.speed);
		data.putParcelable("car_position", new MapPoint(position.latitude,
				position.longitude));
		message.setData(data);
		mapActivity.mapListener.sendMessage(message);
		// The same position also goes to the shared RTT frame, after the separate RealizeRTTGps
		// call above.
		MapBaseActivity.frameForRtt.SetGPSInfo(2, position);
	}

	/**
	 * Starts guidance on the engine's first route ID. It sends message 259 with route_num 1 and
	 * the loaded route points under routeNames[0].
	 */
	final void startNaviRoute() {
		if (App.instance.naviStatEnabled) {
			App.instance.naviStarted = true;
			App.instance.naviStartTime = "" + System.currentTimeMillis();
		}
		// Marks destNearReference when the destination's distance from App.instance.referencePoint
		// is below 500, in MapPoint.distance units. Any failure here goes to
		// EdogUtils.handleException, so guidance still starts.
		if (App.instance.checkDestDistance) {
			MapPoint destPoint = App.naviManager.getDestLL();
			try {
				if (destPoint.distance(App.instance.referencePoint) < 500) {
					App.instance.destNearReference = true;
				}
			} catch (Exception e) {
				EdogUtils.handleException(e);
			}
		}
		// Cleared so that a later onRouteReady opens the dialog again unless reroute sets it
		// first.
		this.rerouting = false;
		Message message = this.getHandler().obtainMessage(259);
		Bundle bundle = new Bundle();
		bundle.putInt("route_num", 1);
		App.tbt.selectRoute(App.tbt.getAllRouteID()[0]);
		bundle.putParcelableArray(MapBaseActivity.routeNames[0],
				App.naviManager.loadPoints());
		message.setData(bundle);
		getHandler().sendMessage(message);
	}

	public int requestRoute(PoiObject destination) {
		// Uses planning mode 5 by default.
		return requestRouteWithMode(destination, 5);
	}

	/**
	 * 路线规划
	 *
	 * @param destination
	 *            目的地POI
	 * @param mode
	 *            规划模式
	 * @return 路线请求的返回值
	 */
	public int requestRouteWithMode(PoiObject destination, int mode) {
		// Starts at the activity's current point, and records the destination both as the
		// navigation destination and as the prepared destination.
		this.rerouting = false;
		this.destinationSet = false;
		this.startPoi = new PoiObject();
		this.startPoi.setPoint(mapActivity.currentPoint);
		this.destPoi = destination;
		App.naviManager.SetDestNameAndLL(destination.getName(), destination.getPoint(),
				destination.getAddress());
		App.naviManager.SetPrepareDestNameAndLL(destination.getName(), destination.getPoint(),
				destination.getAddress());
		double[] endPoint = new double[2];
		// The engine's coordinate arrays put longitude first, then latitude.
		endPoint[0] = destination.getPoint().getLongitude();
		endPoint[1] = destination.getPoint().getLatitude();
		double[] startPoint = new double[2];
		MapPoint currentPoint = mapActivity.currentPoint;
		startPoint[0] = currentPoint.getLongitude();
		startPoint[1] = currentPoint.getLatitude();
		// Created on the first request and reused by later ones.
		if (routeHelper == null) {
			routeHelper = new PoiManager(mapActivity);
		}
		// The waiting dialog goes up before the engine request, so it is already there when
		// setRouteRequestState or onRouteReady dismisses it.
		routeHelper.markDestination(destination);
		// show Route Dialog
		showRouteDialog();
		// start request Route
		int retCode = App.tbt.requestRouteWithStart(mode, 4, 1, startPoint, 1,
				endPoint, 0, null);
		return retCode;
	}

	/**
	 * Adds dialog type 8 as a child fragment, tagged with its hash code and put on the back stack.
	 * commitAllowingStateLoss lets the commit proceed even after state has been saved.
	 */
	private void showRouteDialog() {
		dialogFragment = MapMainDialogFragment.newInstance(8, null);
		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();
		transaction.add(dialogFragment, dialogFragment.hashCode() + "");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * @return the destinationSet
	 */
	public boolean isDestinationSet() {
		return destinationSet;
	}

	/**
	 * @param destinationSet
	 *            the destinationSet to set
	 */
	public void setDestinationSet(boolean destinationSet) {
		this.destinationSet = destinationSet;
	}

	/**
	 * @return the startPoi
	 */
	public PoiObject getStartPoi() {
		return startPoi;
	}

	/**
	 * @return the destPoi
	 */
	public PoiObject getDestPoi() {
		return destPoi;
	}

	/**
	 * 使用指定模式规划从起点到终点的线路
	 *
	 * @param start
	 *            起点POI
	 * @param end
	 *            终点POI
	 * @param mode
	 */
	public void requestRouteFromTo(PoiObject start, PoiObject end, int mode) {
		// Unlike requestRouteWithMode, this starts at the given POI instead of the current point,
		// sets destinationSet to true and sets only the navigation destination name.
		this.rerouting = false;
		this.mylocationMode = start.isMylocationChange;
		this.destinationSet = true;
		this.startPoi = start;
		this.destPoi = end;
		App.naviManager.SetDestNameAndLL(end.getName(), end.getPoint(), end.getAddress());

		double[] endPoint = new double[2];
		endPoint[0] = end.getPoint().getLongitude();
		endPoint[1] = end.getPoint().getLatitude();
		double[] startPoint = new double[2];
		MapPoint currentPoint = start.getPoint();
		startPoint[0] = currentPoint.getLongitude();
		startPoint[1] = currentPoint.getLatitude();
		if (routeHelper == null) {
			routeHelper = new PoiManager(mapActivity);
		}
		// The waiting dialog is skipped when mylocationMode is 0. The engine's return code is
		// discarded, so the caller learns of failures only through setRouteRequestState.
		routeHelper.markDestination(end);
		// show Route Dialog
		if (mylocationMode != 0) {
			showRouteDialog();
		}
		// start request Route
		App.tbt.requestRouteWithStart(mode, 4, 1, startPoint, 1,
				endPoint, 0, null);
	}

	@Override
	public void setRouteRequestState(int state) {
		String message = null;
		switch (state) {
		case 1:
			if (destPoi.isParkingPoi()) {
				if (dialogFragment != null) {
					dialogFragment.dismissAllowingStateLoss();
				}
				startNaviRoute();
				return;
			}
			mapActivity.mapLayer.sendEmptyMessage(2);
			break;
		case 2:
		case 3:
			message = "网络未连接，请检查网络设置。";
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
			break;
		case 6:
			message = "抱歉，起点附近没有道路信息。";
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
			break;
		case 8:
			message = "抱歉，终点附近没有道路信息。";
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
			break;
		case 7:
			message = "起点在步行街";
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
			}
			break;
        case 9:
            message = "很抱歉,系统堵车,建议重启客户端";
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            break;
		default:
			break;
		}
		if (message != null) {
			Toast.makeText(mapActivity, message, Toast.LENGTH_SHORT).show();
		}
		// Every path except the parking start reaches this line, so destinationSet ends false even
		// after requestRouteFromTo had set it.
		this.setDestinationSet(false);
	}

	@Override
	public Handler getHandler() {
		return mapActivity.mapListener;
	}

	@Override
	public void updateNaviInfor(DGNaviInfo naviinfo) {
		// The DGNaviInfo object itself becomes the obj of message 273.
		Message msg = this.getHandler().obtainMessage(273, naviinfo);
		this.getHandler().sendMessage(msg);
		int segNum = naviinfo.m_CurSegNum;
	}

	@Override
	public void tmcUpdate(int segmentIndex, int segmentStatus, int tmcIndex) {
	}

	public void rerouteNow() {
		// Passes reroute type -1 to the engine.
		reroute(-1);
	}

	/**
	 * 偏离路线后重新规划线路
	 */
	public void reroute(int type) {
		// Clears destinationSet, sets rerouting so the next onRouteReady starts guidance straight
		// away, announces the reroute, marks the guide status and then asks the engine. Exceptions
		// are only printed.
		try {
			this.setDestinationSet(false);
			this.rerouting = true;
			if (App.isTtsReady()) {
				TTS.TTSPlay("偏离路线,重新规划中");
			}
			App.naviManager.setGuideStatus(true);
			App.tbt.reroute(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showCross(int nExitDire, byte[] exitDirenInfoBuf,
						  byte[] backExieDirenInfoBuf, int remainDist, int remainTime) {
		// Only message 279 is sent. The exit direction, buffers and remaining distance and time
		// are not forwarded.
		mapActivity.mapListener.sendEmptyMessage(279);
	}

	@Override
	public void hideCross() {
		mapActivity.mapListener.sendEmptyMessage(280);
	}

	@Override
	public void showLaneInfo(byte[] laneInfoArray, byte[] backLaneInfoArray) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void playNaviSound(int nType, String text) {

		// voiceMode -1 silences everything, including the RTT frame's playback estimate below.
		if (MapConfig.voiceMode == -1) {
			return;
		}
		if (MapBaseActivity.frameForRtt != null) {
			int length = text.length();
			// The RTT frame gets 25/100 of the untruncated text length in integer arithmetic, so
			// 40 characters give 10.
			int remain = length * 25 / 100;
			MapBaseActivity.frameForRtt.setNaviVoicePlaying(remain);
		}
		if (TextUtils.isEmpty(text)) {
			text = "";
		} else {
			// 截掉语音文本中 "ht"/"hp" 之后的部分
			if (text.contains("ht")) {
				text = text.substring(0, text.indexOf("ht"));
			} else if (text.contains("hp")) {
				text = text.substring(0, text.indexOf("hp"));
			}
		}
		// Speech needs voiceMode 1, with 12000 as the second TTS argument. The tracked event
		// depends on whether guidance is active.
		if (App.isTtsReady()&&MapConfig.voiceMode==1) {
			TTS.TTSPlay(text, 12000);
			if(App.naviManager.isGuiding()){
				PageTracker.trackEvent(App.context, R.string.navi_broadcast_guide);
			}else{
				PageTracker.trackEvent(App.context, R.string.navi_broadcast_tmc);
			}
		}
	}
	@Override
	public void endEmulatorNavi() {
		if (App.isTtsReady()) {
			TTS.TTSPlay("模拟导航结束");
		}
	}

	@Override
	public void arriveWay(int remainDist) {
		// Acts only when the remaining distance is exactly 0, sending message 274 with
		// MapConfig.wayPointIndex boxed as its obj.
		if (remainDist == 0) {
			this.getHandler().sendMessage(
					this.getHandler().obtainMessage(274,
							MapConfig.wayPointIndex));
		}
	}

	@Override
	public void offRoute() {
		// Leaving the route triggers an immediate reroute with type -1.
		this.rerouteNow();
	}

	@Override
	public void rerouteForTMC(int remainTime) {
		// The remaining time is boxed as the obj of message 278.
		Message msg = this.getHandler().obtainMessage(278, remainTime);
		mapActivity.mapListener.sendMessage(msg);
	}

	@Override
	public void routeDestroy() {
	}

	@Override
	public void showTrafficPanel(byte[] trafficInfoArray) {
	}

	@Override
	public void hideTrafficPanel() {
	}

	/**
	 * 开始解析Gps分段log
	 */
	public void startGpsLog() {
		// Reads a UTF-8 log from external storage under /edog/ into gpsLogLines and then schedules
		// gpsLogRunnable. Reading stops at end of file or at the first line of length 0 or 1.
		// gpsLogging stays true even if opening the file fails, because it is set first and
		// exceptions are only printed.
		gpsLogging = true;
		try {
			FileInputStream fis = new FileInputStream(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/edog/" + App.instance.gpsLogFileName));
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			String s = reader.readLine();
			while (s != null && s.length() > 1) {
				gpsLogLines.add(s);
				s = reader.readLine();
			}
			fis.close();
			DebugLog.info("gps log " + gpsLogLines.size());
			mapActivity.mapListener.postDelayed(gpsLogRunnable, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopGpsLog() {
		gpsLogging = false;
		// Restarts the location client so live fixes resume, and cancels any pending
		// gpsLogRunnable.
		mapActivity.locationClient.start();
		mapActivity.mapListener.removeCallbacks(gpsLogRunnable);
	}

	public void onRouteReady(MapPoint start, EventPoint[] eventPoints,
			Friend[] friends) {
		// TMC bars cover the first min(route length, 50000) of the route, so an 80000 route gives
		// 50000 and a 12000 route gives 12000.
		this.routes[this.routeIndex] = new RouteInfo();
		routes[this.routeIndex].eventPoints = eventPoints;
		routes[this.routeIndex].start = start;
		routes[this.routeIndex].friends = friends;
		routes[this.routeIndex].tmcBars = App.tbt.createTmcBar(0, App.tbt
				.getRouteLength() <= 50000 ? App.tbt.getRouteLength() : 50000);
		// The waiting dialog is dismissed whichever branch follows.
		if (dialogFragment != null)
			dialogFragment.dismissAllowingStateLoss();
		// A request made with mylocationMode 0 only notifies the activity with message 534,
		// skipping both the dialog and guidance.
		if(mylocationMode == 0){
			mapActivity.mapListener.sendEmptyMessage(534);
			mylocationMode = -1;
			return;
		}
		if (!this.rerouting) {
			// A fresh route shows dialog type 2 wired to dialogHandler and speaks a random start
			// phrase.
			dialogFragment = MapMainDialogFragment.newInstance(2,
					dialogHandler);
			dialogFragment.setRouteData(start, eventPoints, friends,
					routes[this.routeIndex].tmcBars);
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.add(dialogFragment, "dialog");
			transaction.addToBackStack(null);
			transaction.commitAllowingStateLoss();
			if(App.isTtsReady()){
				Random random = new Random();
				int num = Math.abs(random.nextInt(5));
				TTS.TTSPlay(prepareVoices[num]);
			}
		} else {
			// A route that follows a reroute starts guidance without asking the user.
			startNaviRoute();
			if (App.isTtsReady()) {
				PageTracker.trackEvent(App.context, R.string.navi_broadcast_reroute);
				TTS.TTSPlay("新路线规划完毕");
			}
		}
	}

	public void showRerouteDialog() {
		// Shows dialog type 9 over the stored current route, so onRouteReady must already have
		// filled routes[routeIndex].
		dialogFragment = MapMainDialogFragment.newInstance(9,
				dialogHandler);
		dialogFragment.setRouteData(routes[this.routeIndex].start,
				routes[this.routeIndex].eventPoints,
				routes[this.routeIndex].friends, routes[this.routeIndex].tmcBars);
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.add(dialogFragment, "dialog");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

}
