/*
 * Tests paging in the search results list: reaching the end loads the next page of ten, and
 * pulling down at the top loads the previous one. openOnPageTwo seeds 25 matching places, opens
 * the results and flings to the end, leaving page two shown. The tests then feed scroll callbacks
 * and raw touch events to the list in the order a real gesture would produce them. They wait until
 * the first row names the expected place.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.api.SearchResultData;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.view.DownPullRefreshListView;
import localserver.LocalServer;

/** Search results as a list, a page at a time (scroll on for the next, pull down for the previous). */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * Set by openOnPageTwo and read by the helpers, so every test must call that first.
	 */
	private DownPullRefreshListView list;

	/** The name of the place in the list's first row (the header row comes first). */
	private String firstName() {
		ListAdapter adapter = list.getAdapter();
		return ((cn.velnovex.edog.maps.model.PoiObject) adapter.getItem(list.getHeaderViewsCount())).getName();
	}

	private void waitForFirst(final String name) throws Exception {
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must exceed the single header row before the first data row can be
				// read.
				return list.getAdapter() != null && list.getAdapter().getCount() > 1 && name.equals(firstName());
			}
		});
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event uses a fixed x of 100 and the given y, and goes straight to the list's touch
		// handling.
		list.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	/** Searches 书店 among three pages of ten and flings to the end of the list: page two is shown. */
	private SearchResultActivity openOnPageTwo() throws Exception {
		// Twenty-five places make pages of 10, 10 and 5; zero-padded names keep 书店01 to 书店25 in
		// order.
		for (int i = 1; i <= 25; i++) { // three pages of ten
			// A 0.001-degree latitude step per place gives each a distinct position.
			LocalServer.state().addPoi(String.format("书店%02d", i), "东城区" + i + "号", "北京", "东城区",
					39.9 + i * 0.001, 116.4, "");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		intent.putExtra("keyword", "书店");
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		list = (DownPullRefreshListView) activity.findViewById(R.id.lv_search_result_list);
		waitForFirst("书店01");

		// the user flings to the end of the list
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		int rows = list.getAdapter().getCount();
		// A first visible row of rows − 5 with five rows showing puts the last row on screen, and
		// the idle state that follows triggers loading the next page.
		scroll.onScroll(list, rows - 5, 5, rows);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitForFirst("书店11");
		return activity;
	}

	@Test
	public void pagesForwardAtTheEndOfTheListAndBackWhenPulledDown() throws Exception {
		SearchResultActivity activity = openOnPageTwo();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();

		// back at the top, the user pulls the list down and lets go
		scroll.onScroll(list, 0, 5, list.getAdapter().getCount());
		touch(MotionEvent.ACTION_DOWN, 100);
		// The finger moves from y 100 to 400, a 300-pixel pull, before letting go.
		touch(MotionEvent.ACTION_MOVE, 200);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_UP, 400);
		waitForFirst("书店01");
		// Page one must hold exactly ten places between the header and footer rows.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// the engine asked next when Baidu finds nothing (AMap) gives a place's district once
		SearchAPI.getInstance(activity).setCurrentSearchEngine(1);
		SearchAPI.getInstance(activity).searchKeyword("书店07", "北京", 7);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SearchResultData.getInstance().getSearchResultData().size() == 1;
			}
		});
		// The stored address already starts with the district, so the result must stay "东城区7号"
		// rather than have it added again as "东城区东城区7号".
		assertEquals("东城区7号", SearchResultData.getInstance().getSearchResultData().get(0).getAddress());
	}

	@Test
	public void aPullLetGoAwayFromTheTopLeavesTheNextLightTouchAlone() throws Exception {
		openOnPageTwo();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();

		// at the top the user starts a pull, then scrolls down instead and lets go there
		scroll.onScroll(list, 0, 5, list.getAdapter().getCount());
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 200);
		// Scrolling to row 3 mid-gesture moves the list off the top, so letting go there must not
		// count as a pull.
		scroll.onScroll(list, 3, 5, list.getAdapter().getCount());
		touch(MotionEvent.ACTION_UP, 300);

		// back at the top, a light touch is no pull
		scroll.onScroll(list, 0, 5, list.getAdapter().getCount());
		touch(MotionEvent.ACTION_DOWN, 400);
		// A 2-pixel move is too small to be a pull.
		touch(MotionEvent.ACTION_MOVE, 402);
		touch(MotionEvent.ACTION_UP, 402);
		SandboxStorage.quiet();
		// Page two must still be shown, proving the earlier cancelled pull left no state that
		// turns the light touch into one.
		assertEquals("书店11", firstName());
	}
}
