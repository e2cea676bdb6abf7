/*
 * Tests the route-choice screen. RouteScreens.mapWithFix gives a map with a position, and
 * requestRoute returns the intent the map starts for a destination. The test builds
 * MultiRouteActivity from that intent directly. The planned routes live in the map's naviFragment,
 * so route ids are read from there to check what the screen chose or re-planned. SearchScreens
 * supplies waitFor for the re-planning, which finishes after the click returns.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;

/** Compare the planned routes, choose one and start navigation. */
@RunWith(RobolectricTestRunner.class)
public class MultiRouteActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	/**
	 * Rule that supplies the static waitFor used below.
	 */
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theRoutesShowAsTabsAndTheChosenOneIsNavigated() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		// about 1.4 km north-east: the engine offers the direct line and one round a corner
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.918, 116.409));
		MultiRouteActivity screen = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();

		LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.linearlayout_route_tab);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		// One tab per planned route; the first route is the one selected when the screen opens.
		assertEquals(2, tabs.getChildCount());
		assertEquals("方案一", ((TextView) screen.findViewById(R.id.tv_new_center_title)).getText().toString());
		String firstDistance = ((TextView) screen.findViewById(R.id.textview_allroad)).getText().toString();

		tabs.getChildAt(1).performClick(); // the second route
		assertEquals("方案二", ((TextView) screen.findViewById(R.id.tv_new_center_title)).getText().toString());
		String secondDistance = ((TextView) screen.findViewById(R.id.textview_allroad)).getText().toString();
		// The message shows both distance texts if they turn out equal.
		assertTrue(firstDistance + " / " + secondDistance, !firstDistance.equals(secondDistance));

		screen.findViewById(R.id.tv_go_navi).performClick();
		// The go click starts the map with ACTION_START_NAVI. The test passes that intent to the
		// running map, which must then guide on route index 1, the tab chosen.
		Intent navi = RouteScreens.nextStarted(MapMainActivity.class);
		assertEquals(MapMainActivity.ACTION_START_NAVI, navi.getAction());
		map.onNewIntent(navi);
		assertTrue(map.naviFragment.isGuiding());
		assertEquals(map.naviFragment.getAllNaviRouteIndex()[1].strRouteID, map.naviFragment.getCurrentNaviRouteId());
	}

	@Test
	public void changedPreferencesAreKeptAndTheRoutesPlannedAgain() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.918, 116.409));
		final MultiRouteActivity screen = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		// The first route's id before the change; the wait below sees re-planning by this id
		// changing.
		String before = map.naviFragment.getAllNaviRouteIndex()[0].strRouteID;

		screen.findViewById(R.id.ib_new_right_titlebar).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.view_navi_preference).getVisibility());
		assertEquals("偏好", ((TextView) screen.findViewById(R.id.tv_new_center_title)).getText().toString());
		screen.findViewById(R.id.rb_no_high_speed).performClick(); // no motorways
		screen.findViewById(R.id.btnOk).performClick();

		assertEquals(View.GONE, screen.findViewById(R.id.view_navi_preference).getVisibility());
		assertTrue(SettingPreferences.getSettingValue(screen, "navi_no_high_speed", false));
		// Both keys must read true after OK, although only the no-motorway option is clicked in
		// this test.
		assertTrue(SettingPreferences.getSettingValue(screen, "navi_away_crowd", false));
		// Final copies so the anonymous Callable can capture them.
		final MapMainActivity m = map;
		final String old = before;
		SearchScreens.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return !old.equals(m.naviFragment.getAllNaviRouteIndex()[0].strRouteID);
			}
		});
		// After re-planning, the screen must be back on the first route with two tabs.
		assertEquals("方案一", ((TextView) screen.findViewById(R.id.tv_new_center_title)).getText().toString());
		assertEquals(2, ((LinearLayout) screen.findViewById(R.id.linearlayout_route_tab)).getChildCount());
	}
}
