/*
 * Drives SetCityActivity with a location_city extra, then taps a list row or the located-city view
 * and reads the result it finishes with. open builds a fully set-up activity. pick clicks a list
 * position, checks that the activity finished with RESULT_OK, and returns the result intent. That
 * intent carries the city name under select_city and its code as text under select_admin.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.citylistview.utils.City;

/**
 * The city picker of the travel groups: hot cities first, then A-Z; the chosen city
 * comes back with its area code.
 */
@RunWith(RobolectricTestRunner.class)
public class SetCityActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * A pick finishes the activity, so a test that picks twice must open a fresh one.
	 */
	private static SetCityActivity open(String locationCity) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SetCityActivity.class);
		i.putExtra("location_city", locationCity);
		return Robolectric.buildActivity(SetCityActivity.class, i).setup().get();
	}

	private static Intent pick(SetCityActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.friends_display);
		// performItemClick needs a row view; getView with no recycled view builds one from the
		// adapter for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	@Test
	public void aHotCityOrACityOfTheListComesBackWithItsAreaCode() {
		// With this location value the located-city row is hidden, so position 0 is the first row
		// of the list itself.
		SetCityActivity a = open("不显示");
		assertEquals(View.GONE, a.findViewById(R.id.id_ll_location_city).getVisibility());
		Intent hot = pick(a, 0);
		assertEquals("北京", hot.getStringExtra("select_city"));
		assertEquals("110000", hot.getStringExtra("select_admin"));

		a = open("不显示");
		ListView list = (ListView) a.findViewById(R.id.friends_display);
		int lastRow = list.getAdapter().getCount() - 1;
		// The expected name and code are read from the last adapter item, so the assertions follow
		// the list data rather than fixed values.
		City shown = (City) list.getAdapter().getItem(lastRow);
		Intent fromList = pick(a, lastRow);
		assertEquals(shown.getName(), fromList.getStringExtra("select_city"));
		// The extra is compared with String.valueOf of getAdmin, so it must be that value's
		// decimal text.
		assertEquals(String.valueOf(shown.getAdmin()), fromList.getStringExtra("select_admin"));
	}

	@Test
	public void theLocatedCityCanBeTakenButAnUnknownOneCannot() {
		SetCityActivity a = open("上海市"); // as the location SDK names it
		a.findViewById(R.id.id_location_city).performClick();
		Intent located = shadowOf(a).getResultIntent();
		assertEquals("上海", located.getStringExtra("select_city")); // as the list names it
		assertEquals("310000", located.getStringExtra("select_admin"));

		// With no location, a tap must do nothing: the activity stays open and no result intent is
		// set.
		a = open(null);
		a.findViewById(R.id.id_location_city).performClick();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}
}
