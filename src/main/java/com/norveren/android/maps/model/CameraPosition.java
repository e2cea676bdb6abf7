/*
 * Holds a map view's target, zoom, tilt and bearing as public fields, and writes them to a Parcel
 * in the order that CameraPositionCreator reads them back.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图视角：中心点、缩放级别、俯仰角与旋转角
 * 
 * The native map engine returns these (getCameraPosition) through the (LatLng,float,float,float)
 * constructor.
 */
public final class CameraPosition implements Parcelable {

	/**
	 * Parcelable needs this static CREATOR field to rebuild instances.
	 */
	public static final CameraPositionCreator CREATOR = new CameraPositionCreator();

	/** 中心点 */
	public LatLng target;
	/** 缩放级别 */
	public float zoom;
	/** 俯仰角 */
	public float tilt;
	/** 旋转角 */
	public float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	/** target, zoom, tilt, bearing: the order CameraPositionCreator reads them back. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// target is written as a nested Parcelable, which also records its class name and allows
		// null.
		out.writeParcelable(target, flags);
		out.writeFloat(zoom);
		out.writeFloat(tilt);
		out.writeFloat(bearing);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		// For example "target:lat/lng: (1.0,2.0) zoom:15.0 tilt:0.0 bearing:0.0".
		return "target:" + target + " zoom:" + zoom + " tilt:" + tilt + " bearing:" + bearing;
	}

}
