/*
 * Forwards the zoom to MapFragment.setZoom2 and keeps no state of its own.
 */
package cn.velnovex.edog.maps.map;

/** Sets the old map's zoom. */
public class MapStatusHolder {

	public void applyZoom(float zoom, MapFragment mapFragment) {
		mapFragment.setZoom2(zoom);
	}
}
