/*
 * Robolectric tests that drive MapMainActivity through its buttons, intents and broadcasts, then
 * check what the map and its panels show. setUp seeds a position in the CurrentUserData singleton
 * before every test. The tests open the activity either through MapScreen.open or through
 * Robolectric directly. They then let posted work and engine threads run, with MapScreen.settle or
 * by idling the main looper, before they assert. Tests that need server data create users and
 * points in LocalServer's state before they send the push that refers to them.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norveren.android.HybridSDKHelper;
import com.norveren.app.Phone;
import com.norveren.app.SplashScreenActivity;
import com.norveren.app.search.SearchPoiDetailActivity;
import com.norveren.app.view.ScaleView;
import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * The main map: its controls, a friend's message on an event, and shared place links.
 * Never destroy the activity in a test: its onDestroy calls System.exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMainActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * CurrentUserData is a process-wide singleton, so this resets the current position before
	 * every test and overwrites whatever an earlier test left there.
	 */
	@Before
	public void setUp() {
		HybridSDKHelper.androidInit("", "");
		CurrentUserData.getInstance().currentLat = 39.908;
		CurrentUserData.getInstance().currentLng = 116.397;
	}

	/**
	 * The map opens with its controls and its scale; the traffic button switches the live
	 * traffic layer; the map follows the car's fixes.
	 */
	@Test
	public void theMapOpensWithItsControlsAndTheTrafficButtonSwitchesTraffic() throws Exception {
		// Only this test calls MapScreen.setUp, which runs Jobs.setUp, re-inits the SDK and clears
		// GPSNoticeHelper.usb_mounted.
		MapScreen.setUp();
		MapMainActivity activity = MapScreen.open(null);
		assertTrue(activity.viewHolder.getMenuVisible());
		// The state is read before the click so the check holds whichever value the stored
		// preference starts with. The click must flip the layer and also write the flipped value
		// under "lu_kuang_traffic_map_switch". The default true passed to the read only matters if
		// nothing was written.
		boolean before = activity.viewHolder.isTmcTraffic();
		activity.findViewById(R.id.image_map_traffic_info).performClick();
		assertEquals(!before, activity.viewHolder.isTmcTraffic());
		assertEquals(!before, cn.velnovex.edog.tools.SettingPreferences.getSettingValue(activity,
				"lu_kuang_traffic_map_switch", true));

		// Three zoom-out clicks; settle(500) then gives the scale view time to refresh before its
		// text is read.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.btn_zoom_out).performClick(); // to zoom 10
		}
		MapScreen.settle(500);
		assertEquals("10公里", ((ScaleView) activity.findViewById(R.id.scaleView)).getScaleText());

		// The two fixes are 0.001 degrees of latitude (about 111 m) apart. The map target is
		// checked against the second fix within 0.0005 degrees, so staying at the first fix would
		// fail.
		MapScreen.gps(activity, 31.2304, 121.4737, 0); // Shanghai
		MapScreen.gps(activity, 31.2314, 121.4737, 0);
		assertEquals(31.2314, activity.mapFragment.getMapStatus().target.latitude, 0.0005);
		assertEquals(121.4737, activity.mapFragment.getMapStatus().target.longitude, 0.0005);
	}

	/** A shared place link opens the place's detail, also from a browser through the splash. */
	@Test
	public void aPlaceLinkOpensThePlaceDetail() throws Exception {
		// The same link is used twice: once delivered to a running map, once resolved as a browser
		// would resolve it.
		Uri place = Uri.parse("http://www.share-link.example/place/7?name=Museum&addr=16%20Chang'an%20Ave&lat=39905000&lng=116401000");
		Intent link = new Intent(Intent.ACTION_VIEW, place);
		link.setClass(RuntimeEnvironment.getApplication(), MapMainActivity.class);
		// First path: the activity is already running and gets the link through onNewIntent, not
		// at creation.
		MapMainActivity activity = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		activity.onNewIntent(link);
		assertEquals("view_single_poi", startedDetail(activity).getAction());

		// Second path: a BROWSABLE view intent must resolve, through the manifest's intent
		// filters, to SplashScreenActivity. The splash is then started with that exact component.
		Intent browser = new Intent(Intent.ACTION_VIEW, place).addCategory(Intent.CATEGORY_BROWSABLE);
		android.content.pm.ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(browser, 0);
		assertEquals(SplashScreenActivity.class.getName(), app.activityInfo.name);
		Robolectric.buildActivity(SplashScreenActivity.class, browser.setClassName(app.activityInfo.packageName, app.activityInfo.name)).setup();
		// The intent the splash starts next (with the 2000 limit passed to Phone.nextScreen) opens
		// the map. The map must then start a detail whose "poi" extra carries the name from the
		// link's query.
		Intent map = Phone.nextScreen(RuntimeEnvironment.getApplication(), 2000);
		Intent detail = startedDetail(MapScreen.open(map));
		assertEquals("Museum", ((cn.velnovex.edog.maps.model.PoiObject) detail.getParcelableExtra("poi")).getName());
	}

	/** The place detail the map started. */
	private static Intent startedDetail(MapMainActivity activity) {
		// Each getNextStartedActivity call removes the entry it returns, so this walks the queue
		// in order and drops any other screens the map started. It stops at the first intent aimed
		// at SearchPoiDetailActivity, or returns null when the queue runs out.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		while (detail != null && !SearchPoiDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
			detail = shadowOf(activity).getNextStartedActivity();
		}
		return detail;
	}

	/** A friend's message on an event shows in the map's panel. */
	@Test
	public void aFriendsMessageShowsInThePanel() throws Exception {
		MapMainActivity activity = MapScreen.open(null);
		// A type 2 push carries the message text itself in its extras. setPackage keeps the
		// broadcast inside the app, and idling the main looper delivers it to the receiver.
		Intent push = new Intent("ctbnewnet_push_friendevent");
		push.setPackage(activity.getPackageName());
		push.putExtra("type", 2);
		push.putExtra("nickname", "Li");
		push.putExtra("pid", "77");
		push.putExtra("eventDes", "Jam on the ring road");
		activity.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		View panel = activity.findViewById(R.id.include_map_event_didi_panel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Jam on the ring road", ((TextView) panel.findViewById(R.id.didi_text)).getText().toString());

		// a friend's new event, told by push: the map shows it where it is
		State.User li = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Li");
		// A user is logged in before the push. The type 4 push carries only the point's id, so the
		// map has to get the point from the local server to learn where it lies. The camera target
		// is then checked against the point's coordinates.
		Jobs.loggedIn(LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Me"), "secret1");
		State.Point jam = LocalServer.state().addPoint(li.uid, 8, 39.9321, 116.3521, "");
		activity.sendBroadcast(new Intent("ctbnewnet_push_friendevent").setPackage(activity.getPackageName())
				.putExtra("type", 4).putExtra("id", jam.pid).putExtra("showEvent", true));
		MapScreen.waitFor(() -> activity.viewHolder.isPopupWindowShown());
		// The popup can appear before the map has moved, so the extra settle lets the camera reach
		// the point before its target is read.
		MapScreen.settle(1000);
		assertEquals(39.9321, activity.mapFragment.getMapStatus().target.latitude, 0.0005);
		assertEquals(116.3521, activity.mapFragment.getMapStatus().target.longitude, 0.0005);
	}
}
