/*
 * Checks what the navigation engine reports to a listener while it plans a route, simulates
 * driving it and plays speech, all under Robolectric. Each test builds a fresh engine in setUp
 * whose onPlayText override collects spoken text, and attaches a Recorder as its listener. The
 * Recorder's two latches let the test thread block until routing finishes or fails, and until the
 * simulation ends. Its lists gather guidance and events as the engine's callbacks arrive, and they
 * are read only after the matching latch has opened.
 */
package com.norveren.android.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Route to a place and simulated navigation through CTBNavi: the planned route, the guidance and
 * voice text while driving it, and the end of the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CTBNaviTest {

    /** Collects what the engine reports. */
    static class Recorder implements CTBNaviListener {
        /**
         * Copy-on-write lists let callbacks add from whatever thread the engine uses while the
         * test thread iterates or indexes them without a ConcurrentModificationException.
         */
        final List<CTBNaviGuide> guides = new CopyOnWriteArrayList<CTBNaviGuide>();
        final List<CTBNavi.CTBNaviEvent> events = new CopyOnWriteArrayList<CTBNavi.CTBNaviEvent>();
        /**
         * Each latch starts at one, so the first matching callback releases the waiting test and
         * any later countDown does nothing.
         */
        final CountDownLatch routed = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        /**
         * volatile so the error written by the engine's callback thread is seen by the test thread
         * that reads it after await.
         */
        volatile CTBNavi.CTBNaviError error;

        @Override
        public void onGuideUpdate(CTBNavi navi, CTBNaviGuide guide) {
            guides.add(guide);
        }

        @Override
        public void onEventUpdateSuccess(CTBNavi navi, int code, CTBNavi.CTBNaviEvent event) {
            // Only the route-succeeded event opens routed; other success events pass through
            // without effect.
            if (event == CTBNavi.CTBNaviEvent.kCTBEventRouteSucceed) routed.countDown();
        }

        @Override
        public void onEventUpdate(CTBNavi navi, CTBNavi.CTBNaviEvent event) {
            events.add(event);
            // Every event is kept for later checks, but only the end of the simulation releases
            // the ended latch.
            if (event == CTBNavi.CTBNaviEvent.kCTBEventSimulationEnded) ended.countDown();
        }

        @Override
        public void onErrorOccurred(CTBNavi navi, CTBNavi.CTBNaviError e) {
            error = e;
            // A failure also opens routed, so a test waiting for a route wakes at once instead of
            // waiting out the 30 s timeout; the test tells success from failure by checking error.
            routed.countDown();
        }

        /**
         * These tests check none of the remaining callbacks, so they do nothing.
         */
        @Override public void onEndOfNavi() {}
        @Override public void onVehicleInfoChange(LatLng p, int speed, int angle,
                CTBNavi.CTBNaviMatchStatus s, int modelAngle, int link, float confidence) {}
        @Override public void onTrafficUpdate(CTBNavi n, int stamp, int status, String text) {}
        @Override public void onCurRoadUseMoreTime(String road, int type, int dis) {}
        @Override public void onSysStateChanged(CTBNavi n, CTBNavi.CTBSysStates state) {}
        @Override public void onDTIEventsOnRoadsReturn(CTBNavi n, CTBNaviEventPoint[] p, String id) {}
        @Override public void onDTIEventsOnRoadsRequestReturn(CTBNavi n, CTBNaviEventPoint[] p, String id) {}
        @Override public void onDTIBoardInfoReturn(CTBNavi n, CTBBoardInfo b) {}
        @Override public void onDTIBoardInfoOnRoadReturn(CTBNavi n, CTBBoardInfo[] b, String id) {}
    }

    /**
     * Filled only by the onPlayText override built in setUp.
     */
    private final List<String> spoken = new CopyOnWriteArrayList<String>();
    private CTBNavi navi;
    private Recorder recorder;

    @Before
    public void setUp() {
        // Runs before the engine is constructed in every test.
        HybridSDKHelper.androidInit("", "");
        // The anonymous subclass captures each voice prompt in spoken in place of playing it.
        navi = new CTBNavi(RuntimeEnvironment.getApplication()) {
            @Override
            public void onPlayText(String text) {
                spoken.add(text);
            }
        };
        recorder = new Recorder();
        // The listener is attached before any route request, so no early callback is missed.
        navi.setNaviListener(recorder);
    }

    @Test
    public void plannedRouteIsDrivenToTheEndWithGuidanceAndVoice() throws Exception {
        LatLng start = new LatLng(39.9087, 116.3975);
        LatLng end = new LatLng(39.9160, 116.4100); // about 1.3 km north-east
        navi.setOrigin(start, false);
        navi.setDestination(end, false);
        navi.startRoute(CTBNavi.CTBNaviRule.kCTBRuleTime, false);
        // await returns false on a 30 s timeout, which fails the assertion rather than hanging the
        // test.
        assertTrue(recorder.routed.await(30, TimeUnit.SECONDS));

        CTBNaviRouteIndex[] routes = navi.getRouteIndex();
        assertEquals(2, routes.length); // the direct line and one along a corner
        // Straight-line distance rounded to whole metres; the first route's length must lie within
        // 2 m of it.
        int direct = (int) Math.round(com.norveren.android.manager.CTBSDKUtil.getDistance(start, end));
        assertEquals(direct, routes[0].allDistance, 2);
        assertTrue(routes[1].allDistance > routes[0].allDistance);
        CTBNaviRoute route = navi.getNaviRoute(routes[0].strRouteID);
        // The final point of the last segment's shape must match the destination latitude to
        // within 1e-9 degrees.
        LatLng[] shape = route.segments[route.segments.length - 1].getShapes();
        assertEquals(end.latitude, shape[shape.length - 1].latitude, 1e-9);

        // 1800 km/h is 500 m/s, so each half-second step moves 250 m and the roughly 1.3 km route
        // takes about six steps, well inside the 30 s wait.
        navi.setSimulationSpeed(1800); // 250 m per half-second step
        navi.startSimulation();
        assertTrue(navi.isSimulation());
        assertTrue(recorder.ended.await(30, TimeUnit.SECONDS));
        assertFalse(navi.isSimulation());

        // The first guide must show the whole route still ahead, to within 1 m, and the last must
        // be within 20 m of the end.
        CTBNaviGuide first = recorder.guides.get(0), last = recorder.guides.get(recorder.guides.size() - 1);
        assertEquals(routes[0].allDistance, first.remainTotalDistance, 1);
        assertTrue(last.remainTotalDistance <= 20);
        assertTrue(last.traveledDistance >= routes[0].allDistance - 20);
        assertTrue(recorder.events.contains(CTBNavi.CTBNaviEvent.kCTBEventSimulationStarted));
        // The final prompt the engine speaks must contain the expected arrival phrase.
        assertTrue(spoken.get(spoken.size() - 1).contains("到达目的地"));
    }

    @Test
    public void switchingTheSoundOffMidSpeechEndsThePlaying() {
        navi.onPlayWave(new byte[3200]); // 0.1 s of speech from the engine
        // The wave alone must switch isPlaying on, and soundSwitch(false) must switch it off
        // straight away, with no wait for the buffer to drain.
        assertTrue(navi.isPlaying());
        navi.soundSwitch(false);
        assertFalse(navi.isPlaying());
    }

    @Test
    public void routeWithoutOriginFails() throws Exception {
        // No origin is set, so the engine reports its error through onErrorOccurred, which opens
        // the same routed latch that success would.
        navi.setDestination(new LatLng(39.9160, 116.4100), false);
        navi.startRoute(CTBNavi.CTBNaviRule.kCTBRuleTime, false);
        assertTrue(recorder.routed.await(30, TimeUnit.SECONDS));
        assertEquals(CTBNavi.CTBNaviError.kCTBErrorOrigin, recorder.error);
        // Even after the failure, getRouteIndex must return an array rather than null.
        assertNotNull(navi.getRouteIndex());
    }
}
