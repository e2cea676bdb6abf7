/** Stand-in for the Baidu map SDK v2's map status listener: told each change of the map status. */
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {

	void onMapStatusChange(MKMapStatus status);
}
