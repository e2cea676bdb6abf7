/*
 * Receives real-time traffic callbacks from the native RTT frame and turns them into map markers,
 * voice prompts and UI messages. create() makes the one static instance, adds it to the activity
 * and builds the frame. It then registers 100 graphics overlays with the map view and initialises
 * the frame with a device identifier and this fragment as its delegate. Later calls from another
 * activity only rebind the activity and marker layer. Marker requests, additions and removals go
 * through eventMarkerLayer, and alert panel events go to mapListener. rttHandler works on its own
 * background thread.
 */
package cn.velnovex.edog.maps.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.config.MapConfig;
import cn.velnovex.edog.maps.layer.RouteEventLayer;
import cn.velnovex.edog.net.api.AccountHolder;
import cn.velnovex.edog.stat.PageTracker;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.RouteConditionItem;

import com.autonavi.cvc.lib.tts.TTS;
import com.autonavi.rtt.EventPoint;
import com.autonavi.rtt.FrameForRTT;
import com.autonavi.rtt.GPSPosition;
import com.autonavi.rtt.IRTTDelegate;
import com.autonavi.rtt.UserPoint;
import com.baidu.mapapi.map.GraphicsOverlay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RTTFragment extends Fragment implements IRTTDelegate {

	/**
	 * Indexed by startMapLevel, so only levels 0 to 3 are valid. Level 1 gives 40960, which is
	 * sent as 4096.
	 */
	static final int[] zoomDistances = { 10 * 1024, 40 * 1024, 160 * 1024,
			640 * 1024 };
	MapBaseActivity mapActivity;
	/**
	 * The single fragment, kept across activities by create().
	 */
	static RTTFragment instance;
	/**
	 * Runs on the "rtt" HandlerThread, so ResourceMapper and the delayed message 257 are handled
	 * off the main thread.
	 */
	public static Handler rttHandler;
	DisplayMetrics displayMetrics;
	MapPoint centerPoint;
	boolean hasRouteCondition = false;
	ArrayList<RouteConditionCache> conditionCaches = new ArrayList<RouteConditionCache>();
	ArrayList<String> trafficTexts = new ArrayList<String>();
	/**
	 * The latest area traffic result. It is cleared before being replaced.
	 */
	private RouteConditionCache conditionCache;
	private RouteEventLayer eventMarkerLayer;
	/**
	 * The event type from the last showAlertTrafficPanel, used when playTrafficText builds its
	 * tracking text.
	 */
	private int trafficEventType;
	static ArrayList<GraphicsOverlay> overlays;

	static {
		try {
			System.loadLibrary("rttlib");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread and handler exist once per class load, before any instance is created.
		HandlerThread handlerThread = new HandlerThread("rtt");
		handlerThread.start();
		rttHandler = new RttHandler(handlerThread.getLooper());
		overlays = new ArrayList<GraphicsOverlay>();
	}

	/**
	 * A public no-argument constructor lets the framework re-instantiate the fragment. The lint
	 * suppression covers the extra private constructor.
	 */
	public RTTFragment() {
	}

	public static void create(MapBaseActivity activity) {
		// Only the first call does any setup. Later activities keep the first instance but become
		// its mapActivity.
		if (instance == null) {
			synchronized (RTTFragment.class) {
				if (instance == null) {
					instance = new RTTFragment(activity);
					FragmentTransaction transaction = activity
							.getSupportFragmentManager().beginTransaction();
					transaction.add(instance, "RTT");
					transaction.commitAllowingStateLoss();
					MapBaseActivity.frameForRtt = new FrameForRTT();
					// The native frame's data directory is the fixed app data path.
					String dataDir = "/data/data/cn.velnovex.edog/";
					TelephonyManager phoneManager = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Uses the SIM serial when it is non-empty and the device ID otherwise.
					// Without a telephony service the identifier is an empty string.
					String deviceId;
					if (phoneManager != null) {
						deviceId = phoneManager.getSimSerialNumber();
						if (deviceId == null || "".equals(deviceId)) {
							deviceId = phoneManager.getDeviceId();
						}
						DebugLog.info("device Id : " + deviceId);

					} else {
						deviceId = "";
					}

					// instance.mapActivity here is the activity just passed in. The overlays are
					// added to the map view before refreshOverlays runs.
					for (int i = 0; i < 100; i++) {
						GraphicsOverlay overlay = new GraphicsOverlay(
								instance.mapActivity.mapFragment.getMapView());
						instance.mapActivity.mapFragment.getMapView().getOverlays()
								.add(overlay);
						overlays.add(overlay);
					}
					instance.mapActivity.mapFragment.refreshOverlays();

					// Passing instance as the delegate routes all frame callbacks into this
					// fragment.
					MapBaseActivity.frameForRtt.init(dataDir, deviceId,
							instance);
					instance.displayMetrics = App.instance.displayMetrics;
					// Resource mapping runs on the rtt thread after init has returned.
					rttHandler.post(new ResourceMapper());
				}
			}
		} else if (instance.mapActivity != activity) {
			// A new activity also needs a marker layer bound to its own overlay container.
			instance.mapActivity = activity;
			instance.eventMarkerLayer = new RouteEventLayer(
					activity.mapFragment.getOverlayContainer());
		}
	}

	private RTTFragment(MapBaseActivity activity) {
		this.mapActivity = activity;
		eventMarkerLayer = new RouteEventLayer(activity.mapFragment.getOverlayContainer());
	}

	@Override
	public void requestCurrentRouteEventPoints(Rect[] regions, boolean isSubRoad) {
		// Each region becomes "top/10,left/10", joined by "|". Rects with top 39900000 and left
		// 116300000 give "3990000,11630000". The range "1024", 200 and 1 are passed through
		// unchanged.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < regions.length; i++) {
			sb.append(regions[i].top / 10).append(",")
					.append(regions[i].left / 10);
			if (i != regions.length - 1) {
				sb.append("|");
			}
		}
		eventMarkerLayer.loadPoints(sb.toString(), 1024 + "", isSubRoad,
				200, 1);
	}

	@Override
	public void requestUserPointsAndEventPoints(Rect[] regions,
			int startMapLevel, int eventType) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < regions.length; i++) {
			sb.append(regions[i].top / 10).append(",")
					.append(regions[i].left / 10);
			if (i != regions.length - 1) {
				sb.append("|");
			}
		}
		// Level 2 gives 163840, which is sent as "16384".
		int mapRange = zoomDistances[startMapLevel];
		eventMarkerLayer.loadPoints(sb.toString(), mapRange / 10 + "", true,
				startMapLevel, eventType);
	}

	@Override
	public void requestMapMoveCondition(MapPoint center) {
		// Debounces map moves: any pending 257 is dropped and a new one is sent after 1000 ms, so
		// only the last move within a one-second burst is handled.
		if (rttHandler.hasMessages(257)) {
			rttHandler.removeMessages(257);
		}
		rttHandler.sendMessageDelayed(rttHandler.obtainMessage(257, center), 1000);
	}

	@Override
	public void didUpdateToLocation(GPSPosition gpsPos, GPSPosition gpsAdjust) {
	}

	/* 计算并请求当前地图范围的路况信息 */
	private void updateRouteCondition(GPSPosition gpsPos) {
		// Builds a rectangle that extends one full screen in each direction from centerPoint. On a
		// 1080x1920 screen with the centre at (540,960), the corners are (1620,-960) and
		// (-540,2880), converted back to longitude and latitude.
		Point size = mapActivity.mapFragment.getProjection().toScreenPoint(centerPoint);
		RectF area = new RectF();
		MapPoint topPoint = mapActivity.mapFragment.getProjection().fromScreenPoint(
				new Point(size.x + displayMetrics.widthPixels, size.y
						- displayMetrics.heightPixels));
		MapPoint bottomPoint = mapActivity.mapFragment.getProjection().fromScreenPoint(
				new Point(size.x - displayMetrics.widthPixels, size.y
						+ displayMetrics.heightPixels));
		area.left = (float) bottomPoint.getLongitude();
		area.right = (float) topPoint.getLongitude();
		area.top = (float) topPoint.getLatitude();
		area.bottom = (float) bottomPoint.getLatitude();
		// Rotates the steering by 90 degrees modulo 360, so 300 becomes 30.
		int heading = (gpsPos.steering + 90) % 360;
		try {
			String msg = AccountHolder.getInstance().queryAreaTraffic(String.valueOf(area.right),
					String.valueOf(area.top), String.valueOf(area.left),
					String.valueOf(area.bottom), String.valueOf(heading), "16",
					"361");

			JSONObject json = new JSONObject(msg);
			int ret = json.optInt("ret", 0);
			// Only ret 200 replaces the cache. Other results, and any exception, leave the old
			// cache in place.
			if (200 == ret) {
				try {
					if (conditionCache != null) {
						conditionCache.clear();
						conditionCache = null;
					}
					DebugLog.debug("矩形路况获取成功");
					JSONArray results = json.getJSONArray("item");
					conditionCache = new RouteConditionCache();
					conditionCache.area = area;
					// An empty item list leaves a cache that holds the area but no items or time
					// and is never shown, while the previous cache has already been cleared.
					if (results != null && results.length() > 0) {
						conditionCache.items = new RouteConditionItem[results
								.length()];
						for (int i = 0; i < results.length(); i++) {
							JSONObject jsOn = results.getJSONObject(i);
							conditionCache.items[i] = RouteConditionItem
									.createFromJson(jsOn);
						}
						conditionCache.time = System.currentTimeMillis();
						conditionCache.show(mapActivity.mapFragment);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void didUpdateVehiclePos(GPSPosition gpsPos) {
	}

	@Override
	public void didAddEventMarker(EventPoint[] eventPoints) {
		DebugLog.debug("RTT       didAddEventMarker         count:"
				+ eventPoints.length);
		eventMarkerLayer.addEventPoints(eventPoints);

	}

	@Override
	public void didRemoveEventMarker(EventPoint[] eventPoints) {
		DebugLog.debug("RTT       didRemoveEventMarker         count:"
				+ eventPoints.length);
		// The layer removes markers by pid, so only the IDs are passed on.
		int[] pids = new int[eventPoints.length];
		for (int i = 0; i < eventPoints.length; i++) {
			pids[i] = eventPoints[i].pid;
		}
		eventMarkerLayer.removeEventPoints(pids);
	}

	@Override
	public void didAddUserMarker(UserPoint[] userPoints) {
		DebugLog.debug("RTT       didAddUserMarker         count:"
				+ userPoints.length);
		eventMarkerLayer.addUserPoints(userPoints);
	}

	@Override
	public void didRemoveUserMarker(UserPoint[] userPoints) {
		DebugLog.debug("RTT       didRemoveUserMarker         count:"
				+ userPoints.length);
		eventMarkerLayer.removeUserPoints(userPoints);
	}

	@Override
	public void playTrafficText(String text) {

		if(MapConfig.voiceMode==-1){
			return;
		}
		// Unlike playNaviSound, this speaks in voice mode 0 as well as 1.
		if (App.isTtsReady() && (MapConfig.voiceMode==0||MapConfig.voiceMode==1)) {
			if(App.naviManager.isGuiding()){
				PageTracker.trackEventText(App.context, buildPromptText(true, trafficEventType));
			}else{
				PageTracker.trackEventText(App.context, buildPromptText(false, trafficEventType));
			}
			
			TTS.TTSPlay(text);

		} else {
			DebugLog.info("TTS播报未成功。" + App.isTtsReady() + MapConfig.voiceMode);
		}
	}

	private String buildPromptText(boolean isGuiding, int eventType) {
		if (isGuiding) {
			// The tracking text is the resource string followed by the event type number.
			return getString(R.string.rtt_broadcast_guide) + eventType;
		} else {
			return getString(R.string.rtt_broadcast_tmc) + eventType;
		}

	}

	@Override
	public void showAlertTrafficPanel(EventPoint eventPoint, int leftDistance) {
		// Remembers the event type for playTrafficText and sends message 290, whose obj is the
		// array {eventPoint, boxed leftDistance}.
		trafficEventType = eventPoint.eventType;
		DebugLog.info("报点  showAlertTrafficPanel eventPoint=" + eventPoint);
		DebugLog.info("报点  showAlertTrafficPanel distance=" + leftDistance);
		Message message = mapActivity.mapListener.obtainMessage();
		message.obj = new Object[] { eventPoint, leftDistance };
		message.what = 290;
		mapActivity.mapListener.sendMessage(message);
	}

	@Override
	public void dismissAlertTrafficPanel() {
		DebugLog.info("报点  dismissAlertTrafficPanel");
		// Message 291 closes the alert panel.
		mapActivity.mapListener.sendEmptyMessage(291);
	}
}
