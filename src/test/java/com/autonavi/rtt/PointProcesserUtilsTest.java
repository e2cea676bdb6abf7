/*
 * Drives PointProcesserUtils with a made-up run of car positions and engine-reported event points,
 * recording in order what its EventTriggerListener is told. setUp takes the shared instance, turns
 * navigation off and installs a recording listener. Each test first registers points through
 * putEventPoint, then drive feeds one position per step and returns the play calls, each tagged
 * with its step index.
 */
package com.autonavi.rtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.model.BDEventObjLoc;
import com.norveren.android.maps.model.BDLocEventObjs;
import com.norveren.android.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * E-dog alerts ahead: the car drives north at 60 km/h, 100 m per fix, towards points the
 * engine reports around it; PointProcesserUtils decides what is announced and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PointProcesserUtilsTest {

	private static final double START_LAT = 39.90;
	private static final double LNG = 116.40;
	private static final double STEP = 0.0009; // about 100 m of latitude
	private static final int NORTH = 1; // heading bit of the north sector

	/** What the alert listener was told, in order. */
	private final List<String> calls = new ArrayList<String>();
	private PointProcesserUtils utils;

	@Before
	public void setUp() {
		HybridSDKHelper.androidInit(null, null); // the engine library (distances)
		utils = PointProcesserUtils.getInstance(RuntimeEnvironment.getApplication());
		// The instance may be shared between tests; stopNavi clears a navigation mode left by an
		// earlier test, and the last test shows that mode silences plays.
		utils.stopNavi();
		utils.setEventTriggerListener(new EventTriggerListener() {
			public void playTrafficText(EventPoint event, int distance) {
				calls.add("play " + event.pid + " " + distance);
			}

			public void showAlertTrafficPanel(EventPoint event, int distance) {
				calls.add("show " + event.pid);
			}

			public void dismissAlertTrafficPanel() {
				calls.add("dismiss");
			}

			public void didAddEventMarker(EventPoint[] events) {
			}

			public void didRemoveEventMarker(EventPoint[] events) {
			}

			public void requestReporterAndVoiceInfoWithUid(EventPoint event) {
			}

			public void requestAlertEventPointsWhenNavi(float radius) {
			}
		});
	}

	private static BDEventObjLoc point(int id, int type, double lat, int angleBits) {
		BDEventObjLoc p = new BDEventObjLoc();
		p.i4ID = id;
		p.i2TypeSub = type;
		p.y = (float) lat;
		p.x = (float) LNG;
		p.eventAngle = angleBits;
		// The openid is derived from the id so that known() copies a matching value.
		p.openid = "u" + id;
		return p;
	}

	/**
	 * Registers the point as an EventPoint with the same pid and openid, which is what lets engine
	 * points be matched against it.
	 */
	private void known(BDEventObjLoc p) {
		EventPoint event = new EventPoint();
		event.pid = p.i4ID;
		event.openid = p.openid;
		utils.putEventPoint(event);
	}

	/** Drives fix after fix towards the points; returns the plays heard. */
	private List<String> drive(int fixes, BDEventObjLoc... points) {
		List<String> plays = new ArrayList<String>();
		for (int i = 0; i < fixes; i++) {
			BDLocEventObjs objs = new BDLocEventObjs();
			// Azimuth 0 and 60 km/h match the northbound car at 100 m per step.
			objs.bAzimuthGPS = 0;
			objs.bVelocity = 60;
			objs.objBase = points;
			objs.i2EventNum = points.length;
			// Cleared on every step, so after drive returns, calls holds only the last step's
			// calls; the first test relies on this.
			calls.clear();
			// Step i is i*STEP north of the start: at step 4 the car is at 39.9036, about 710 m
			// short of a point at 39.91.
			utils.filterPoints(new LatLng(START_LAT + i * STEP, LNG), objs);
			for (String call : calls) {
				if (call.startsWith("play")) {
					plays.add(i + ": " + call);
				}
			}
		}
		return plays;
	}

	@Test
	public void anAccidentAheadIsAnnouncedOnceAfterItHasBeenMatchedSeveralTimes() {
		BDEventObjLoc accident = point(5001, 22, START_LAT + 0.01, NORTH); // about 1.1 km ahead
		known(accident);

		List<String> plays = drive(8, accident);

		assertEquals(1, plays.size());
		assertTrue(plays.get(0), plays.get(0).startsWith("4: play 5001 ")); // the fifth fix
		assertEquals("show 5001", calls.get(calls.size() - 1)); // still shown on the last fix
	}

	@Test
	public void pointsForOtherHeadingsOrBehindTheCarAreNotAnnounced() {
		// The heading bits 4 differ from NORTH, so this point belongs to another direction of
		// travel.
		BDEventObjLoc southbound = point(5002, 22, START_LAT + 0.01, 4);
		// About 1.1 km south of the start, so it is behind the car from the first step on.
		BDEventObjLoc behind = point(5003, 22, START_LAT - 0.01, NORTH);
		known(southbound);
		known(behind);

		assertEquals(0, drive(8, southbound, behind).size());
	}

	@Test
	public void camerasWaitForTheEdogSwitchAndPointsMarkedGoneOrNavigationAreSilent() {
		BDEventObjLoc camera = point(5004, 2, START_LAT + 0.01, NORTH); // red-light camera
		BDEventObjLoc gone = point(5005, 22, START_LAT + 0.01, NORTH);
		known(camera);
		known(gone);
		utils.evalPoint(5005, 0); // reported as no longer there

		assertEquals(0, drive(8, camera, gone).size());

		BDEventObjLoc duringNavi = point(5006, 22, START_LAT + 0.01, NORTH);
		known(duringNavi);
		// Navigation is switched on only after the first drive, so its silence applies to the new
		// point alone.
		utils.startNavi();
		assertEquals(0, drive(8, duringNavi).size());
		utils.stopNavi();
	}
}
