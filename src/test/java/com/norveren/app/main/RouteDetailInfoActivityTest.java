/*
 * Checks the segment list of a chosen route and the path from it back to navigation. The route
 * screen is reached through RouteScreens, the second route is chosen, and its detail button starts
 * RouteDetailInfoActivity for a result. The detail is built from that Intent and its rows are
 * read. Its go button finishes it, and the result is passed back by hand, after which the route
 * screen must start the map with ACTION_START_NAVI.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowActivity;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;

/** The segment list of the chosen route, and navigation started from it. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailInfoActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theDetailListsTheSegmentsToTheDestinationAndGoStartsNavigation() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.918, 116.409));
		MultiRouteActivity choice = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		// the second route turns a corner, so it has two segments
		((android.widget.LinearLayout) choice.findViewById(R.id.linearlayout_route_tab)).getChildAt(1).performClick();
		choice.findViewById(R.id.btn_route_detail).performClick();
		// The detail is started for a result, so its Intent comes from the route screen's shadow,
		// not from the application's queue that RouteScreens.nextStarted drains.
		ShadowActivity.IntentForResult asked = shadowOf(choice).getNextStartedActivityForResult();
		assertEquals(RouteDetailInfoActivity.class.getName(), asked.intent.getComponent().getClassName());

		RouteDetailInfoActivity detail = Robolectric.buildActivity(RouteDetailInfoActivity.class, asked.intent)
				.setup().get();
		ListView list = (ListView) detail.findViewById(R.id.list_route_info);
		// the header row is the destination, then the segments from there back to the start
		assertEquals("Museum", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.txt_dest_segment)).getText().toString());
		int rows = list.getAdapter().getCount();
		// The header plus the two segments of the cornered route gives 3 rows, and the last row
		// must carry the start label.
		assertEquals(3, rows);
		assertEquals("起点", ((TextView) list.getAdapter().getView(rows - 1, null, list)
				.findViewById(R.id.txt_dest_segment)).getText().toString());

		detail.findViewById(R.id.tv_go_navi).performClick();
		assertTrue(detail.isFinishing());
		// Robolectric does not route a result between activities by itself, so the detail's code
		// and Intent are handed to the route screen here. Only then can it start the map.
		shadowOf(choice).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Intent navi = RouteScreens.nextStarted(MapMainActivity.class);
		assertEquals(MapMainActivity.ACTION_START_NAVI, navi.getAction());
	}
}
