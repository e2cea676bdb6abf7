/*
 * Tests the category screens: the main list of categories, the around-the-user search that one
 * category starts, and the grouped keywords on the more screen. The place helper puts server
 * points a given distance north of the fixed user position from SearchScreens, converted to BD09
 * like the other server points. Each search test clicks a category and builds the results activity
 * from the intent that click started. It then polls the list, because the rows arrive from worker
 * threads.
 */
package com.norveren.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norveren.android.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.view.DownPullRefreshListView;
import localserver.LocalServer;

/** Browse the categories and get the places of one around the user, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/** A place north of the user, as Baidu (BD09) has it. */
	private static void place(String name, double kmNorth) {
		// One degree of latitude is about 111 km, so kmNorth / 111 shifts the point that far
		// north; for 0.5 km that is about 0.0045 degrees, with the longitude unchanged.
		LatLng at = MapUtils.GCJ02BD09(new LatLng(SearchScreens.LAT + kmNorth / 111.0, SearchScreens.LNG));
		LocalServer.state().addPoi(name, "东城区", "北京", "东城区", at.latitude, at.longitude, "");
	}

	@Test
	public void aCategoryListsItsPlacesAroundTheUserNearestFirst() throws Exception {
		// The places are added farthest first, so a nearest-first order cannot come from insertion
		// order alone.
		place("远停车场", 5);
		place("近停车场", 0.5);
		place("城外停车场", 40); // beyond the 20 km of an around search
		SearchCategoryActivity categories = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.lv_category);
		// The list has one row per category plus a final "more" row.
		assertEquals(17, list.getAdapter().getCount()); // category.json's 16 and "more"

		shadowOf(list).performItemClick(1); // 停车场
		Intent search = shadowOf(categories).getNextStartedActivity();
		assertEquals("停车场", search.getStringExtra("keyword"));
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		final DownPullRefreshListView found = (DownPullRefreshListView) results.findViewById(R.id.lv_search_result_list);
		final List<String> names = new ArrayList<String>();
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				names.clear();
				// The names are rebuilt on every poll, skipping header and footer rows; the null
				// check covers polls that run before the adapter is set.
				for (int i = found.getHeaderViewsCount(); found.getAdapter() != null
						&& i < found.getAdapter().getCount() - found.getFooterViewsCount(); i++) {
					names.add(((PoiObject) found.getAdapter().getItem(i)).getName());
				}
				// The wait ends only once the 5 km place has arrived, so the order check below
				// runs on a list that holds the nearby places.
				return names.contains("远停车场");
			}
		});
		// Passing the whole list as the message shows the actual order if the assertion fails.
		assertEquals(names.toString(), "近停车场", names.get(0));
		assertFalse(names.contains("城外停车场"));
	}

	@Test
	public void aPlaceAroundTheUserShowsItsDistanceFromTheUser() throws Exception {
		place("近停车场", 0.5);
		SearchCategoryActivity categories = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
		shadowOf((ListView) categories.findViewById(R.id.lv_category)).performItemClick(1); // 停车场
		Intent search = shadowOf(categories).getNextStartedActivity();
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
		final DownPullRefreshListView found = (DownPullRefreshListView) results.findViewById(R.id.lv_search_result_list);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter() != null
						&& found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount();
			}
		});
		PoiObject near = (PoiObject) found.getAdapter().getItem(found.getHeaderViewsCount());
		assertEquals("近停车场", near.getName());
		// A 20 m tolerance around 500 m allows for the 111 km-per-degree approximation and the
		// coordinate conversion.
		assertEquals(500, near.getDistance(), 20); // 0.5 km north of the user
	}

	@Test
	public void moreCategoriesOfferEachGroupsKeywords() {
		SearchMoreCategoryActivity more = Robolectric.buildActivity(SearchMoreCategoryActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) more.findViewById(R.id.elv_more_category);
		assertEquals(9, groups.getExpandableListAdapter().getGroupCount());
		// Child 1 of group 2 is a fixed keyword from the more-category data; the adapter returns
		// the keyword string itself.
		assertEquals("ATM", groups.getExpandableListAdapter().getChild(2, 1));
	}
}
