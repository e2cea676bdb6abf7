/*
 * Holds process-wide state for the older screens, as static fields plus one instance that is also
 * reachable as state and manager. Its foreground checks combine its own flags with the screen
 * manager and CTBActivity, and NaviEngine reads guidance from the live CTBNaviFragment on every
 * call. Static fields are initialized in text order when the class loads, so appContext must
 * already be set then; the static block then hands naviManager to tbt. The second half serves the
 * function screens: one "function" SharedPreferences file backs both stores, and HandlerSlot
 * fields carry screen Handlers.
 */
package cn.velnovex.edog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.maps.commons.ApplicationManager;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.utils.LocationMonitor;

import com.autonavi.tbt.FrameToTBT;
import com.autonavi.tbt.TBT;
import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNaviGuide;
import com.norveren.app.CTBApplication;

import cydelor.group.notification.ExitAppReceiver;

/**
 * What the kept old screens (BaseActivity, BaseService, the group and drive-share screens) read
 * about the running app: its context, whether it is in the foreground, push and notification
 * state, the last location fix and the navigation in progress. The Application itself is
 * com.norveren.app.CTBApplication; App is touched only after it has been created.
 */
public class App {

	/** The application context. */
	public static Context appContext = CTBApplication.getInstance();
	/** The same context, under the name some screens use. */
	public static Context context = appContext;

	/**
	 * Created during class loading after appContext is set, so the displayMetrics initializer can
	 * read it.
	 */
	public static final App instance = new App();
	/** Where the screens read the last location fix: the same object as instance. */
	public static final App state = instance;
	/** What the screens tell when the app comes to the front or goes to the back. */
	public static final App manager = instance;
	/** The navigation in progress (the main map's CTBNaviFragment). */
	public static final NaviEngine naviEngine = new NaviEngine();
	/** The same, under the name the report notice reads. */
	public static final NaviEngine navigator = naviEngine;
	/** The old map's navigation engine (AutoNavi TBT): its routes and the traffic it reports. */
	public static final TBT tbt = new TBT();
	/**
	 * The old map's navigation state (destination, guidance, the route's points) and the screens
	 * that the engine's callbacks go to.
	 */
	public static final FrameToTBT naviManager = new FrameToTBT(tbt);
	/** The newcomer guide of the old map has been gone through. */
	public static boolean freshmanGuideDone = false;

	/** An old screen has come to the front since the app started. */
	private static boolean active = false;
	/** A download of a new version is running. */
	private static boolean updating = false;

	/**
	 * Set by onAppBackground and setInBackground, and cleared by onAppForeground.
	 */
	private boolean inBackground = false;

	/** The app was opened by tapping a push notification, of this type. */
	public boolean openedFromNotification = false;
	public int notificationType;
	/** The push service has been bound. */
	public boolean pushStarted = false;
	/** A friend shared a position to drive to. */
	public boolean hasPickRoute = false;
	public LatLng pickPoint;
	/** The last location fix; null until one is known. */
	public BDLocation lastLocation;
	/**
	 * With a null appContext this becomes a new DisplayMetrics with all sizes 0, instead of
	 * failing.
	 */
	public final DisplayMetrics displayMetrics = appContext != null
			? appContext.getResources().getDisplayMetrics() : new DisplayMetrics();
	/** The old map takes its fixes from GPS (else from the network); off unless set. */
	public boolean gpsEnabled = false;
	/** The old map's navigation: statistics of a trip (off unless set), its start (ms, as text). */
	public boolean naviStatEnabled = false;
	public boolean naviStarted = false;
	public String naviStartTime;
	/** Whether a new destination is checked against a reference point (off unless set). */
	public boolean checkDestDistance = false;
	public MapPoint referencePoint;
	public boolean destNearReference = false;
	/** The GPS log (under <sd>/edog/) the old map can replay. */
	public String gpsLogFileName;
	/** The car share sends the route too. */
	public boolean shareRouteEnabled = false;

	private App() {
	}

	/** The speech engine takes text at any time. */
	public static boolean isTtsReady() {
		// Always true, so callers never wait for the speech engine.
		return true;
	}

	/** An old screen has come to the front, or a screen of the app (CTBActivity) is open. */
	public static boolean isActive() {
		// active only ever becomes true in this class, so after the first onAppForeground this
		// returns true whatever the screen manager holds.
		return active || ApplicationManager.getScreenManager().hasScreens();
	}

	public static boolean isUpdating() {
		return updating;
	}

	public static void setUpdating(boolean isUpdating) {
		updating = isUpdating;
	}

	/** An old screen went to the back, or the app's screens (CTBActivity) did. */
	public boolean isInBackground() {
		// Either flag is enough; onAppForeground clears only the local one, so this stays true
		// while CTBActivity.isRunningBackGround is set.
		return inBackground || CTBActivity.isRunningBackGround;
	}

	public void setInBackground(boolean background) {
		inBackground = background;
	}

	public void onAppForeground() {
		// Coming to the front marks the app active for good and clears the local background flag.
		active = true;
		inBackground = false;
	}

	public void onAppBackground() {
		inBackground = true;
	}

	/** The reminder alarm (AlarmReceiver) has put up its notification. */
	public void onAlarm() {
	}

	/** The reminder has been given three times: its alarm is cancelled. */
	public void onAlarmLimitReached() {
		// FLAG_NO_CREATE returns the existing PendingIntent that matches request code 0 and the
		// AlarmReceiver intent, or null when none exists, so nothing is created just to be
		// cancelled.
		PendingIntent reminder = PendingIntent.getBroadcast(appContext, 0,
				new Intent(appContext, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
		if (reminder != null) {
			((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
		}
	}

	/** Quits the app the way its exit notification does (ExitAppReceiver). */
	public void exitApp() {
		// Leaves the closing to ExitAppReceiver; exit() closes the screens directly through the
		// screen manager.
		appContext.sendBroadcast(new Intent(ExitAppReceiver.EXIT_ACTION));
	}

	/** Closes every open screen. */
	public void exit() {
		ApplicationManager.getScreenManager().popAllActivity();
	}

	/** The navigation in progress, as the drive share reports it. */
	public static class NaviEngine {

		public boolean isGuiding() {
			// The fragment is looked up again on every call, so a fragment that is gone gives
			// false.
			CTBNaviFragment navi = CTBNaviFragment.getInstance();
			return navi != null && navi.isGuiding();
		}

		/** The destination, or null when there is none. */
		public LatLng getDestLL() {
			CTBNaviFragment navi = CTBNaviFragment.getInstance();
			PoiObject dest = navi != null ? navi.getDestPoint() : null;
			// Null when there is no fragment, no destination or no location.
			return dest != null ? dest.getLocation() : null;
		}

		/** Time (s) and distance (m) still to go; 0 when there is no guidance yet. */
		public DGInfo getLastDGInfo() {
			// A new object on each call; both fields stay 0 unless a guide exists.
			DGInfo info = new DGInfo();
			CTBNaviFragment navi = CTBNaviFragment.getInstance();
			CTBNaviGuide guide = navi != null ? navi.getCTBNaviGuide() : null;
			if (guide != null) {
				info.m_RouteRemainTime = guide.remainTotalTime;
				info.m_RouteRemainDis = guide.remainTotalDistance;
			}
			return info;
		}
	}

	/** Guidance figures: remaining time in seconds and distance in metres. */
	public static class DGInfo {
		public int m_RouteRemainTime;
		public int m_RouteRemainDis;
	}
	// ------------------------------------------------------------------ the "function" screens

	static {
		// Must stay below the declarations of tbt and naviManager, because static initializers run
		// in text order.
		tbt.init(naviManager); // the engine's route request states go to the screens through the frame
	}

	/** The old map's navigation state and its screens (naviManager). */
	public static FrameToTBT getNaviManager() {
		return naviManager;
	}

	/** The old map's navigation engine (tbt). */
	public static TBT getTbt() {
		return tbt;
	}

	/** Their settings and stores (cn.velnovex.edog.common.AppStore keeps its lists here). */
	public static SharedPreferences preferences = appContext.getSharedPreferences("function", Context.MODE_PRIVATE);
	/** The map screen's handler (HomeActivity's), for messages to it. */
	public static final HandlerSlot mapContext = new HandlerSlot();
	/** The main screen's handler (function.MainActivity's), for messages to it. */
	public static final HandlerSlot messageDispatcher = new HandlerSlot();
	/** The car's position for the function screens, while the main screen is there. */
	public static LocationMonitor locationMonitor;
	/** The map screen shows its map page (not the navigation or camera page). */
	public static boolean isMapMode = true;
	private static boolean gpsNormal = false;
	/**
	 * The counter behind newPoiId; it starts at 0, so the first id ends in _1.
	 */
	private static int poiIds;

	/** A screen's Handler, set while the screen is there. */
	public static class HandlerSlot {
		/**
		 * Null until the screen sets it, so callers must check before posting.
		 */
		private Handler handler;

		public Handler getHandler() {
			return handler;
		}

		public void setHandler(Handler handler) {
			this.handler = handler;
		}
	}

	public static App getInstance() {
		return instance;
	}

	/** A new id for a place the user marks. */
	public static synchronized String newPoiId() {
		// Synchronized, so each call increments the counter once; the suffix keeps ids apart
		// within one millisecond, as in poi<ms>_1 and then poi<ms>_2.
		return "poi" + System.currentTimeMillis() + "_" + (++poiIds);
	}

	public static SharedPreferences getFavoritesDb() {
		return preferences;
	}

	public static SharedPreferences getHistoryDb() {
		return preferences;
	}

	public static void clearFavorites() {
		AppStore.clearPlaces();
	}

	public static void clearHistory() {
		AppStore.clearHistory();
	}

	/** Writes what the stores still hold in memory (the searched keywords). */
	public static void save() {
		AppStore.saveFavorites();
	}

	/** A screen went to the back: what it changed is saved. */
	public static void onActivityPaused() {
		// Every pause writes the stores, so changes survive a screen that never comes back.
		save();
	}

	/** The GPS signal was lost and has come back (its return was announced). */
	public static boolean isGpsNormal() {
		return gpsNormal;
	}

	public static void setGpsNormal(boolean normal) {
		gpsNormal = normal;
	}

	/** The map screen's guide to its buttons has not been shown yet. */
	public static boolean isShowGuide() {
		// Defaults to true when show_guide has never been stored.
		return preferences.getBoolean("show_guide", true);
	}
}
