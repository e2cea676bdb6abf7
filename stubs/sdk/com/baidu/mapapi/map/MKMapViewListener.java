/** Stand-in for the Baidu map SDK v2's map view listener: told when the map has loaded. */
package com.baidu.mapapi.map;

public interface MKMapViewListener {

	void onMapLoadFinish();
}
