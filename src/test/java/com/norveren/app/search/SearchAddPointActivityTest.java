/*
 * Checks that setting home from the point screen saves the user's own position with its
 * reverse-geocoded address. The server point is placed at the user's position converted to BD09,
 * where the geocode reply is looked up. The activity gets a home-type FavoriteTable, the test
 * waits for the address label to fill, and then it confirms. The stored home must carry exactly
 * the shown text and the user's original latitude.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norveren.android.maps.model.LatLng;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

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
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Set home where the user stands; the address comes from reverse geocoding. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddPointActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void homeIsSavedWithTheAddressOfTheUsersPosition() throws Exception {
		LatLng here = MapUtils.GCJ02BD09(new LatLng(SearchScreens.LAT, SearchScreens.LNG)); // as Baidu has it
		LocalServer.state().addPoi("家园小区", "东城区家园路1号", "北京", "东城区", here.latitude, here.longitude, "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAddPointActivity.class);
		// The FavoriteTable in the extra tells the screen which kind of favourite to save, here
		// the home entry.
		intent.putExtra("favorite", new FavoriteTable("home"));
		SearchAddPointActivity activity = Robolectric.buildActivity(SearchAddPointActivity.class, intent).setup().get();
		final TextView address = (TextView) activity.findViewById(R.id.tv_address);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The city name showing in the label means the geocode reply has arrived and
				// filled it.
				return address.getText().toString().contains("北京");
			}
		});

		activity.findViewById(R.id.btn_ok).performClick();

		List<FavoriteTable> homes = DataBaseHelper.getInstance(activity).getFavoriteDBManager().getListByType("home");
		assertEquals(1, homes.size());
		assertEquals(address.getText().toString(), homes.get(0).getAddress());
		assertTrue(homes.get(0).getAddress(), homes.get(0).getAddress().contains("家园路1号"));
		// A 0.001-degree tolerance, roughly 110 m of latitude, absorbs the conversion between
		// coordinate systems.
		assertEquals(SearchScreens.LAT, homes.get(0).getLocation().latitude, 0.001);
	}
}
