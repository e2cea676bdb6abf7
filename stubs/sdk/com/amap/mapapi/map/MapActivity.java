/** Stand-in for the old AMap 2D SDK's MapActivity: the base of a screen that holds MapViews; it
 * keeps the map type it is given and draws nothing. */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {

	/** The vector map type. */
	public static final int n_2 = 2;

	private int mapType;

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}
}
