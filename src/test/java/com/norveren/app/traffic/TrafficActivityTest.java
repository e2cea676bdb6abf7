/*
 * Checks the traffic screen against the local test server. Each test starts a fresh process state,
 * adds a user and one event point on the server, builds TrafficActivity and waits for its
 * ViewFlipper to settle on a child. Child 1 holds the lists, 0 is the no-data page and 2 is
 * loading. The findList and rowOf helpers search every pager page and row by the row's text. The
 * first test goes on to open the city picture full screen and the event on its own map screen,
 * checking the event's coordinates along the way.
 */
package com.norveren.app.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.autonavi.rtt.EventPoint;
import com.norveren.app.main.RouteScreens;
import com.norveren.app.search.SearchScreens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Nearby traffic by kind, the city's traffic picture full screen, one event on the map. */
@RunWith(RobolectricTestRunner.class)
public class TrafficActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	@Test
	public void nearbyEventsAndTheCityPictureShowAndAnEventOpensOnTheMap() throws Exception {
		RouteScreens.newProcess();
		String uid = LocalServer.state().addUser("13800000521", "secret", "Driver").uid;
		LocalServer.state().addPoint(uid, 8, 39.9180, 116.4090, "Jam at the east gate"); // 8: a jam
		final TrafficActivity screen = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		// Waits until the flipper shows child 1, the page holding the lists.
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewFlipper) screen.findViewById(R.id.view_flipper)).getDisplayedChild() == 1;
			}
		});

		RadioButton firstTab = (RadioButton) screen.findViewById(R.id.traffic_tab_btn1);
		assertEquals(true, firstTab.isChecked());
		ViewPager pages = (ViewPager) screen.findViewById(R.id.traffic_content_viewpager);
		// Searches every page, not just the visible one, for the list holding the jam.
		ListView list = findList(pages, "Jam at the east gate");
		assertNotNull("the jam is listed", list);

		// the city picture (Beijing's) loads above the first list and opens full screen
		final ImageView picture = (ImageView) screen.findViewById(R.id.contentIv);
		// Waits until the picture's drawable is a bitmap drawable with an actual bitmap, since the
		// image loads after the screen is built.
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null;
			}
		});
		screen.findViewById(R.id.viewpageIv).performClick();
		Intent big = RouteScreens.nextStarted(TrafficHorContentActivity.class);
		TrafficHorContentActivity full = Robolectric.buildActivity(TrafficHorContentActivity.class, big).setup().get();
		// Only checks that the big image holds a bitmap, not which one.
		assertNotNull(((BitmapDrawable) ((ImageView) full.findViewById(R.id.traffic_big_imag)).getDrawable()).getBitmap());

		// the jam on the map
		int row = rowOf(list, "Jam at the east gate");
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Intent one = RouteScreens.nextStarted(TrafficPointInfoActivity.class);
		EventPoint point = one.getParcelableExtra("traffic_event");
		// The event's coordinates travel as integers in units of 1e-5 degree: 39.9180 becomes
		// 3991800 and 116.4090 becomes 11640900.
		assertEquals(3991800, point.lat);
		assertEquals(11640900, point.lng);
		TrafficPointInfoActivity map = Robolectric.buildActivity(TrafficPointInfoActivity.class, one).setup().get();
		CTBMapFragment fragment = (CTBMapFragment) map.getSupportFragmentManager()
				.findFragmentById(R.id.search_poi_details_fragment_map);
		// The map status is read only after loadMap, then compared with the event's position to
		// within 0.0001 degree.
		RouteScreens.loadMap(fragment);
		assertEquals(39.918, fragment.getMapStatus().target.latitude, 0.0001);
		assertEquals(116.409, fragment.getMapStatus().target.longitude, 0.0001);
	}

	@Test
	public void aTapOnTheCityPictureRowAboveTheListOpensNoEvent() throws Exception {
		RouteScreens.newProcess();
		String uid = LocalServer.state().addUser("13800000522", "secret", "Driver").uid;
		LocalServer.state().addPoint(uid, 8, 39.9180, 116.4090, "Jam at the east gate");
		final TrafficActivity screen = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewFlipper) screen.findViewById(R.id.view_flipper)).getDisplayedChild() == 1;
			}
		});
		ViewPager pages = (ViewPager) screen.findViewById(R.id.traffic_content_viewpager);
		// Only the first page's list has header views, which is how the loop tells it apart.
		ListView first = null; // the first page's list, the one under the city picture
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.listView_traffic);
			if (list.getHeaderViewsCount() > 0) {
				first = list;
			}
		}
		// With a header present, position 0 of the adapter is the header row itself, not an event.
		first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
		// No started activity means the tap on the header opened nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withoutAPositionThereIsNoTrafficToShow() throws Exception {
		RouteScreens.newProcess();
		com.velnovex.appdata.CurrentUserData.getInstance().currentLat = 0; // no fix yet
		com.velnovex.appdata.CurrentUserData.getInstance().currentLng = 0;
		final TrafficActivity screen = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		final ViewFlipper pages = (ViewFlipper) screen.findViewById(R.id.view_flipper);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.getDisplayedChild() != 2; // no longer loading
			}
		});
		assertEquals(0, pages.getDisplayedChild()); // the no-data page
	}

	/**
	 * Returns the first page list with a row of that text, or null; pages without the list id are
	 * skipped.
	 */
	private static ListView findList(ViewPager pages, String text) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = (ListView) pages.getChildAt(i).findViewById(R.id.listView_traffic);
			if (list != null && rowOf(list, text) >= 0) {
				return list;
			}
		}
		return null;
	}

	private static int rowOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			// Rows that are null or lack the text view, such as a header, are passed over rather
			// than failing the search.
			TextView t = row == null ? null : (TextView) row.findViewById(R.id.trafficTv);
			if (t != null && text.equals(t.getText().toString())) {
				return i;
			}
		}
		return -1;
	}
}
