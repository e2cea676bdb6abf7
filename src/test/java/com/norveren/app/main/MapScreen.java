/*
 * Static helpers that act on MapMainActivity the way a phone and its user would: opening it,
 * creating its GL surface, sending GPS fixes, touching the map, pausing and resuming it. open
 * stores the activity's controller in a static field, and the lifecycle helpers (lock, unlock,
 * leave, come back) act on that controller, so open must run before them. Every helper ends with
 * settle, which steps the sandbox clock, lets worker threads run and drains the main looper. gps
 * stamps fixes from a shared clock so successive fixes always carry rising times.
 */
package com.norveren.app.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;


import com.norveren.android.HybridSDKHelper;
import com.norveren.android.maps.controller.GLMap;
import com.norveren.android.maps.controller.GLMapRenderer;
import com.velnovex.appdata.CurrentUserData;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cydelor.group.Jobs;

/**
 * The main map as a user meets it: opened as the launcher opens it, its GL surface created by the
 * device, fixes from the phone's GPS. Never destroy the activity (its onDestroy ends the process).
 */
final class MapScreen {
	/**
	 * Only static helpers; never instantiated.
	 */
	private MapScreen() {
	}

	/**
	 * Set only by open and shared by all the lifecycle helpers. Before the first open it is null,
	 * and those helpers throw NullPointerException.
	 */
	private static org.robolectric.android.controller.ActivityController<MapMainActivity> controller;
	/**
	 * Starts at the real clock when the class loads and gains 1000 with each fix, so fix times
	 * rise one second apart across all tests in the same class loader.
	 */
	private static long fixTime = System.currentTimeMillis();

	/** Server up, nobody logged in, no navigation engine or map of an earlier test (SandboxStorage). */
	static void setUp() {
		Jobs.setUp();
		HybridSDKHelper.androidInit("", "");
		// Static flag; set false here so each test starts the same whatever an earlier test
		// stored.
		GPSNoticeHelper.usb_mounted = false;
	}

	/** Starts the map with this intent (null: as the splash screen does) and lets its surface come up. */
	static MapMainActivity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start, post-create, resume and making it
		// visible in one call.
		controller = (intent == null ? Robolectric.buildActivity(MapMainActivity.class)
				: Robolectric.buildActivity(MapMainActivity.class, intent)).setup();
		MapMainActivity a = controller.get();
		// Robolectric never runs a GL thread. Reflection reaches GLMap's private glMapRenderer and
		// calls onSurfaceCreated with null GL arguments, doing by hand what the device would do;
		// settle(300) then lets the map finish coming up.
		Field f = GLMap.class.getDeclaredField("glMapRenderer");
		f.setAccessible(true);
		((GLMapRenderer) f.get(a.mapFragment.getCTBMap())).onSurfaceCreated(null, null);
		settle(300);
		return a;
	}

	/** The user locks the phone: the map stops, with the app in the background. */
	static void lockThePhone() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard reports locked while the activity goes through pause and stop.
		// unlockThePhone clears it before restart and resume, so the activity resumes seeing the
		// phone unlocked.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		controller.pause().stop();
		settle(100);
	}

	/** ... and unlocks it: the map is in front again. */
	static void unlockThePhone() throws Exception {
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(false);
		controller.restart().resume();
		settle(100);
	}

	/** The user goes to another app: the map stops... */
	static void leave() throws Exception {
		controller.pause().stop();
		settle(100);
	}

	/** ... and comes back to it. */
	static void comeBack() throws Exception {
		controller.restart().resume();
		settle(100);
	}

	/** A GPS fix at this place and speed (m/s), handled as the phone delivers it. */
	static void gps(MapMainActivity a, double lat, double lng, float speed) throws Exception {
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		// Accuracy is always 5 and the provider always GPS. Only position, speed and time vary
		// between calls.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setSpeed(speed);
		l.setAccuracy(5);
		// The compound assignment yields the new value, so even the first fix is one second after
		// class load.
		l.setTime(fixTime += 1000);
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to the listeners registered with the LocationManager.
		// settle(1200) then gives the app time to process it.
		shadowOf(lm).simulateLocation(l);
		settle(1200);
	}

	/**
	 * Plans a route to the place as a POI's "navigate" does, and starts it on the route screen
	 * (MultiRouteActivity), whose "go" brings the map back with start_navi.
	 */
	static void navigateTo(MapMainActivity a, String name, double lat, double lng) throws Exception {
		Intent route = new Intent(MapMainActivity.ACTION_REQUEST_ROUTE);
		// The name is passed as both of PoiObject's string arguments.
		route.putExtra(MapMainActivity.EXTRA_NAVI_DESTPOINT, new cn.velnovex.edog.maps.model.PoiObject(name, name,
				new com.norveren.android.maps.model.LatLng(lat, lng)));
		// The map plans the route and starts the route screen. startNavigation then takes that
		// started intent.
		a.onNewIntent(route);
		settle(1000);
		startNavigation(a);
	}

	/** The route screen the map opened: its "go" button. */
	static void startNavigation(MapMainActivity a) throws Exception {
		Intent routes = started(a);
		org.robolectric.android.controller.ActivityController<MultiRouteActivity> c = Robolectric
				.buildActivity(MultiRouteActivity.class, routes).setup();
		c.get().findViewById(cn.velnovex.edog.R.id.tv_go_navi).performClick();
		// The go click starts the map again. That intent is handed to the running map through
		// onNewIntent rather than creating a second MapMainActivity.
		Intent go = shadowOf(c.get()).getNextStartedActivity();
		c.pause().stop().destroy(); // it finished itself
		a.onNewIntent(go);
		settle(2500);
	}

	/** The next screen this activity starts, waiting for it up to 5 s. */
	static Intent started(android.app.Activity a) throws Exception {
		// Up to 100 polls with settle(50) between them, about 5 s of stepped time. Returns null if
		// nothing was started.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			settle(50);
		}
		return null;
	}

	/** A finger on the map at this place: a tap, or held 0.9 s for a long press. */
	static void touch(MapMainActivity a, double lat, double lng, boolean longPress) throws Exception {
		// Maps the coordinate to pixels with the current projection, so the place must be on
		// screen at the map's current zoom and target.
		android.graphics.Point p = a.mapFragment.getProjection().toScreenLocation(
				new com.norveren.android.maps.model.LatLng(lat, lng));
		View map = a.mapFragment.getCTBMap();
		long t = android.os.SystemClock.uptimeMillis();
		// Both events share down time t, and the up event is always stamped t + 100. For a long
		// press, only the real 900 ms sleep separates the two dispatches.
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		if (longPress) {
			Thread.sleep(900);
		}
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
		settle(300);
	}

	/**
	 * Lets the main looper and the engines' worker threads run for about ms of the clock (each step
	 * waits for the app's background work; real time passes too).
	 */
	static void settle(int ms) throws Exception {
		// Runs ceil(ms / 50) steps: settle(120) takes three steps, 150 of stepped time. Each step
		// sleeps 10 ms of real time so background threads can run. settle(0) only idles the main
		// looper.
		for (int t = 0; t < ms; t += 50) {
			cn.velnovex.edog.testing.SandboxStorage.step(50);
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		Jobs.waitFor(done);
	}

	/** The map dialog (MapMainDialogFragment) shown under this tag, or null. */
	static DialogFragment dialog(MapMainActivity a, String tag) {
		// Returns null if no fragment has this tag. A fragment of another type under the tag makes
		// the cast throw ClassCastException.
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static void press(DialogFragment d, int id) {
		// The fragment must be showing: getDialog() has to be non-null for the lookup to work.
		View b = d.getDialog().findViewById(id);
		b.performClick();
	}

	static CurrentUserData me() {
		return CurrentUserData.getInstance();
	}
}
