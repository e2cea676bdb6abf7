/** Stand-in for the old AMap 2D SDK's Overlay: a layer of a MapView; the stand-in map draws
 * nothing, so an overlay only hears the taps given to the map. */
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public abstract class Overlay {

	/** A tap on the map at the point; true when the overlay took it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
