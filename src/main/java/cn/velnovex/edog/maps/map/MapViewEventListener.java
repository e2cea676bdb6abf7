/*
 * Reports the map view's load through MapCallback.
 */
package cn.velnovex.edog.maps.map;

import cn.velnovex.edog.maps.BMap;

import com.baidu.mapapi.map.MKMapViewListener;

/** Tells the MapFragment's listener that the map view has loaded. */
class MapViewEventListener implements MKMapViewListener {

	private final MapFragment fragment;

	MapViewEventListener(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMapLoadFinish() {
		// If no listener is set, the load is not reported. A new BMap wraps the view on every
		// load.
		if (fragment.listener != null) {
			fragment.listener.onMapReady(new BMap(fragment.getMapView()));
		}
	}
}
