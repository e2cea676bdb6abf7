/** Stand-in for the Baidu map SDK v2's LocationData: the fix that MyLocationOverlay shows
 * (degrees, direction in degrees, accuracy in m). */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float direction;
	public float accuracy;
}
