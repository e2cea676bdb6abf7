/*
 * Exercises HomeActivity under Robolectric with simulated GPS positions and a LocalServer seeded
 * with users and points. One set of tests covers the camera bar, the spoken warning, the tapped
 * POI panel, route guidance and the share marker. The other covers the report menu's way to
 * AddCameraActivity and CarLifeMoodActivity, checking the point each one stores on the server.
 * gps() feeds each position through the shadow LocationManager with a strictly later time.
 * reportMenu() signs a driver in and opens the menu, and choose() and reported() then pick an item
 * and find the stored point by type.
 */
package cn.velnovex.edog.function.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.velnovex.edog.App;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.function.carlife.CarLifeMoodActivity;
import cn.velnovex.edog.function.map.other.AddCameraActivity;
import cn.velnovex.edog.utils.DialogUtil;
import localserver.LocalServer;
import localserver.State;
import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;

/**
 * The e-dog map (the cameras around the car come from the server and the one
 * ahead is announced), reporting a camera and posting a mood from its report menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public NoExit noExit = new NoExit();

	/**
	 * Static, so times keep rising across tests. Each position is 1000 ms later than the previous
	 * one, and the first one is 2000.
	 */
	private static long fixTime = 1000;

	@Before
	public void setUp() {
		Jobs.setUp();
		// Stored before any activity is built, so HomeActivity reads show_guide as false.
		App.preferences.edit().putBoolean("show_guide", false).commit();
	}

	static void gps(HomeActivity a, double lat, double lng, float bearing) throws Exception {
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Every position reports speed 10, accuracy 5 and the given bearing; elapsed realtime is
		// taken from the current clock.
		l.setSpeed(10);
		l.setBearing(bearing);
		l.setAccuracy(5);
		l.setTime(fixTime += 1000);
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
		SandboxStorage.step(1200);
	}

	@Test
	public void theCameraAheadIsShownAndAnnounced() throws Exception {
		State.User reporter = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Reporter");
		State.Point reported = LocalServer.state().addPoint(reporter.uid, 2, 39.8948, 116.3980, "");
		// The point is 0.0002 degrees of latitude, about 22 m, south of the first position, and
		// the car heads north (bearing 0).
		reported.dir = 4; // southbound: not ahead of the car
		// A pos of 3 is what the POI panel later shows in home_poi_up.
		reported.pos = 3;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		gps(home, 39.8950, 116.3980, 0);
		// The second position, 0.0001 degrees further north, is only sent once the camera list
		// from the server has arrived.
		Jobs.waitFor(() -> !HomeActivity.cameraData.getCameraList().isEmpty());
		gps(home, 39.8951, 116.3980, 0);

		View bar = home.findViewById(R.id.home_camera_info);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("限速60", ((TextView) home.findViewById(R.id.home_camera_type)).getText().toString());
		boolean spoken = false;
		// Speech is detected through log lines tagged TTS.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTS")) {
			spoken |= item.msg.contains("测速摄像头，限速60");
		}
		assertTrue(spoken);

		View map = home.mapPage.getMapView(); // the reported point beside the car, tapped
		tap(map, map.getHeight() / 2);
		// Idling the main looper runs whatever the tap posted before the panel is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(((TextView) home.findViewById(R.id.home_poi_title)).getText().toString().startsWith("Reporter于"));
		assertEquals("3", ((TextView) home.findViewById(R.id.home_poi_up)).getText().toString());
		home.findViewById(R.id.home_poi_icon).performClick();
		// The reporter's uid is a string on the server but travels as an int extra.
		assertEquals(Integer.parseInt(reporter.uid), Jobs.nextStarted().getIntExtra("uid", 0));
	}

	@Test
	public void arrivalEndsTheGuidanceAndDropsItsRoute() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		gps(home, 39.9087, 116.3975, 0);
		App.getTbt().requestRoute(0, 1, new double[] { 39.9200, 116.4100 });
		home.setGuideStatus(true);
		// A route exists before arrival, so the zero length below comes from arriveWay.
		assertTrue(App.getTbt().getRouteLength() > 0);

		home.arriveWay(0);
		assertEquals(0, App.getTbt().getRouteLength());
		assertFalse(App.getNaviManager().isGuiding());
	}

	@Test
	public void aSecondTapOnTheMapLeavesOneShareMarker() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup map = home.mapPage.getMapView();
		tap(map, map.getHeight() / 2);
		Jobs.waitFor(() -> home.shareView != null);
		View first = home.shareView;
		tap(map, map.getHeight() * 3 / 4);
		// Waits until a different marker view has replaced the first.
		Jobs.waitFor(() -> home.shareView != first);

		int markers = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			markers += map.getChildAt(i).findViewById(R.id.share_marker_detail) != null ? 1 : 0;
		}
		// Exactly one child holds a share marker: the second tap replaced the first marker instead
		// of adding to it.
		assertEquals(1, markers);
		assertEquals(map, home.shareView.getParent());
	}

	/** A finger down and up at the middle of the map's width, y pixels down. */
	private static void tap(View map, int y) {
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, map.getWidth() / 2, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2, y, 0));
	}

	/** The map screen of a signed-in driver, with a fix; the report menu open. */
	private static HomeActivity reportMenu() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		// The driver must be signed in, with the token set, before a report can be sent.
		Jobs.loggedIn(me, "secret1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Jobs.waitFor(() -> AccountManager.token != null);
		// Bearing 90, due east, is what the camera test expects back as dir 2.
		gps(home, 39.9100, 116.4000, 90);
		home.findViewById(R.id.home_drive_share).performClick();
		return home;
	}

	private static void choose(int item) {
		// The report menu is the most recent popup window the application has shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
	}

	private static State.Point reported(int type) {
		// Returns the first point of that type, or null. Map order does not matter because each
		// test stores at most one point of a type.
		for (State.Point p : LocalServer.state().points.values()) {
			if (p.type == type) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void aCameraIsReportedWhereTheCarIs() throws Exception {
		reportMenu();
		// The menu item shares its id with the button that opened the menu.
		choose(R.id.home_drive_share);
		Intent next = Jobs.nextStarted();
		assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
		AddCameraActivity add = Robolectric.buildActivity(AddCameraActivity.class, next).setup().get(); // it closes itself
		View ring = add.findViewById(R.id.circle_progress_add_camera); // its middle counts the seconds down
		// The ring counts down from 9 and shows 8 after one second of main-looper time.
		assertEquals("9", Jobs.drawnText(ring));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("8", Jobs.drawnText(ring));
		// This button is expected to report type 1 with limit 60, at the signed-in driver's
		// position (latitude 39.91).
		add.findViewById(R.id.add_control_type_8).performClick();
		Jobs.waitFor(() -> reported(1) != null);

		State.Point p = reported(1);
		assertEquals(60, p.speed);
		assertEquals(39.91, p.lat, 1e-4);
		assertEquals(2, p.dir);
		assertTrue(add.isFinishing());
	}

	@Test
	public void aMoodIsPostedAtTheCar() throws Exception {
		reportMenu();
		choose(R.id.share_menu_mood);
		CarLifeMoodActivity mood = Robolectric.buildActivity(CarLifeMoodActivity.class, Jobs.nextStarted()).setup().get(); // it closes itself
		assertEquals("9", Jobs.drawnText(mood.findViewById(R.id.carlife_progress_view))); // the seconds left to post
		((EditText) mood.findViewById(R.id.carlife_edt_content)).setText("Happy road");
		mood.findViewById(R.id.carlife_btn_publish).performClick();
		// A mood is stored as a point of type 0.
		Jobs.waitFor(() -> reported(0) != null);

		State.Point p = reported(0);
		assertEquals("Happy road", p.post);
		assertEquals("1", p.mood);
		// The expiry lies more than 86000 s ahead, just under a day of 86400 s.
		assertTrue(p.expire > System.currentTimeMillis() / 1000 + 86000);
	}

	@Test
	public void aMoodPublishedWithoutAFixStaysToBeTriedAgain() {
		// With no share location, publishing shows a toast and the page stays open for a retry.
		HomeActivity.shareLocation = null;
		CarLifeMoodActivity mood = Robolectric.buildActivity(CarLifeMoodActivity.class).setup().get();
		((EditText) mood.findViewById(R.id.carlife_edt_content)).setText("Happy road");
		mood.findViewById(R.id.carlife_btn_publish).performClick();

		assertEquals("请定位后重试", Jobs.toastText());
		assertFalse(mood.isFinishing());
	}

	@Test
	public void withoutAFixNothingCanBeReported() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_drive_share).performClick();

		assertTrue(DialogUtil.isShowing());
		// Without a position the share button shows a dialog and opens no popup.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
