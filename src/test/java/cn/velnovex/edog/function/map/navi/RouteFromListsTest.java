/*
 * Tests routing from the favourites list and from the destination history. A HomeActivity is built
 * first so that its engine plans the route, optionally with a GPS fix at 39.9087, 116.3975.
 * Clicking a row plans a route to STATION, starts MainActivity and records the place in the
 * history. Without a fix an alert is shown once the progress indicator goes away.
 */
package cn.velnovex.edog.function.map.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.function.map.HomeActivity;
import cn.velnovex.edog.function.map.navi.favorite.FavoritesActivity;
import cn.velnovex.edog.function.map.navi.histroy.DestHistoryActivity;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.model.HistoryItem;
import cn.velnovex.edog.testing.NoExit;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.ProgressUtil;
import cydelor.group.Jobs;

import java.util.List;

/**
 * A route to a favourite place or to a destination of the history, planned by
 * the map screen's engine; a planned destination joins the history.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteFromListsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public NoExit noExit = new NoExit();

	/**
	 * The one place every test uses; its point is in microdegrees, 39.894919° N and 116.321592° E.
	 */
	private static final PoiItem STATION = new PoiItem("p1", new GeoPoint(39894919, 116321592), "北京西站", "丰台区莲花池东路118号");

	@Before
	public void setUp() {
		Jobs.setUp();
		App.preferences.edit().putBoolean("show_guide", false).commit();
	}

	/** The map screen running under the lists, with a fix at Tiananmen (when fix). */
	private static void mapScreen(boolean fix) throws Exception {
		// The activity is not kept in a variable; the test only needs it built while the lists
		// run.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		if (fix) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(39.9087);
			l.setLongitude(116.3975);
			l.setAccuracy(5);
			// The time is the wall clock, unlike HomeActivityTest's counter; only one fix is given
			// here.
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
			shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
			// The same 1200 step that HomeActivityTest.gps takes after a fix.
			SandboxStorage.step(1200);
		}
	}

	@Test
	public void aFavouriteIsRoutedToAndTheMainScreenShowsTheRoute() throws Exception {
		mapScreen(true);
		// The type-2 favourite is saved before the list opens, so the list shows it.
		AppStore.saveFavoriteInfo(new FavoriteInfo("公司", 2, STATION));
		FavoritesActivity list = SandboxStorage.closeAtEnd(Robolectric.buildActivity(FavoritesActivity.class).setup());
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(5, rows.getCount()); // the add row, then home, work, shortcuts 1 and 2
		// Position 2 is the work row after the add and home rows, which holds the favourite saved
		// above; the same value is passed as the id.
		rows.performItemClick(null, 2, 2);

		Intent next = Jobs.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The fix and the station are about 6.6 km apart in a straight line, so a planned route
		// has to be longer than 6000.
		assertTrue(App.getTbt().getRouteLength() > 6000);
		List<HistoryItem> history = AppStore.getHistory(App.getHistoryDb());
		// Both sides are compared through e(); the newest history entry is at index 0 and must be
		// the station.
		assertEquals(STATION.e(), history.get(0).getPoi().e());
	}

	@Test
	public void aDestinationOfTheHistoryIsRoutedToAgain() throws Exception {
		mapScreen(true);
		// The station is the only history entry, so row 0 is the one clicked.
		AppStore.addHistory(STATION);
		DestHistoryActivity list = SandboxStorage.closeAtEnd(Robolectric.buildActivity(DestHistoryActivity.class).setup());
		((ListView) list.findViewById(R.id.historyListView)).performItemClick(null, 0, 0);

		Intent next = Jobs.nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The destination held by the navi manager must carry the station's latitude.
		assertEquals(STATION.e().a(), App.getNaviManager().getDestLL().getLatitudeE6());
	}

	@Test
	public void withoutAFixNoRouteIsPlannedAndTheUserIsTold() throws Exception {
		// No fix is given in this test.
		mapScreen(false);
		AppStore.addHistory(STATION);
		DestHistoryActivity list = SandboxStorage.closeAtEnd(Robolectric.buildActivity(DestHistoryActivity.class).setup());
		((ListView) list.findViewById(R.id.historyListView)).performItemClick(null, 0, 0);
		// Planning runs behind a progress indicator; the alert is read only once it is gone.
		Jobs.waitFor(() -> !ProgressUtil.isShowing());

		assertEquals("请求参数错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
