/*
 * Walks the commute set-up from the track screen to the stored route. Home and office are saved as
 * favourites through SearchAPI. The track screen's button opens the setting page, which shows them
 * as from and to. Choosing a route leads to the multi-route screen with the planned routes, and
 * marking one as often used sets home_office_track_setting. After that, the track screen hides its
 * set-up button and lists a Home-to-Office track.
 */
package com.norveren.app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.main.MapMainActivity;
import com.norveren.app.main.RouteScreens;
import com.norveren.app.search.SearchScreens;
import com.norveren.app.search.api.SearchAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;

/** Plan the home-to-office route from my tracks and keep it as the commute. */
@RunWith(RobolectricTestRunner.class)
public class HomeOfficeSettingActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void theCommuteRouteIsPlannedAndKeptAsATrack() throws Exception {
		// RouteScreens.mapWithFix gives a map activity with a location fix, which also serves as
		// the context for saving the favourites.
		MapMainActivity map = RouteScreens.mapWithFix();
		// home and office, as the search screen stores them
		SearchAPI.getInstance(map).addFavorite("home", "Home", "1 Qianmen St", 39.899, 116.398);
		// The home and company types let the setting page pick out the two places as its start and
		// end.
		SearchAPI.getInstance(map).addFavorite("company", "Office", "8 Jianguo Rd", 39.908, 116.460);

		MyTrackActivity tracks = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
		tracks.findViewById(R.id.track_set_home_office).performClick();
		HomeOfficeSettingActivity setting = Robolectric.buildActivity(HomeOfficeSettingActivity.class,
				RouteScreens.nextStarted(HomeOfficeSettingActivity.class)).setup().get();
		assertEquals("Home", ((TextView) setting.findViewById(R.id.from_tv)).getText().toString());
		assertEquals("Office", ((TextView) setting.findViewById(R.id.to_tv)).getText().toString());

		setting.findViewById(R.id.choose_route).performClick();
		// the map hands the planned routes to the commute screen
		Intent commute = RouteScreens.nextStarted(TrackMultiRouteActivity.class);
		TrackMultiRouteActivity routes = Robolectric.buildActivity(TrackMultiRouteActivity.class, commute).setup().get();
		routes.findViewById(R.id.track_often).performClick();
		// Runs the work the tap queued on the main looper before the setting is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingPreferences.getSettingValue(routes, "home_office_track_setting", false));

		MyTrackActivity again = Robolectric.buildActivity(MyTrackActivity.class).setup().get();
		// Once a commute is kept, the set-up entry is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.track_set_home_office).getVisibility());
		ListView list = (ListView) again.findViewById(R.id.track_list);
		boolean listed = false;
		// Builds each row view from the adapter and checks for one with Home as its start and
		// Office as its end.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			listed |= "Home".equals(((TextView) row.findViewById(R.id.track_start)).getText().toString())
					&& "Office".equals(((TextView) row.findViewById(R.id.track_end)).getText().toString());
		}
		assertTrue("the commute is listed", listed);
	}
}
