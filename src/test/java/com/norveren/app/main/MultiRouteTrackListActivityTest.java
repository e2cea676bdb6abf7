/*
 * Tests the list of recorded tracks for a chosen route and one track's detail. First a navigated
 * drive to the museum leaves a track, and the user returns to the SearchScreens start point. A
 * route to the same place is then requested, and the route screen's track button must open the
 * list with the first route's id. A row's button opens the detail. Once its map is loaded, the
 * detail replaces its end label with an address looked up for the track's end.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import com.norveren.app.track.MyTrackActivityTest;
import cn.velnovex.edog.testing.SandboxStorage;

/**
 * The tracks driven along the chosen route (the stand-in engine has no server of other
 * drivers' tracks: the trips it recorded between the route's ends), and one of them on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiRouteTrackListActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theTrackListOfTheChosenRouteOpens() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		LatLng museum = new LatLng(39.918, 116.409);
		// navigateTo starts guidance, and MyTrackActivityTest.drive then drives there, so a track
		// is recorded between the ends the later route uses.
		MapScreen.navigateTo(map, "Museum", museum.latitude, museum.longitude); // a trip there first leaves its track
		MyTrackActivityTest.drive(map, museum, 12);
		// The route is then requested again from the SearchScreens start point.
		MapScreen.gps(map, SearchScreens.LAT, SearchScreens.LNG, 0); // home again

		Intent routes = RouteScreens.requestRoute(map, "Museum", museum);
		MultiRouteActivity choice = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		choice.findViewById(R.id.iv_route_exp_scan).performClick();
		Intent tracks = RouteScreens.nextStarted(MultiRouteTrackListActivity.class);
		// The list must be opened for the first planned route.
		assertEquals(map.naviFragment.getAllNaviRouteIndex()[0].strRouteID, tracks.getStringExtra("routeId"));

		MultiRouteTrackListActivity list = Robolectric.buildActivity(MultiRouteTrackListActivity.class, tracks)
				.setup().get();
		assertEquals("轨迹列表", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.listView_ctb);
		assertTrue(rows.getAdapter().getCount() >= 1);
		// getView builds the first row outside any layout pass; clicking its button must start the
		// detail screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_route_exp_scan).performClick();
		MultiRouteTrackDetailActivity detail = Robolectric.buildActivity(MultiRouteTrackDetailActivity.class,
				RouteScreens.nextStarted(MultiRouteTrackDetailActivity.class)).setup().get();
		// The detail's end label only changes after its map is loaded.
		RouteScreens.loadMap(detail.mapFragment);
		final TextView end = (TextView) detail.findViewById(R.id.tv_end);
		// Waits until the end label no longer shows the navigation destination's name, meaning the
		// looked-up address has replaced it.
		SearchScreens.waitFor(() -> !end.getText().toString().equals("终点：" + map.getCurrentUser().naviDestAddress));
		assertEquals("终点：北京市东城区王府井大街", end.getText().toString()); // the track's end, drawn and looked up
	}
}
