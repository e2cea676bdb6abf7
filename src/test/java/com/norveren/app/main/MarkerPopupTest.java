/*
 * A tap or long press on the map shows the pop-up for the marker at that spot. Each test first
 * puts data in the local server: a road event, a placed user, two events on one spot, or a parking
 * POI. It then opens the map, gives a fix nearby so the markers load, and touches the marker's
 * coordinates through MapScreen.touch. text() reads the shown popup's views by id, and the ids
 * differ by marker kind.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.maps.overlay.MarkerParkingObject;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** A tap on the map shows the pop-up of what is there. */
@RunWith(RobolectricTestRunner.class)
public class MarkerPopupTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * The server user who owns the events and is the car friend; created fresh for each test.
	 */
	private State.User li;

	@Before
	public void setUp() {
		MapScreen.setUp();
		li = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Li");
	}

	private static String text(MapMainActivity map, int id) {
		// Only finds ids in the layout the popup is showing at the moment.
		return ((TextView) map.viewHolder.popupWindow.findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedRoadEventShowsItsReporterAndText() throws Exception {
		// The point is added before the map opens, so it is on the server when the map loads
		// markers around the fix.
		LocalServer.state().addPoint(li.uid, 21, 39.9105, 116.3925, "Police check at the bridge");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);

		MapScreen.touch(map, 39.9105, 116.3925, false);
		MapScreen.settle(500);

		assertTrue(map.viewHolder.isPopupWindowShown());
		assertEquals("Li", text(map, R.id.textView_map_marker_panel_name));
		assertEquals("Police check at the bridge", text(map, R.id.textView_map_marker_panel_content));
		assertEquals("1 minute ago", text(map, R.id.textView_map_marker_panel_time));
	}

	@Test
	public void aTappedCarFriendShowsHisProfile() throws Exception {
		LocalServer.state().placeUser(li.uid, 39.9055, 116.4015);
		// Epoch seconds. Noon UTC gives the same calendar date for any time-zone offset below +12
		// (20:00 in UTC+8), so the formatted join date holds there.
		li.regTime = 1400068800L; // 2014-05-14, noon UTC
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);

		MapScreen.touch(map, 39.9055, 116.4015, false);
		MapScreen.settle(500);

		assertTrue(map.viewHolder.isPopupWindowShown());
		assertEquals("Li", text(map, R.id.textView_map_user_point_name));
		assertEquals("加入时间:2014-05-14", text(map, R.id.textView_map_user_point_jointime));
	}

	@Test
	public void twoEventsOnOneSpotShowAsAListAndARowOpensOne() throws Exception {
		// Both events share one coordinate, so one tap gets both in the aggregation list.
		LocalServer.state().addPoint(li.uid, 21, 39.9065, 116.3915, "Police");
		LocalServer.state().addPoint(li.uid, 22, 39.9065, 116.3915, "Two cars crashed");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);

		MapScreen.touch(map, 39.9065, 116.3915, false);
		MapScreen.settle(500);

		ListView list = (ListView) map.viewHolder.popupWindow.findViewById(R.id.listview_event_point_aggregation);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second row; its detail must show the second event's text.
		list.performItemClick(null, 1, 1);
		MapScreen.settle(500);
		assertEquals("Two cars crashed", text(map, R.id.textView_map_marker_panel_content));
	}

	@Test
	public void aLongPressShowsThePlacesAddressAndGoPlansARoute() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.397, 0);

		// A long press on a spot with no marker gives a MarkerPoiObject whose address comes from
		// the server. Its go button must start MultiRouteActivity.
		MapScreen.touch(map, 39.915, 116.40, true);
		MapScreen.settle(1000);

		assertTrue(map.viewHolder.getPopupMarker() instanceof MarkerPoiObject);
		assertTrue(text(map, R.id.address).startsWith("北京市")); // the server's reverse geocoding
		map.viewHolder.popupWindow.findViewById(R.id.go_daohang).performClick();
		MapScreen.settle(1000);
		assertEquals(MultiRouteActivity.class.getName(), MapScreen.started(map).getComponent().getClassName());
	}

	@Test
	public void nearTheDestinationItsCarParksShowAndATapShowsOne() throws Exception {
		// The car park is 0.0002 degrees from the destination, and navigation to that destination
		// starts before the tap.
		LocalServer.state().addPoi("Museum Parking", "3 Museum Rd", "Beijing", 39.9182, 116.4572, "");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.457, 0);
		MapScreen.navigateTo(map, "Museum", 39.918, 116.457);

		MapScreen.gps(map, 39.910, 116.457, 15);
		MapScreen.settle(500);
		MapScreen.touch(map, 39.9182, 116.4572, false);
		MapScreen.settle(500);

		assertTrue(map.viewHolder.getPopupMarker() instanceof MarkerParkingObject);
		assertEquals("Museum Parking", text(map, R.id.popup_title));
	}
}
