/*
 * Places jam reports at fractions of a straight route, starts navigation, then feeds GPS fixes
 * along the route and watches for the better-route dialog. jam turns a fraction of the way into
 * coordinates. navigate opens the map, gives the start fix and plans a one-segment route. drive
 * returns the offer as soon as it appears, or null. The map field is set by navigate and used by
 * drive, so navigate must run before drive.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * While navigating, a jam reported on the route ahead makes the map offer a better route
 * (after each 2 km driven it asks the engine how much of the next 2 km is jammed).
 * The route: 7.6 km straight to the north-east; the car drives it 500 m a fix.
 */
@RunWith(RobolectricTestRunner.class)
public class JamBetterRouteTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Every position in the tests is interpolated between these corners, so a point with no
	 * longitude shift lies on the straight route.
	 */
	private static final double S_LAT = 39.70, S_LNG = 116.20, D_LAT = 39.75, D_LNG = 116.26;

	private State.User li;
	private MapMainActivity map;

	@Before
	public void setUp() throws Exception {
		MapScreen.setUp();
		li = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Li");
	}

	@Test
	public void aJamReportedOnTheRouteAheadOffersABetterRouteAndSwitchTakesIt() throws Exception {
		// 0.40 × 7.6 km ≈ 3.0 km along the route, which falls inside the 2–4 km stretch checked at
		// the 2 km mark.
		jam(0.40, 0); // 3 km along the route
		navigate();
		String before = map.naviFragment.getCurrentNaviRouteId();

		// Five fixes reach 5/15 × 7.6 km ≈ 2.5 km; the fourth fix, at 4/15 × 7.6 ≈ 2.03 km, is the
		// first past the 2 km mark.
		MapMainDialogFragment offer = drive(5); // the offer comes at the 2 km mark
		assertNotNull(offer);
		TextView message = (TextView) offer.getDialog().findViewById(R.id.textView_normal_dialog_message);
		assertEquals("发现一条更优路线，节省2分钟是否切换？", message.getText().toString());
		MapScreen.press(offer, R.id.button_normal_dialog_right);
		MapScreen.settle(2000);

		String now = map.naviFragment.getCurrentNaviRouteId();
		assertNotEquals(before, now);
		// The new route has two segments while the original had one, which shows it leaves the
		// straight line.
		assertEquals(2, map.naviFragment.getRouteInfo(now).segments.length); // east, then north: around the jam
		assertTrue(map.naviFragment.isGuiding());
	}

	@Test
	public void aJamBehindTheCarOrBesideTheRouteOffersNothing() throws Exception {
		jam(0.06, 0); // passed 1.5 km before the check
		// The shift is in longitude only, so this point is level with the on-route one but off the
		// road.
		jam(0.40, 0.004); // ahead, on a road 250 m to the side
		navigate();
		String before = map.naviFragment.getCurrentNaviRouteId();

		// Both points leave the 2–4 km stretch ahead free of jams on the route, so five fixes
		// bring no offer.
		assertNull(drive(5));
		assertEquals(before, map.naviFragment.getCurrentNaviRouteId());
	}

	/** A jam another driver reported this far along the route (0..1), moved east by dLng degrees. */
	private void jam(double f, double dLng) {
		LocalServer.state().addPoint(li.uid, 8, S_LAT + f * (D_LAT - S_LAT), S_LNG + f * (D_LNG - S_LNG) + dLng, "");
	}

	private void navigate() throws Exception {
		map = MapScreen.open(null);
		MapScreen.gps(map, S_LAT, S_LNG, 0);
		MapScreen.navigateTo(map, "Station", D_LAT, D_LNG);
		// One segment confirms the straight route before driving; the better route is told apart
		// from it by having more.
		assertEquals(1, map.naviFragment.getRouteInfo(map.naviFragment.getCurrentNaviRouteId()).segments.length);
	}

	/** Drives up to this many fixes along the route; the better-route offer as soon as it shows, or null. */
	private MapMainDialogFragment drive(int fixes) throws Exception {
		for (int i = 1; i <= fixes; i++) {
			// Each fix moves 1/15 of the way; speed 20 is passed so the map treats the car as
			// moving.
			double f = i / 15.0; // 505 m a fix
			MapScreen.gps(map, S_LAT + f * (D_LAT - S_LAT), S_LNG + f * (D_LNG - S_LNG), 20);
			// The fragments are scanned after every fix, so the method returns at the first fix
			// with an offer and leaves the remaining fixes undriven.
			for (Fragment d : map.getSupportFragmentManager().getFragments()) {
				// Type 13 is the dialog type this test takes as the better-route offer.
				if (d instanceof MapMainDialogFragment && ((MapMainDialogFragment) d).getCurrentDialogType() == 13) {
					return (MapMainDialogFragment) d;
				}
			}
		}
		// null means no offer appeared within the given fixes.
		return null;
	}
}
