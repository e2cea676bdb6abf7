/*
 * Holds one camera change: either zoom, bearing, target and tilt, or, when isBounds is set, bounds
 * with padding.
 */
package com.norveren.android.maps;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.LatLngBounds;

public final class CameraUpdate {
	
	public float zoom;

	public float bearing;

	public LatLng target;

	public float tilt;
	
	boolean isBounds;
	LatLngBounds bounds;
	
	int padding;
}
