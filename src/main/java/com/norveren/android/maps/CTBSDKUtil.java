/*
 * Wraps three native routines that take coordinates as longitude-first pairs. Distance and
 * direction take two LatLng points cast to float, which keeps only about seven significant digits.
 * Bounds take the whole point array flattened into one double array.
 */
package com.norveren.android.maps;

import com.norveren.android.maps.model.LatLng;

public class CTBSDKUtil {
	public static float getDistance(LatLng from, LatLng to){
		return nativeGetDistance((float)from.longitude, (float)from.latitude, (float)to.longitude, (float)to.latitude);
	}
	
	public static float getDirect(LatLng from, LatLng to) {
		return nativeGetDirect((float)from.longitude, (float)from.latitude, (float)to.longitude, (float)to.latitude);
	}
	
	public static float[] getBounds(LatLng[] points) {
		float[] result = null;
		if (points != null) {
			// Points are interleaved as {lng0, lat0, lng1, lat1, ...}, so len is twice the point
			// count. A null array returns null without calling native code.
			double[] shapes = new double[points.length * 2];
			int len = points.length * 2;
			for (int i = 0; i < points.length; i++) {
				shapes[i * 2] = points[i].longitude;
				shapes[i * 2 + 1] = points[i].latitude;
			}
			result = nativeGetPointsBound(shapes, len);
		}

		return result;
	}
	
    static native float nativeGetDistance(float sx, float sy, float ex, float ey);
    static native float  nativeGetDirect(float sx, float sy, float ex, float ey);
    static native float[] nativeGetPointsBound(double[] shape, int len);
}
