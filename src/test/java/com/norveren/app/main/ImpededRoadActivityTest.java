/*
 * Plans a route whose two legs both pass a reported jam point, then opens ImpededRoadActivity
 * directly with that route's id. It checks the title, that the list holds exactly the two jammed
 * segments, and that the right title button goes back to the map and drops the planned routes.
 * SandboxStorage and SearchScreens set up storage and the search side, and RouteScreens supplies
 * the map with a fix, the route request and the captured next activity.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;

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
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * The impeded segments of a route (a registered screen nothing opens). The stand-in
 * engine has no traffic data: the segments that drivers reported a jam on are the impeded ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpededRoadActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theJammedSegmentsOfARouteAreListedAndTheMapButtonGoesBack() throws Exception {
		State.User li = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Li");
		LocalServer.state().addPoint(li.uid, 8, 39.908, 116.4145, ""); // at the corner route's corner: both legs jammed
		MapMainActivity map = RouteScreens.mapWithFix(); // the map learns the events around the car
		// The 1.5 s settle lets the map fetch the events around the car before the route is
		// requested; otherwise the route would know of no jam.
		MapScreen.settle(1500);
		RouteScreens.requestRoute(map, "Station", new LatLng(39.918, 116.4145));
		// Index 1 of the planned routes is the one inspected; with fewer than two routes this
		// throws an ArrayIndexOutOfBoundsException.
		String routeId = map.naviFragment.getAllNaviRouteIndex()[1].strRouteID;

		// The screen gets only the routeId extra, which is all it needs to find the route's
		// segments on the map.
		Intent open = new Intent().putExtra("routeId", routeId);
		ImpededRoadActivity screen = Robolectric.buildActivity(ImpededRoadActivity.class, open).setup().get();
		assertEquals("不畅通路线", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
		assertEquals(2, ((ListView) screen.findViewById(R.id.listView_ctb)).getAdapter().getCount());

		screen.findViewById(R.id.imagebutton_right).performClick();
		// The map button starts MapMainActivity again rather than just finishing the screen.
		assertEquals(MapMainActivity.class.getName(),
				RouteScreens.nextStarted(MapMainActivity.class).getComponent().getClassName());
		// not guiding: the planned routes are dropped
		assertEquals(0, map.naviFragment.getAllNaviRouteIndex() == null ? 0 : map.naviFragment.getAllNaviRouteIndex().length);
	}
}
