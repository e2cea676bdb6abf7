/*
 * Tests choosing a destination on the map: moving the camera over a place and confirming records
 * it in the history with its address. The place is stored on the server in BD09, while the camera
 * is moved in the original coordinates, so the screen must convert the centre before the lookup.
 * Because the history row is written after an asynchronous reply, the test polls for it. A second
 * test writes a history destination directly, with an apostrophe in the name.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveren.android.maps.CameraUpdate;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.HistoryDestination;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Pick a point on the map and navigate there. */
@RunWith(RobolectricTestRunner.class)
public class SearchSelectPoiMapActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void thePointUnderTheMapCentreBecomesTheDestinationWithItsAddress() throws Exception {
		// the place, where Baidu's (BD09) coordinates put it
		LatLng museum = MapUtils.GCJ02BD09(new LatLng(39.9050, 116.4010));
		LocalServer.state().addPoi("国家博物馆", "东城区东长安街16号", "北京", "东城区", museum.latitude,
				museum.longitude, "");
		final SearchSelectPoiMapActivity activity = Robolectric.buildActivity(SearchSelectPoiMapActivity.class)
				.setup().get();
		CTBMapFragment map = (CTBMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main_map);
		CameraUpdate drag = new CameraUpdate(); // the user drags the map to the museum
		drag.target = new LatLng(39.9050, 116.4010);
		drag.zoom = 16;
		// Moving the camera stands in for the user's drag; the map centre is what gets picked.
		map.getCTBMap().moveCamera(drag);

		// The right title-bar button confirms the point under the map centre.
		activity.findViewById(R.id.imagebutton_right).performClick();

		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The history row appears only after the address reply arrives.
				return !DataBaseHelper.getInstance(activity).getHistoryDBM().getAll().isEmpty();
			}
		});
		List<HistoryDestination> history = DataBaseHelper.getInstance(activity).getHistoryDBM().getAll();
		assertEquals(1, history.size());
		assertTrue(history.get(0).getAddress(), history.get(0).getAddress().contains("东长安街"));
		// Latitude and longitude must come back within 0.001 degrees of the centre, in the
		// coordinates the camera used.
		assertEquals(39.9050, history.get(0).getLocation().latitude, 0.001);
		assertEquals(116.4010, history.get(0).getLocation().longitude, 0.001);
	}

	@Test
	public void aPlaceWithAnApostropheIsRecordedAsADestination() {
		// Recording through SearchAPI bypasses the map; the name and the address both contain
		// apostrophes.
		SearchAPI.getInstance(RuntimeEnvironment.getApplication()).addHistoryDestination(
				new PoiObject("Joe's Diner", "1 O'Connell St", new LatLng(39.93, 116.40)));
		List<HistoryDestination> history = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getHistoryDBM().getAll();
		assertEquals(1, history.size());
		assertEquals("Joe's Diner", history.get(0).getName());
	}
}
