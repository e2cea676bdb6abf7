/*
 * Tests of the map fragment's overlay manager, run on a real search-map activity. setUp builds the
 * activity and keeps its map fragment and map, which every test and helper shares. Each test then
 * feeds events, boards or road states to the overlay manager. Most tests count entries in the
 * map's overlay list against the size taken just before the calls, and the zoom and visibility
 * tests find the one marker a call adds.
 */
package cn.velnovex.edog.maps.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.rtt.EventPoint;
import com.velnovex.appdata.CurrentUserData;
import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.CameraUpdateFactory;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;
import com.norveren.android.maps.CTBMap;
import com.norveren.android.navi.CTBBoardInfo;
import com.norveren.app.search.SearchSelectPoiMapActivity;

import java.util.Arrays;
import java.util.List;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.RouteConditionItem;

/**
 * Road events and VMS boards reported for the map are drawn as markers: each once,
 * however often they are reported; cameras only with the e-dog switch on; an event only from its
 * type's zoom level (12 in map_config.json) up.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private CTBMapFragment mapFragment;
	private CTBMap map;

	@Before
	public void setUp() {
		HybridSDKHelper.androidInit("", "");
		SearchSelectPoiMapActivity activity = Robolectric.buildActivity(SearchSelectPoiMapActivity.class)
				.setup().get();
		// The fragment is looked up by its layout id; both it and its map stay in fields for the
		// helpers below.
		mapFragment = (CTBMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_main_map);
		map = mapFragment.getCTBMap();
	}

	/**
	 * Every board sits at the same point, and only id and direction vary.
	 */
	private static CTBBoardInfo board(int id, int dir) {
		CTBBoardInfo b = new CTBBoardInfo();
		b.id = id;
		b.dir = dir;
		b.latitude = 39.91;
		b.longitude = 116.40;
		return b;
	}

	private static EventPoint event(int pid, int type) {
		EventPoint p = new EventPoint();
		p.pid = pid;
		p.eventType = type;
		// 39908000 / 1,000,000 = 39.908 degrees, so every event lies at the same point.
		p.lat = 39908000; // millionths of a degree
		p.lng = 116397000;
		return p;
	}

	/** Adds the one event at the map's current zoom and returns the marker it got. */
	private Marker addEvent(EventPoint point) {
		// The keys are copied into a new set so they can be compared after the call. The first key
		// not in this snapshot is the new marker, and if none appeared the helper fails.
		java.util.Set<Long> before = new java.util.HashSet<Long>(map.getOverlayList().keySet());
		mapFragment.getOverlayManager().didAddEventPoint(Arrays.asList(point));
		for (Long id : map.getOverlayList().keySet()) {
			if (!before.contains(id)) {
				return (Marker) map.getOverlayList().get(id);
			}
		}
		throw new AssertionError("no marker drawn");
	}

	@Test
	public void roadEventsAreDrawnOnceAndCamerasOnlyWithTheEdogSwitch() {
		// Zoom 15 is above the event level of 12, so the zoom threshold plays no part in this
		// test.
		map.moveCamera(CameraUpdateFactory.zoomTo(15));
		int before = map.getOverlayList().size();
		List<EventPoint> reported = Arrays.asList(event(71, 22), event(72, 2)); // accident, red-light camera

		mapFragment.getOverlayManager().didAddEventPoint(reported);
		mapFragment.getOverlayManager().didAddEventPoint(reported);
		// Two reports of the same pair add one marker: the accident is drawn once, and the camera
		// is left out while the switch is off.
		assertEquals(before + 1, map.getOverlayList().size()); // e-dog switch off by default

		SettingPreferences.setSettingValue(mapFragment.getActivity(), "etc_dog", true);
		// With the switch on, the same list adds only the camera, so the total rises by two and
		// the accident is not drawn again.
		mapFragment.getOverlayManager().didAddEventPoint(reported);
		assertEquals(before + 2, map.getOverlayList().size());
	}

	@Test
	public void anEventIsHiddenBelowItsZoomLevel() {
		map.moveCamera(CameraUpdateFactory.zoomTo(11));
		// Each zoom uses a fresh pid: an event reported again draws nothing, and addEvent would
		// fail.
		assertFalse(addEvent(event(81, 22)).isVisible());

		map.moveCamera(CameraUpdateFactory.zoomTo(12));
		assertTrue(addEvent(event(82, 22)).isVisible());
	}

	@Test
	public void whileGuidingTheRoutesNewEventsReplaceTheOldOnes() {
		map.moveCamera(CameraUpdateFactory.zoomTo(15));
		int before = map.getOverlayList().size();
		// isGuiding lives on a shared singleton, so the finally block resets it for the tests that
		// follow.
		CurrentUserData.getInstance().isGuiding = true;
		try {
			mapFragment.getOverlayManager().didAddEventPoint(new EventPoint[] { event(91, 22) });
			mapFragment.getOverlayManager().didAddEventPoint(new EventPoint[] { event(92, 22) }); // the route's events now
			// One marker rather than two: the second report replaces the first event.
			assertEquals(before + 1, map.getOverlayList().size());
		} finally {
			CurrentUserData.getInstance().isGuiding = false;
		}
	}

	/** A road state of the server's area answer: its points in degrees, longitude first. */
	private static RouteConditionItem roadState() throws Exception {
		// The coors string is read in longitude, latitude pairs: (116.397, 39.908) and then
		// (116.410, 39.908).
		return RouteConditionItem.createFromJson(new JSONObject("{\"coors\":\"116.397,39.908,116.410,39.908\",\"status\":3}"));
	}

	@Test
	public void aRoadStateOfTheServerLiesAtItsDegrees() throws Exception {
		assertEquals(39.908, roadState().getRouteCenter().latitude, 1e-9);
		// The expected centre is the second point, 116.410, and not the midpoint 116.4035.
		assertEquals(116.410, roadState().getRouteCenter().longitude, 1e-9);
	}

	@Test
	public void aRoadStateMarkerIsOfTheRoadStateType() throws Exception {
		RouteConditionItem item = roadState();
		// The marker is built directly, placed at the item's centre.
		MarkerRoutecondition marker = new MarkerRoutecondition(mapFragment, new MarkerOptions().position(item.getRouteCenter()), item);
		assertEquals(MarkerType.ROUTECONDITION, marker.getMarkerType());
	}

	@Test
	public void boardsAheadAreDrawnOnceHoweverOftenTheyAreReported() {
		int before = map.getOverlayList().size();
		List<CTBBoardInfo> boards = Arrays.asList(board(501, 90), board(502, 270));

		mapFragment.getOverlayManager().didAddCTBBoardMarker(boards);
		mapFragment.getOverlayManager().didAddCTBBoardMarker(boards);

		// Two boards with different ids, each reported twice, add exactly two markers.
		assertEquals(before + 2, map.getOverlayList().size());
	}
}
