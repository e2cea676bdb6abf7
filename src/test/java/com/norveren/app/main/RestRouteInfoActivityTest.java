/*
 * Checks the list of the route still to drive during navigation. RouteScreens gives a loaded map
 * with a GPS fix and asks it for routes to a named place. The test then picks the second route,
 * starts navigation and delivers the resulting Intent to the same map. The rest-route button's
 * Intent is used to build RestRouteInfoActivity, whose list is then read. The two rules give
 * sandboxed storage and the search fixtures that RouteScreens relies on.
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
import cn.velnovex.edog.testing.SandboxStorage;

/** The remaining route while navigating. */
@RunWith(RobolectricTestRunner.class)
public class RestRouteInfoActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void whileNavigatingTheRestRouteButtonListsTheSegmentsLeft() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.918, 116.409));
		MultiRouteActivity choice = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		((android.widget.LinearLayout) choice.findViewById(R.id.linearlayout_route_tab)).getChildAt(1).performClick();
		choice.findViewById(R.id.tv_go_navi).performClick();
		// The Intent the go button starts for the map is handed to the running map, which must
		// then be guiding.
		map.onNewIntent(RouteScreens.nextStarted(MapMainActivity.class));
		assertTrue(map.naviFragment.isGuiding());

		map.findViewById(R.id.btn_rest_route).performClick();
		Intent rest = RouteScreens.nextStarted(RestRouteInfoActivity.class);
		// The destination name arrives as the navifragment_destName extra and heads the list's
		// first row.
		assertEquals("Museum", rest.getStringExtra("navifragment_destName"));
		RestRouteInfoActivity screen = Robolectric.buildActivity(RestRouteInfoActivity.class, rest).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_route_info);
		// the destination, the corner's first leg, the start
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Museum", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txt_dest_segment)).getText().toString());
	}
}
