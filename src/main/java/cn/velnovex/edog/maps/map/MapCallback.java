/*
 * A single-method callback that is handed a BMap over the loaded map view.
 */
package cn.velnovex.edog.maps.map;

import cn.velnovex.edog.maps.BMap;

/** What the old MapFragment tells the screen that uses it: the map has loaded. */
public interface MapCallback {

	void onMapReady(BMap map);
}
