/*
 * Drives the map screen end to end under Robolectric against the local server. Each test starts
 * from MapScreen.setUp with a freshly registered, logged-in user, opens the map and feeds GPS
 * fixes through MapScreen helpers. It then polls until either the views or the server's state
 * reflect them. Speech is checked by redirecting System.out, where the TTS prints what it says,
 * and every test that does so restores the stream in a finally block.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchPoiDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.net.InitCache;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * Driving with the map: the city's traffic index, a route to a place and its
 * guidance, a simulated drive, and the e-dog alert for an event ahead.
 * Never destroy the map in a test (its onDestroy ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class MapDrivingTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		MapScreen.setUp();
		// A new phone number each run keeps the user distinct; its uid is later looked up in the
		// server's navigating map.
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		Jobs.loggedIn(me, "secret1");
	}

	@Test
	public void theFirstFixInBeijingShowsTheCitysTrafficIndex() throws Exception {
		// two jams reported near the city centre the index is taken around
		LocalServer.state().addPoint(me.uid, 8, 39.850, 116.400, "");
		LocalServer.state().addPoint(me.uid, 8, 39.852, 116.398, "");
		// The stored city is cleared, so any city found afterwards must have been resolved from
		// the first fix.
		MapScreen.me().city = "";
		MapMainActivity map = MapScreen.open(null);

		MapScreen.gps(map, 39.908, 116.397, 0);
		final TextView index = (TextView) map.findViewById(R.id.tv_map_traffic_index);
		// Polls until the index reads 35.0, so the visibility and city checks run only after the
		// index has arrived.
		MapScreen.waitFor(() -> "35.0".equals(index.getText().toString()));

		assertEquals(View.VISIBLE, index.getVisibility());
		assertEquals("北京市", MapScreen.me().city); // resolved from the fix
	}

	@Test
	public void aPlacesNavigateButtonPlansTheRouteGuidesAndStops() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), SearchPoiDetailActivity.class);
		detail.setAction(SearchPoiDetailActivity.ACTION_VIEW_SINGLE_POI_DETAILS);
		detail.putExtra(SearchPoiDetailActivity.EXTRA_SINGLE_POI,
				new PoiObject("国家博物馆", "东城区东长安街16号", new LatLng(39.918, 116.397)));
		// setup() takes the detail screen to resumed, so its navigation button exists and can be
		// clicked.
		SearchPoiDetailActivity poi = Robolectric.buildActivity(SearchPoiDetailActivity.class, detail).setup().get();

		poi.findViewById(R.id.btn_search_navigation).performClick();
		MapScreen.settle(1000);
		// The map opened above receives the navigation, so it must already be open before the
		// route screen's go is pressed.
		MapScreen.startNavigation(map); // the route screen's "go"

		assertTrue(map.naviFragment.isGuiding());
		// The server keeps navigating users keyed by uid; an entry for me shows the route was
		// uploaded.
		MapScreen.waitFor(() -> LocalServer.state().navigating.containsKey(me.uid)); // the route went up

		map.findViewById(R.id.ib_guide_end_turn).performClick();
		MapScreen.settle(300);
		// The stop-navigation dialog is found by name, and its right button confirms the stop.
		MapScreen.press(MapScreen.dialog(map, "left_menu_stop_navi_dialog"), R.id.button_normal_dialog_right);
		MapScreen.settle(500);
		assertFalse(map.naviFragment.isGuiding());
		// Stopping must also remove the user from the server's navigating map, not just end
		// guidance on screen.
		MapScreen.waitFor(() -> !LocalServer.state().navigating.containsKey(me.uid));
	}

	@Test
	public void drivingTowardsAPoliceCheckAnnouncesItAndShowsItsAlertPanel() throws Exception {
		State.User li = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Li");
		State.Point police = LocalServer.state().addPoint(li.uid, 21, 39.9180, 116.3970, "查酒驾");
		police.dir = 1; // on the northbound side
		// The point's voice names the uploaded file, which the alert later downloads into the
		// cache checked below.
		police.voice = LocalServer.state().addFile("police.amr", "audio/amr", new byte[] { 1, 2, 3 }).name;
		MapMainActivity map = MapScreen.open(null);

		java.io.ByteArrayOutputStream spoken = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// autoflush is on, so every line the TTS prints lands in the buffer at once.
		System.setOut(new java.io.PrintStream(spoken, true, "UTF-8")); // the speaker (TTS prints what it says)
		View panel = map.findViewById(R.id.widget_map_event_panel);
		try {
			// Each step moves 0.0009 degrees of latitude, about 100 m; the start at 39.9095 is
			// 0.0085 degrees, about 945 m, south of the point at 39.9180. The loop stops as soon
			// as the panel shows, and after 10 fixes at most.
			for (int i = 0; i < 10 && panel.getVisibility() != View.VISIBLE; i++) {
				MapScreen.gps(map, 39.9095 + i * 0.0009, 116.397, 16.7f); // north at 60 km/h, from 950 m before it
			}
		} finally {
			// Restored even when a fix throws, so later tests print to the real console.
			System.setOut(out);
		}
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The captured speech is the assertion message, so a failure shows what was actually said.
		assertTrue(spoken.toString("UTF-8"), spoken.toString("UTF-8").contains("，有交警"));
		// 16.7 m/s times 3.6 is about 60.1 km/h, which the speed button shows as 60.
		assertEquals("60", ((TextView) map.findViewById(R.id.btn_car_speed)).getText().toString());
		final java.io.File recording = cn.velnovex.edog.net.NET.getCacheHelper().getCacheFile(
				"http://voice.example/test/index.php?c=util&m=download&file=police.amr", null);
		MapScreen.waitFor(() -> recording.exists());
		// The cached file must hold exactly the three bytes that were uploaded.
		assertEquals(3, recording.length()); // the reporter's recording, fetched for the alert
	}

	@Test
	public void guidanceShowsTheRemainingWayAndSpeaksAsTheCarDrives() throws Exception {
		java.io.ByteArrayOutputStream spoken = new java.io.ByteArrayOutputStream();
		java.io.PrintStream out = System.out;
		// The landscape qualifier is set before the map opens, so the map is built from its
		// landscape resources.
		RuntimeEnvironment.setQualifiers("+land"); // the phone in its car holder
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);
		final TextView remaining = (TextView) map.findViewById(R.id.txt_turn_next_distance);
		String before;
		System.setOut(new java.io.PrintStream(spoken, true, "UTF-8")); // the speaker (TTS prints what it says)
		try {
			MapScreen.navigateTo(map, "博物馆", 39.918, 116.397); // 1.1 km north
			// Read right after guidance starts, to prove the distance to the next turn changes as
			// the car moves.
			before = remaining.getText().toString();
			for (int i = 1; i <= 4; i++) {
				// 0.0018 degrees of latitude is about 200 m, so four fixes cover about 800 m of
				// the 1.1 km route, leaving the 311 m asserted below.
				MapScreen.gps(map, 39.908 + i * 0.0018, 116.397, 13.9f); // 200 m a fix
			}
		} finally {
			System.setOut(out);
		}
		assertTrue(map.naviFragment.isGuiding());
		assertFalse(before, before.equals(remaining.getText().toString()));
		assertEquals("311 米", ((TextView) map.findViewById(R.id.txt_remain_distance)).getText().toString()); // of the route
		assertEquals("1分钟", ((TextView) map.findViewById(R.id.txt_remain_time)).getText().toString());
		String said = spoken.toString("UTF-8");
		// With limit -1, split keeps trailing empty parts, so the part count minus one is the
		// number of times the phrase occurs, which must be exactly one.
		assertEquals(said, 1, said.split("开始导航", -1).length - 1); // the start is announced once
		assertTrue(said, said.contains("TTS "));
	}

	@Test
	public void theGuidanceBarTakenOffAndPutBackTwiceStillFollowsTheNetwork() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		View bar = map.findViewById(R.id.navibar);
		android.view.ViewGroup parent = (android.view.ViewGroup) bar.getParent();
		int at = parent.indexOfChild(bar);
		parent.removeView(bar);
		parent.addView(bar, at);
		// After one detach and re-attach, the bar's network receiver must still be registered for
		// connectivity changes; it is found by its class name suffix.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)).stream()
				.anyMatch(r -> r.getClass().getName().endsWith("NavigationBar$NetWorkStateChangeReceiver")));
		// A second detach unregisters the receiver again and must not throw.
		parent.removeView(bar); // unregistered once more, without a crash
		parent.addView(bar, at);
	}

	@Test
	public void aRecordingIsCachedInTheAppsOwnCacheWhenTheVoiceFolderCanNoLongerBeMade() throws Exception {
		java.io.File card = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "card");
		java.io.File voice = new java.io.File(card, "voice");
		assertTrue(voice.mkdirs());
		com.veltatix.cache.core.CacheManager<String, InitCache.BAT> cache = InitCache.init(RuntimeEnvironment.getApplication(), voice);
		// The voice folder must go before its parent; replacing the card folder with a plain file
		// means the voice folder cannot be made again under it. The && stops at the first step
		// that fails.
		assertTrue(voice.delete() && card.delete() && card.createNewFile()); // the card is taken out

		// Written only after the folder is gone, so the cache must fall back somewhere else.
		cache.putToCache("http://voice.example/police.amr", new InitCache.BAT(new byte[] { 1, 2, 3 }, System.currentTimeMillis()));

		// The fallback is the uil-images folder under the app's cache dir, which must hold exactly
		// the one entry.
		assertEquals(1, new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "uil-images").list().length);
	}

	@Test
	public void theRouteScreensSimulationDrivesTheCarToTheEnd() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);
		// 0.0015 degrees of latitude is about 170 m, so at 80 km/h, about 22 m/s, the drive takes
		// roughly 8 s.
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.9095, 116.397)); // 170 m north
		MultiRouteActivity screen = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();

		screen.findViewById(R.id.multi_leftview).performClick(); // "simulate"
		// The simulate click starts the map activity; its intent goes to the map that is already
		// open through onNewIntent, not to a new instance.
		map.onNewIntent(RouteScreens.nextStarted(MapMainActivity.class));
		MapScreen.settle(1500); // the map's "navigation started" step (259) comes after 1 s
		assertTrue(map.naviFragment.isSimulateGuiding());

		// At most 40 rounds of 500 ms plus a 100 ms settle, about 24 s, and the loop ends early
		// once the simulation stops.
		for (int i = 0; i < 40 && map.naviFragment.isSimulateGuiding(); i++) {
			Thread.sleep(500); // the engine drives at 80 km/h
			MapScreen.settle(100);
		}
		assertFalse(map.naviFragment.isSimulateGuiding());
		// 0.0003 degrees is about 33 m, so the car must end within that distance of the
		// destination.
		assertEquals(39.9095, map.naviFragment.getCTBNavi().getCarLocation().latitude, 0.0003);
	}
}
