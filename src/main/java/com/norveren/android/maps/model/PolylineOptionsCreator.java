/*
 * Rebuilds a PolylineOptions from a parcel produced by PolylineOptions.writeToParcel. It reads the
 * point array first, then width, colour and z-index as ints, then the visible and geodesic flags
 * as bytes.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolylineOptionsCreator implements Parcelable.Creator<PolylineOptions> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public PolylineOptions createFromParcel(Parcel parcel) {
		ClassLoader classLocal = getClass().getClassLoader();
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		Parcelable[] pointParcelables = parcel.readParcelableArray(classLocal);
		// A null point array becomes an empty list.
		if (pointParcelables != null) {
			for (int i = 0; i < pointParcelables.length; i++) {
				points.add((LatLng) pointParcelables[i]);
			}
		}
		
		// Arguments are evaluated left to right, so the reads consume the parcel in exactly the
		// writer's order; only byte 1 counts as true.
		return new PolylineOptions(points,
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readByte() == 1,
				parcel.readByte() == 1);
	}

	@Override
	public PolylineOptions[] newArray(int size) {
		return new PolylineOptions[size];
	}

}
