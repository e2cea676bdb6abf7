/** Stand-in for the old AMap 2D SDK's map controller (obfuscated name e): moves and zooms its
 * MapView. */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public class e {

	private final MapView mapView;

	e(MapView mapView) {
		this.mapView = mapView;
	}

	/** Centres the map on the point. */
	public void a(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Moves the map to the point (the SDK animates; this moves at once). */
	public void b(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** Sets the zoom level, kept within 3..20; returns the level set. */
	public int c(int zoom) {
		return mapView.setZoom(zoom);
	}
}
