/*
 * A static holder of the map type and a context. init must run before getMapListener, which
 * returns null until then.
 */
package cn.velnovex.edog.maps.core;

import android.content.Context;

/**
 * The old map's settings: the map type (0: a flat map; 19: satellite) and what its map views are
 * set up with (the application context).
 */
public class MapConfig {

	public static int mapType = 0;

	private static Context appContext;

	public static void init(Context context) {
		// The application context is kept rather than the caller's, so the static field holds no
		// activity.
		appContext = context.getApplicationContext();
	}

	/** What the map views register their listeners with. */
	public static Object getMapListener() {
		return appContext;
	}
}
