/*
 * Drives the add-favourite flow across three screens: a search submitted on the add screen, the
 * first result picked from the results list, and a name typed on the alias screen. Each activity
 * is built from the intent the one before it started, so the extras arrive as the app sends them.
 * The final checks read the favourites table, where the place name must come from the server's
 * point and the alias from the user's input. Saving must also lead on to the favourites list.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.view.DownPullRefreshListView;
import localserver.LocalServer;

/** Add a favourite by searching for it, and give it a name of one's own. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddFavoriteActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void aFoundPlaceIsKeptUnderTheNameGiven() throws Exception {
		LocalServer.state().addPoi("朝阳公园", "朝阳区朝阳公园南路1号", "北京", "朝阳区", 39.94, 116.47, "");
		SearchAddFavoriteActivity add = Robolectric.buildActivity(SearchAddFavoriteActivity.class).setup().get();
		EditText input = (EditText) add.findViewById(R.id.et_search_main_serarch_bar_input);
		input.setText("朝阳公园");
		// The search is submitted through the keyboard's search action, the path that starts the
		// results screen.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		Intent search = shadowOf(add).getNextStartedActivity();
		final SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		final DownPullRefreshListView list = (DownPullRefreshListView) results.findViewById(R.id.lv_search_result_list);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter's count includes header and footer rows, so only a count above those
				// means at least one real result has arrived from the worker thread.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Adapter positions include the header rows, so the first real result sits at the header
		// count.
		shadowOf(list).performItemClick(list.getHeaderViewsCount()); // the first place

		Intent naming = shadowOf(results).getNextStartedActivity();
		SearchFavoriteAddAliasActivity alias = Robolectric.buildActivity(SearchFavoriteAddAliasActivity.class, naming)
				.setup().get();
		((EditText) alias.findViewById(R.id.et_add_alias)).setText("跑步");
		// The database is read straight after this click without waiting, so the save must finish
		// before the click returns.
		alias.findViewById(R.id.imagebutton_right_text).performClick();

		List<FavoriteTable> all = DataBaseHelper.getInstance(alias).getFavoriteDBManager().getAll();
		assertEquals(1, all.size());
		assertEquals("朝阳公园", all.get(0).getName());
		assertEquals("跑步", all.get(0).getAlias());
		assertEquals(SearchFavoriteActivity.class.getName(),
				shadowOf(alias).getNextStartedActivity().getComponent().getClassName());
	}
}
