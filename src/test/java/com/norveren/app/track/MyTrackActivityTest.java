/*
 * Drives a navigated trip in Robolectric and then checks the track screens. The drive helper feeds
 * simulated GPS fixes to the map activity while advancing the main looper's clock. The test
 * requests a route and starts navigation on the first offered route, then drives to the
 * destination. It then opens the track list, finds the row whose end text matches the destination,
 * taps it and checks the end text and first line label on the detail screen.
 */
package com.norveren.app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.main.MultiRouteActivity;
import com.norveren.app.main.RouteScreens;
import com.norveren.app.search.SearchScreens;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;

/** A trip driven with navigation becomes a track; my tracks list it and show its line. */
@RunWith(RobolectricTestRunner.class)
public class MyTrackActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/** GPS fixes a second apart along the straight line to the destination. */
	public static void drive(MapMainActivity map, LatLng to, int steps) {
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		for (int i = 1; i <= steps; i++) {
			// Moves the main looper's clock on 1.1 s before each fix, so fixes arrive more than a
			// second apart in looper time and work scheduled in between gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// Linear interpolation: fix i lies i/steps of the way from the start to the
			// destination, so with 12 steps fix 6 is halfway and fix 12 lands exactly on the
			// destination.
			fix.setLatitude(SearchScreens.LAT + (to.latitude - SearchScreens.LAT) * i / steps);
			fix.setLongitude(SearchScreens.LNG + (to.longitude - SearchScreens.LNG) * i / steps);
			fix.setSpeed(12);
			fix.setAccuracy(5);
			// Wall-clock fix times advance 1 s per step, matching the spacing of the looper clock.
			fix.setTime(System.currentTimeMillis() + 1000L * i);
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(fix);
			// Runs whatever the simulated fix posted to the main thread before the next fix is
			// built.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final 2 s idle lets work scheduled after the last fix run before the track screens are
		// opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void aDrivenTripIsListedAndItsLineShown() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		LatLng museum = new LatLng(39.918, 116.409);
		Intent routes = RouteScreens.requestRoute(map, "Museum", museum);
		MultiRouteActivity choice = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		choice.findViewById(R.id.tv_go_navi).performClick(); // the direct route
		// Hands the intent that the route choice started back to the map activity, so navigation
		// begins there.
		RouteScreens.deliver(map, RouteScreens.nextStarted(MapMainActivity.class));
		drive(map, museum, 12);

		MyTrackActivity tracks = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
		ListView list = (ListView) tracks.findViewById(R.id.track_list);
		// -1 means no row matched yet; the loop condition stops at the first match.
		int museumRow = -1;
		for (int i = 0; i < list.getAdapter().getCount() && museumRow < 0; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if ("Museum".equals(((TextView) row.findViewById(R.id.track_end)).getText().toString())) {
				museumRow = i;
			}
		}
		assertTrue("the trip to the museum is listed", museumRow >= 0);

		// Row, position and id are all the found index when the tap is simulated.
		list.performItemClick(list.getAdapter().getView(museumRow, null, list), museumRow, museumRow);
		Intent one = RouteScreens.nextStarted(MyTrackDetailActivity.class);
		MyTrackDetailActivity detail = Robolectric.buildActivity(MyTrackDetailActivity.class, one).setup().get();
		// Runs the detail screen's posted work before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Museum", ((TextView) detail.findViewById(R.id.track_location_end)).getText().toString());
		LinearLayout lines = (LinearLayout) detail.findViewById(R.id.line_list);
		assertTrue(lines.getChildCount() >= 1);
		assertEquals("路线1", ((TextView) lines.getChildAt(0).findViewById(R.id.line_index)).getText().toString());
	}
}
