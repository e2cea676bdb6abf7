/*
 * Wraps a Baidu MapView so that map listeners receive the map as one object.
 */
package cn.velnovex.edog.maps;

import com.baidu.mapapi.map.MapView;

/** The loaded map of the old MapFragment, handed to MapListener.onMapReady. */
public class BMap {

	public final MapView mapView;

	public BMap(MapView mapView) {
		this.mapView = mapView;
	}
}
