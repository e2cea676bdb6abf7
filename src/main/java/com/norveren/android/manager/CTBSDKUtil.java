/*
 * Wraps three native routines that take coordinates as float x and y. Longitude is passed as x and
 * latitude as y, so every double from LatLng is narrowed to float.
 */
package com.norveren.android.manager;

import com.norveren.android.maps.model.LatLng;

public class CTBSDKUtil {
	static native float[] nativeGetPointsBound(double[] points, int nCount);

	static native float nativeGetDistance(float srcx, float srcy, float destx,
			float desty);

	static native float nativeGetDirect(float srcx, float srcy, float destx,
			float desty);

	public static float getDistance(LatLng src, LatLng dest) {
		return nativeGetDistance((float) src.longitude, (float) src.latitude,
				(float) dest.longitude, (float) dest.latitude);
	}

	public static float[] getBounds(LatLng[] points) {
		if (points != null) {
			// Points are flattened into interleaved longitude, latitude pairs; for three points,
			// shapes holds six doubles and nCount is 6, the number of values rather than the
			// number of points.
			double[] shapes = new double[points.length * 2];
			int nCount = points.length * 2;
			for (int i = 0; i < points.length; i++) {
				shapes[i * 2] = points[i].longitude;
				shapes[i * 2 + 1] = points[i].latitude;
			}

			return nativeGetPointsBound(shapes, nCount);
		} else {
			return null;
		}
	}

	public static float getDirect(LatLng src, LatLng dest) {
		return nativeGetDirect((float) src.longitude, (float) src.latitude,
				(float) dest.longitude, (float) dest.latitude);
	}

}
