/*
 * Covers the favourites list: deleting with a long press, syncing what remains to the logged-in
 * account, tapping an entry without a location fix, and a name containing an apostrophe. The
 * favourite helper writes through SearchAPI with an empty type and an address built from the name,
 * so the rows exist before the activity is built and reads them. After a sync, three things must
 * agree: the server's list for the user's uid, SearchAPI's pending-sync count, and the title-bar
 * badge.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.api.SearchAPI;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The favourites list — delete one, then sync the rest to the user's account. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoriteActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	private static void favourite(String name, double lat) {
		SearchAPI.getInstance(RuntimeEnvironment.getApplication()).addFavorite("", name,
				new PoiObject(name, "东城区" + name, new LatLng(lat, 116.40)));
	}

	@Test
	public void deletedFavouritesLeaveAndTheRestAreSyncedToTheAccount() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Fav");
		Jobs.loggedIn(me, "secret1");
		favourite("健身房", 39.91);
		favourite("图书馆", 39.92);
		SearchFavoriteActivity activity = Robolectric.buildActivity(SearchFavoriteActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_favorite);
		View badge = activity.findViewById(R.id.title_bar_right_prompt);
		assertEquals(2, list.getAdapter().getCount());
		// The two adds are still unsynced, so the badge shows pending changes.
		assertEquals(View.VISIBLE, badge.getVisibility()); // two changes wait to sync

		// The long-click listener is called directly with a null view and position 0, which opens
		// the confirm dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // long press, confirm
		// Nothing is deleted until the dialog's confirm button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The remaining entry depends on list order, so its name is read from the adapter instead
		// of being assumed.
		final String kept = ((FavoriteTable) list.getAdapter().getItem(0)).getName();

		activity.findViewById(R.id.imagebutton_right).performClick(); // sync
		// The uid is copied into a final local so the anonymous Callable can read it.
		final String uid = me.uid;
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LocalServer.state().favorites(uid).size() == 1;
			}
		});
		List<Map<String, Object>> onServer = LocalServer.state().favorites(uid);
		assertEquals(kept, onServer.get(0).get("Name"));
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The badge is checked only after the pending count reaches zero, since it
				// reflects that count.
				return SearchAPI.getInstance(RuntimeEnvironment.getApplication()).getSyncSize(RuntimeEnvironment.getApplication()) == 0;
			}
		});
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(1, DataBaseHelper.getInstance(activity).getFavoriteDBManager().getAll().size());
	}

	@Test
	public void withoutALocationFixTheRouteDialogCloses() {
		favourite("健身房", 39.91);
		// Zero coordinates stand for having no location fix.
		CurrentUserData.getInstance().currentLat = 0;
		CurrentUserData.getInstance().currentLng = 0;
		SearchFavoriteActivity activity = Robolectric.buildActivity(SearchFavoriteActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_favorite);
		list.performItemClick(null, 0, 0);
		// Tapping an entry opens the route dialog, but without a fix it must already be closed
		// when checked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPlaceWithAnApostropheIsKeptAndFoundAgain() {
		favourite("Joe's Diner", 39.93);
		SearchFavoriteActivity activity = Robolectric.buildActivity(SearchFavoriteActivity.class).setup().get();
		assertEquals(1, ((ListView) activity.findViewById(R.id.lv_favorite)).getAdapter().getCount());
		// The lookup is given the same name, address and coordinates the helper stored, and must
		// return the stored row with the apostrophe intact.
		FavoriteTable found = SearchAPI.getInstance(activity).isFavorite(
				new FavoriteTable("", "Joe's Diner", "东城区Joe's Diner", 39.93, 116.40));
		assertEquals("Joe's Diner", found.getName());
	}
}
