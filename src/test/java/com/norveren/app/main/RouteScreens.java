/*
 * Test helpers that bring the app to its route screens. mapWithFix starts a fresh map activity,
 * lets its GL map report loaded through loadMap, simulates a GPS fix at the search fixture's place
 * and waits until the map has taken it. requestRoute then sends the map a route request and
 * returns the Intent for MultiRouteActivity. nextStarted is shared by these steps and by the
 * tests: it polls the application's queue of started Intents until one for the wanted class turns
 * up. The last map's controller is kept in a static field so tests can pause and resume it.
 */
package com.norveren.app.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.norveren.android.maps.controller.GLMap;
import com.norveren.android.maps.controller.GLMapRenderer;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchScreens;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;

/**
 * The way to the route screens: the main map, loaded, with a GPS fix at
 * {@link SearchScreens#LAT}/{@link SearchScreens#LNG}, asked for a route to a place (as the POI
 * detail's "navigate" does). Use with the rules SandboxStorage and SearchScreens. Never destroy
 * the map (its onDestroy exits the process).
 */
public final class RouteScreens {

	private RouteScreens() {
	}

	/** The controller of the map that {@link #mapWithFix()} started last (to pause and resume it). */
	public static ActivityController<MapMainActivity> mapController;

	/** Lets a map fragment's GL map report "loaded", as the GL surface does on a phone. */
	public static void loadMap(CTBMapFragment map) throws Exception {
		// glMapRenderer is private in GLMap, so it is reached by reflection. Calling
		// onSurfaceCreated with a null GL and config triggers what the GL surface would, and
		// idling the main looper runs whatever that posted.
		Field f = GLMap.class.getDeclaredField("glMapRenderer");
		f.setAccessible(true);
		((GLMapRenderer) f.get(map.getCTBMap())).onSurfaceCreated(null, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A new start of the app: what a phone drops with the process (see SandboxStorage, which has
	 * done it at the start of a test already). Call before starting the first screen of a test.
	 */
	public static void newProcess() throws Exception {
		cn.velnovex.edog.testing.SandboxStorage.newTest();
	}

	/** The main map, loaded, after a GPS fix at the user's place. */
	public static MapMainActivity mapWithFix() throws Exception {
		newProcess();
		// Each call replaces the stored controller, so mapController belongs to the most recent
		// map.
		mapController = Robolectric.buildActivity(MapMainActivity.class).setup();
		final MapMainActivity map = mapController.get();
		// Runs the messages posted during setup before the renderer is started by hand.
		shadowOf(Looper.getMainLooper()).idle();
		loadMap(map.mapFragment);
		LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(SearchScreens.LAT);
		fix.setLongitude(SearchScreens.LNG);
		// The fix carries an accuracy and the current time, as a real GPS fix would.
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// hasLocSucess is a private flag of the map's base activity. Polling it through reflection
		// ends the wait once the map has taken the simulated fix.
		final Field has = cn.velnovex.edog.maps.map.CTBMapBaseActivity.class.getDeclaredField("hasLocSucess");
		has.setAccessible(true);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) has.get(map);
			}
		});
		return map;
	}

	/**
	 * Asks the map for routes to the place (MapMainActivity.ACTION_REQUEST_ROUTE) and returns the
	 * Intent the map then starts for the route screen.
	 */
	public static Intent requestRoute(MapMainActivity map, String name, LatLng dest) throws Exception {
		Intent ask = new Intent(MapMainActivity.ACTION_REQUEST_ROUTE);
		// The PoiObject carries the name, the name with " address" added (Museum gives "Museum
		// address") and the destination.
		ask.putExtra(MapMainActivity.EXTRA_NAVI_DESTPOINT, new PoiObject(name, name + " address", dest));
		map.onNewIntent(ask);
		return nextStarted(MultiRouteActivity.class);
	}

	/** Hands the running map a new Intent, as Android does for a CLEAR_TOP start. */
	public static void deliver(MapMainActivity map, Intent intent) {
		map.onNewIntent(intent);
	}

	/** The next Activity Intent started from anywhere in the app, waiting up to 5 s. */
	public static Intent nextStarted(final Class<?> wanted) throws Exception {
		// A one-element array lets the anonymous Callable hand back the Intent it found, since a
		// captured local variable cannot be reassigned.
		final Intent[] next = new Intent[1];
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				// Drains the application's queue of started Intents. Intents for other classes are
				// taken off and dropped, so a later call cannot find them.
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					// A null class accepts the first Intent. An Intent without a component never
					// matches a named class.
					if (wanted == null || (i.getComponent() != null
							&& wanted.getName().equals(i.getComponent().getClassName()))) {
						next[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return next[0];
	}
}
