/** Stand-in for the sydedex map SDK's overlay: a layer of a MapView; the stand-in map draws
 * nothing, so an overlay only hears the taps given to the map. */
package com.sydedex.mapapi;

public abstract class Overlay {

	/** A tap on the map at the point; true when the overlay took it. */
	public boolean onTap(n point, MapView mapView) {
		return false;
	}
}
