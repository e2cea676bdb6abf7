/*
 * Tests the category screen. setUp sets the car's point, builds PoiCategoryActivity, expands its
 * first group and idles the main looper so the child rows exist. tapFirstKeyword clicks the first
 * child and returns its keyword from chiGroups. With places near the car, the tap opens
 * SearchResultActivity with that keyword and records it; with the car far from every place, a
 * toast names the keyword and no screen starts.
 */
package cn.velnovex.edog.function.map.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.mapapi.core.GeoPoint;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.widget.ExpandListView;
import cydelor.group.Jobs;

/** A category's keyword is searched around the car and the places found are listed. */
@RunWith(RobolectricTestRunner.class)
public class PoiCategoryActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private PoiCategoryActivity screen;
	private ExpandListView list;

	@Before
	public void setUp() {
		Jobs.setUp();
		AppStore.setCurrentPoint(new GeoPoint(39908700, 116397500));
		screen = SandboxStorage.closeAtEnd(Robolectric.buildActivity(PoiCategoryActivity.class).setup());
		list = (ExpandListView) screen.findViewById(R.id.category);
		// An expandable list shows children only for expanded groups, so group 0 is opened before
		// the looper is idled.
		list.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps the first keyword of the first group (the header row, then the group, come before it). */
	private String tapFirstKeyword() {
		// With group 0 expanded, flat position 2 is its first child; if the group were collapsed,
		// a different group would sit there.
		list.performItemClick(null, 2, 0);
		// The keyword is read from the data under key c, not from the row's view.
		return screen.chiGroups.get(0).get(0).get("c");
	}

	@Test
	public void theKeywordsPlacesAreShownByTheResultScreen() throws Exception {
		String keyword = tapFirstKeyword();

		Intent next = Jobs.nextStarted();
		assertEquals(com.norveren.app.search.SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(keyword, next.getStringExtra("keyword"));
		// The tapped keyword is also recorded at index 0 of the favourite list.
		assertEquals(keyword, AppStore.getFavoriteList().get(0).getKeyword());
	}

	@Test
	public void withNothingFoundTheUserIsToldAndStays() throws Exception {
		// In microdegrees this is 36° N, 100° E.
		AppStore.setCurrentPoint(new GeoPoint(36000000, 100000000)); // far from every place held
		String keyword = tapFirstKeyword();
		// The search runs behind a progress indicator, and the toast is checked after it hides.
		Jobs.waitFor(() -> !ProgressUtil.isShowing());

		assertEquals("没有找到“" + keyword + "”", Jobs.toastText());
		// No activity was started, so the user stays on the category screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
