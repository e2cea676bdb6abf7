/*
 * Rebuilds a CameraPosition from a Parcel as a LatLng followed by three floats.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraPositionCreator implements Parcelable.Creator<CameraPosition> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public CameraPosition createFromParcel(Parcel source) {
		// Java evaluates arguments left to right, so the LatLng and then the three floats are read
		// in the order they were written.
		CameraPosition cameraPosition = new CameraPosition(
				(LatLng) source.readParcelable(getClass().getClassLoader()),
				source.readFloat(), source.readFloat(), source.readFloat());

		return cameraPosition;
	}

	@Override
	public CameraPosition[] newArray(int size) {
		return new CameraPosition[size];
	}

}
