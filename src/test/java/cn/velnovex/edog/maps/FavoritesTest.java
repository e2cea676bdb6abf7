/*
 * Tests the favourites flow across FavoriteActivity, FavoriteSearchAcitivity and
 * FavoriteAddAcitivity. Place searches are answered by LocalServer's POIs, and saved favourites go
 * to the database through DataBaseHelper's favourite manager. stored() reads those rows directly,
 * so each test can check what was really persisted, not just what a list shows. One test goes the
 * whole way from the list's add button to a new list. The others start the naming or search page
 * directly with a PoiObject or the from extra.
 */
package cn.velnovex.edog.maps;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/**
 * The old map's favourites. A place is searched (from the list's add button), named
 * and saved; the list shows it; a long press deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * Reads all rows afresh on each call, so it reflects saves and deletes made in between.
	 */
	private static List<FavoriteTable> stored() {
		return DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getFavoriteDBManager().getAll();
	}

	@Test
	public void aSearchedPlaceIsNamedSavedAndListed() throws Exception {
		LatLng library = MapUtils.GCJ02BD09(new LatLng(39.944, 116.324)); // as Baidu has it
		// The server holds the place in converted coordinates. Later the stored latitude is
		// checked against the unconverted 39.944.
		LocalServer.state().addPoi("国家图书馆", "海淀区中关村南大街33号", "北京", "海淀区", library.latitude, library.longitude, "");
		FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		list.findViewById(R.id.favorite_add).performClick();

		// the place search, opened for the favourites (from 7)
		final FavoriteSearchAcitivity search = Robolectric.buildActivity(FavoriteSearchAcitivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.poi_search_edit)).setText("图书馆");
		// The search's results arrive later, so the test waits for a non-empty adapter before
		// clicking the first row.
		search.findViewById(R.id.poi_search_btn).performClick();
		final ListView results = (ListView) search.findViewById(R.id.poi_search_result);
		SearchScreens.waitFor(() -> results.getAdapter().getCount() > 0);
		shadowOf(results).performItemClick(0);

		// name it
		Intent naming = shadowOf(search).getNextStartedActivity();
		// Picking a result opens the naming page with that place.
		assertEquals(FavoriteAddAcitivity.class.getName(), naming.getComponent().getClassName());
		FavoriteAddAcitivity add = Robolectric.buildActivity(FavoriteAddAcitivity.class, naming).setup().get();
		assertEquals("国家图书馆", ((TextView) add.findViewById(R.id.favorite_add_title)).getText().toString());
		((EditText) add.findViewById(R.id.favorite_add_name)).setText("借书");
		add.findViewById(R.id.btn_right).performClick();
		// btn_right saves the favourite and closes the naming page.
		assertTrue(add.isFinishing());

		// Exactly one row is stored: the alias typed, and the address and latitude of the searched
		// place.
		assertEquals(1, stored().size());
		assertEquals("借书", stored().get(0).getAlias());
		assertEquals("海淀区中关村南大街33号", stored().get(0).getAddress());
		assertEquals(39.944, stored().get(0).getLocation().latitude, 0.001);

		// back on the list
		FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// A freshly built list reads the database, so the saved row shows up with its alias.
		ListView rows = (ListView) again.findViewById(R.id.favorite_list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("借书", ((PoiObject) rows.getAdapter().getItem(0)).favorite_alias);
	}

	@Test
	public void aLongPressedFavouriteIsDeletedOnConfirm() {
		SearchAPI api = SearchAPI.getInstance(RuntimeEnvironment.getApplication());
		// Two favourites are stored through SearchAPI directly, without the search screens.
		api.addFavorite("", "健身", new PoiObject("健身房", "东城区1号", new LatLng(39.91, 116.40)));
		api.addFavorite("", "看书", new PoiObject("图书馆", "东城区2号", new LatLng(39.92, 116.40)));
		FavoriteActivity list = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.favorite_list);
		assertEquals(2, rows.getAdapter().getCount());
		// The first row's name is kept so the test can check later that this row, not the other,
		// was deleted.
		String gone = ((PoiObject) rows.getAdapter().getItem(0)).getName();

		// The long-press listener is called directly with row 0 and no view.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_cancel).performClick();
		assertEquals(2, stored().size()); // cancel keeps it

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		// Confirming removes the row from both the adapter and the database.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1, stored().size());
		assertTrue(!gone.equals(stored().get(0).getName()));
	}

	@Test
	public void anUnnamedFavouriteKeepsThePlacesName() {
		Intent naming = new Intent(RuntimeEnvironment.getApplication(), FavoriteAddAcitivity.class);
		naming.putExtra("poiObject", new PoiObject("颐和园", "海淀区新建宫门路19号", new LatLng(39.999, 116.275)));
		FavoriteAddAcitivity add = Robolectric.buildActivity(FavoriteAddAcitivity.class, naming).setup().get();
		((EditText) add.findViewById(R.id.favorite_add_name)).setText(" ");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("颐和园", stored().get(0).getAlias());
	}

	@Test
	public void thePlacesDistanceIsMeasuredFromMyFix() {
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.9675); // 3.5 km south of the place
		fix.setLongitude(116.275);
		// The page measures from App.instance.lastLocation.
		App.instance.lastLocation = fix;
		Intent naming = new Intent(RuntimeEnvironment.getApplication(), FavoriteAddAcitivity.class);
		naming.putExtra("poiObject", new PoiObject("颐和园", "海淀区新建宫门路19号", new LatLng(39.999, 116.275)));
		FavoriteAddAcitivity add = Robolectric.buildActivity(FavoriteAddAcitivity.class, naming).setup().get();
		// The two points are 0.0315 degrees of latitude apart, about 3.5 km. The expected text is
		// "3" with the km unit, so the fraction is dropped rather than rounded.
		assertEquals("3" + add.getString(R.string.unit_km), ((TextView) add.findViewById(R.id.favorite_add_distance)).getText().toString());
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FavoriteSearchAcitivity.class);
		// The page is opened directly with the from value the list's add button passes.
		open.putExtra("from", 7);
		FavoriteSearchAcitivity search = Robolectric.buildActivity(FavoriteSearchAcitivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.poi_search_edit)).setText("不存在的地方");
		search.findViewById(R.id.poi_search_btn).performClick();
		// An empty search is reported only by a toast, which the test waits for; the result list
		// stays empty.
		SearchScreens.waitFor(() -> search.getString(R.string.search_nothing_found).equals(cydelor.group.Jobs.toastText()));
		assertEquals(0, ((ListView) search.findViewById(R.id.poi_search_result)).getAdapter().getCount());
	}
}
