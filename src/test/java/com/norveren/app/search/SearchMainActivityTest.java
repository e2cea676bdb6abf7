/*
 * Checks the main search screen: typing a keyword fills the suggestion list from the server, and
 * submitting opens the results screen. Two server points share the keyword, so two suggestions are
 * expected, the first-added one on top. After the search action, the started intent must name the
 * results activity and carry the keyword. The results themselves are left in the SearchResultData
 * singleton for that activity to read.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.search.api.SearchResultData;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Search a place by keyword, with suggestions as the user types. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void typingSuggestsPlacesAndSearchingOpensTheResults() throws Exception {
		LocalServer.state().addPoi("望京咖啡馆", "朝阳区望京街1号", "北京", "朝阳区", 39.99, 116.47, "010-1");
		LocalServer.state().addPoi("三里屯咖啡馆", "朝阳区三里屯路2号", "北京", "朝阳区", 39.93, 116.45, "010-2");
		final SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.et_search_voice_back_main_serarch_bar_input);
		final ListView suggestions = (ListView) activity.findViewById(R.id.lv_suggest);

		// The input is focused before the text is set, as it would be while the user types.
		input.requestFocus();
		input.setText("咖啡馆");
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getAdapter().getCount() == 2;
			}
		});
		// Building the row through getView checks the title as it would be rendered, not just the
		// adapter's data.
		View first = suggestions.getAdapter().getView(0, null, suggestions);
		assertEquals("望京咖啡馆", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in the queue, so getNextStartedActivity below can still
				// take it.
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("咖啡馆", results.getStringExtra("keyword"));
		// Both matching places must already be in the shared result holder before the results
		// screen opens.
		assertEquals(2, SearchResultData.getInstance().getSearchResultData().size());
	}
}
