/*
 * Covers the screen that sets a favourite of the kind given by its type extra (1 for home and 2
 * for company in these tests), against the local server's place search and the favourites
 * database. A search result or the last known position supplies the address. Confirming stores one
 * favourite of that type, replacing any earlier one, and returns result code 100 with the type.
 * With no position, the confirm button is disabled and the address shows the failure text.
 */
package cn.velnovex.edog.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchScreens;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Set home (or company, shortcut) on the old map, from my position or a searched place. */
@RunWith(RobolectricTestRunner.class)
public class AddPointActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * Touch mode is set before the activity is built, so focus and clicks behave as on a touch
	 * screen.
	 */
	private static AddPointActivity open(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPointActivity.class);
		intent.putExtra("type", type);
		new android.app.Instrumentation().setInTouchMode(true); // a phone's touch screen
		return Robolectric.buildActivity(AddPointActivity.class, intent).setup().get();
	}

	/**
	 * Reads favourites of one type straight from the database, so the assertions see what was
	 * stored rather than what the screen shows.
	 */
	private static List<FavoriteTable> ofType(String type) {
		return DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDBManager().getListByType(type);
	}

	@Test
	public void aSearchedPlaceBecomesHome() throws Exception {
		// The POI is stored in converted coordinates, but the saved home is expected at the
		// unconverted 39.930 within 0.001, so the value saved is not the converted one.
		LatLng home = MapUtils.GCJ02BD09(new LatLng(39.930, 116.410)); // as Baidu has it
		LocalServer.state().addPoi("幸福小区", "东城区幸福路8号", "北京", "东城区", home.latitude, home.longitude, "");
		final AddPointActivity a = open(1);
		((EditText) a.findViewById(R.id.edit_location_search)).setText("幸福小区");
		a.findViewById(R.id.edit_location_search_button).performClick();
		final ListView results = (ListView) a.findViewById(R.id.edit_location_result);
		// Results arrive asynchronously, so the wait is for the adapter to hold at least one row.
		SearchScreens.waitFor(() -> results.getAdapter().getCount() > 0);

		shadowOf(results).performItemClick(0);
		assertEquals("东城区幸福路8号", ((TextView) a.findViewById(R.id.edit_location_address)).getText().toString());
		assertEquals(shadowOf(new android.widget.Button(a).getBackground()).getCreatedFromResId(), // the layout's button, not the grey of no position
				shadowOf(a.findViewById(R.id.edit_location_confirm).getBackground()).getCreatedFromResId());
		shadowOf((android.view.View) a.findViewById(R.id.edit_location_confirm)).checkedPerformClick(); // a real tap: shown and enabled

		ShadowActivity screen = shadowOf(a);
		// Confirming returns result code 100 with the type the screen was opened for, then
		// finishes; exactly one home favourite holds the address, with the favorite_home string as
		// its alias.
		assertEquals(100, screen.getResultCode());
		assertEquals(1, screen.getResultIntent().getIntExtra("type", 0));
		assertTrue(a.isFinishing());
		List<FavoriteTable> homes = ofType(FavoriteTable.FAVORITE_TYPE_HOME);
		assertEquals(1, homes.size());
		assertEquals("东城区幸福路8号", homes.get(0).getAddress());
		assertEquals(a.getString(R.string.favorite_home), homes.get(0).getRealAlias());
		assertEquals(39.930, homes.get(0).getLocation().latitude, 0.001);
	}

	@Test
	public void myPositionBecomesTheCompanyInPlaceOfTheOldOne() throws Exception {
		// An older company favourite exists first; afterwards only one company favourite remains
		// and it has the new address, so setting replaces rather than adds.
		SearchAPI.getInstance(RuntimeEnvironment.getApplication()).addFavorite(FavoriteTable.FAVORITE_TYPE_COMPANY,
				"", new PoiObject("旧公司", "西城区1号", new LatLng(39.91, 116.36)));
		LatLng office = MapUtils.GCJ02BD09(new LatLng(39.950, 116.450)); // as Baidu has it
		LocalServer.state().addPoi("工体", "朝阳区工体北路1号", "北京", "朝阳区", office.latitude, office.longitude, "");
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.950);
		fix.setLongitude(116.450);
		// lastLocation is set before open, because the screen takes its position when it starts;
		// the address for it then arrives asynchronously, hence the wait on its text.
		App.instance.lastLocation = fix;
		final AddPointActivity a = open(2);
		final TextView address = (TextView) a.findViewById(R.id.edit_location_address);
		SearchScreens.waitFor(() -> address.getText().toString().contains("工体北路1号"));
		shadowOf((android.view.View) a.findViewById(R.id.edit_location_confirm)).checkedPerformClick(); // a real tap: shown and enabled

		List<FavoriteTable> companies = ofType(FavoriteTable.FAVORITE_TYPE_COMPANY);
		assertEquals(1, companies.size());
		assertEquals(address.getText().toString(), companies.get(0).getAddress());
	}

	@Test
	public void withoutAPositionNothingCanBeSet() {
		// No lastLocation is set in this test, so the address shows location_address_failed and
		// confirm is disabled.
		AddPointActivity a = open(3);
		assertEquals(a.getString(R.string.location_address_failed),
				((TextView) a.findViewById(R.id.edit_location_address)).getText().toString());
		assertFalse(a.findViewById(R.id.edit_location_confirm).isEnabled());
	}
}
