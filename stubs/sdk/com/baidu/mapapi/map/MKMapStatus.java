/** Stand-in for the Baidu map SDK v2's MKMapStatus: zoom, rotation, overlooking and centre. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKMapStatus {

	public float zoom;
	public int rotate;
	public int overlooking;
	public GeoPoint targetGeo;
}
