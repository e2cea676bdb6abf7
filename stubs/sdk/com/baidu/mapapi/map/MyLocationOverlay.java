/** Stand-in for the Baidu map SDK v2's MyLocationOverlay: the user's position layer; it keeps the
 * fix and mode it is given and draws nothing. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		NORMAL, FOLLOWING
	}

	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

}
