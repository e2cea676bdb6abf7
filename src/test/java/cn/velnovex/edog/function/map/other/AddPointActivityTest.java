/*
 * Tests choosing a point to keep as a favourite. setUp places the car at 39.9087, 116.3975, both
 * as a Location in degrees and as a GeoPoint in microdegrees. With type 1 the car's position is
 * saved directly once its address is shown. With type 5 a keyword search lists places, and the
 * picked place goes to ModifyFavoriteActivity to be named while the keyword is recorded. An empty
 * search only shows a toast.
 */
package cn.velnovex.edog.function.map.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.map.navi.favorite.ModifyFavoriteActivity;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;

import java.util.List;

/** Pick a point (the car's, or a place found) and save it as a favourite. */
@RunWith(RobolectricTestRunner.class)
public class AddPointActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
		// The same place is given in degrees (39.9087) and in microdegrees (39908700).
		Location car = new Location("gps");
		car.setLatitude(39.9087);
		car.setLongitude(116.3975);
		AppStore.setCurrentLocation(car);
		AppStore.setCurrentPoint(new GeoPoint(39908700, 116397500));
	}

	private static AddPointActivity open(int type) {
		// The intent names the component explicitly; the type extra, 1 or 5 in these tests,
		// chooses which of the two flows runs.
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), AddPointActivity.class).putExtra("type", type);
		return SandboxStorage.closeAtEnd(Robolectric.buildActivity(AddPointActivity.class, i).setup());
	}

	@Test
	public void homeIsTheCarsPositionNamedByItsAddress() throws Exception {
		AddPointActivity a = open(1);
		TextView status = (TextView) a.findViewById(R.id.poi_result_text);
		// The status text fills in asynchronously; finish is pressed only after it has text.
		Jobs.waitFor(() -> status.length() > 0);
		a.findViewById(R.id.finish_btn).performClick();

		List<FavoriteInfo> saved = AppStore.getFavorites(App.getFavoritesDb());
		assertEquals(1, saved.size());
		assertEquals(1, saved.get(0).getType());
		// The saved point's e().a() equals 39908700, the GeoPoint set in setUp.
		assertEquals(39908700, saved.get(0).getPoi().e().a());
		assertTrue(saved.get(0).getPoi().c().contains("北京"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aPlaceFoundIsSavedUnderTheNameGiven() throws Exception {
		AddPointActivity a = open(5);
		a.searchInput.setText("北京西站");
		// Calling onEditorAction with IME_ACTION_SEARCH acts like pressing search on the keyboard.
		a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) a.findViewById(R.id.poi_result_list);
		// The result list is shown and filled asynchronously, so both conditions are awaited
		// before row 0 is clicked.
		Jobs.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		a.findViewById(R.id.finish_btn).performClick();

		Intent next = Jobs.nextStarted();
		assertEquals(ModifyFavoriteActivity.class.getName(), next.getComponent().getClassName());
		ModifyFavoriteActivity modify = Jobs.open(next);
		((cn.velnovex.edog.widget.UITextField) modify.findViewById(R.id.textfield)).editText.setText("Station");
		modify.getRightButton().performClick();

		List<FavoriteInfo> saved = AppStore.getFavorites(App.getFavoritesDb());
		assertEquals("Station", saved.get(0).getName());
		assertEquals(5, saved.get(0).getType());
		// 39894919 is the point of the search result, the same station latitude used in
		// RouteFromListsTest.
		assertEquals(39894919, saved.get(0).getPoi().e().a());
		// The static pending action is left at 1 after the save.
		assertEquals(1, AddPointActivity.getPendingAction());
		// The keyword list stores the search text, not the name typed on the modify screen.
		assertEquals("北京西站", AppStore.getFavoriteList().get(0).getKeyword());
	}

	@Test
	public void anEmptySearchAsksNothing() throws Exception {
		AddPointActivity a = open(5);
		// With nothing typed the search is refused by a toast, and no keyword is recorded.
		a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索内容不能为空", Jobs.toastText());
		assertTrue(AppStore.getFavoriteList().isEmpty());
	}
}
