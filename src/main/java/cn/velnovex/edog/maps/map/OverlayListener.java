/*
 * Holds the MapFragment that is handed to markers; the class has no methods.
 */
package cn.velnovex.edog.maps.map;

/**
 * What the old map's markers report a tap to (OverlayManager keeps it): the map fragment they
 * are on. The map view draws nothing, so nothing is tapped.
 */
public class OverlayListener {

	final MapFragment fragment;

	public OverlayListener(MapFragment fragment) {
		this.fragment = fragment;
	}
}
