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

/**
 * Job 34: other drivers' tracks along the chosen route. They come from the engine's server, which
 * the stand-in engine does not have, so the list opens empty.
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
		Intent routes = RouteScreens.requestRoute(map, "Museum", new LatLng(39.918, 116.409));
		MultiRouteActivity choice = Robolectric.buildActivity(MultiRouteActivity.class, routes).setup().get();
		choice.findViewById(R.id.iv_route_exp_scan).performClick();
		Intent tracks = RouteScreens.nextStarted(MultiRouteTrackListActivity.class);
		assertEquals(map.naviFragment.getAllNaviRouteIndex()[0].strRouteID, tracks.getStringExtra("routeId"));

		MultiRouteTrackListActivity list = Robolectric.buildActivity(MultiRouteTrackListActivity.class, tracks)
				.setup().get();
		assertEquals("轨迹列表", ((TextView) list.findViewById(R.id.text_title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.listView_ctb);
		assertEquals(0, rows.getAdapter() == null ? 0 : rows.getAdapter().getCount());
	}
}
