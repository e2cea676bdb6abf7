/*
 * Rebuilds a PolygonOptions from a parcel written by PolygonOptions.writeToParcel, reading the
 * point array, the hole array, four ints and two flag bytes in the order they were written.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolygonOptionsCreator implements Parcelable.Creator<PolygonOptions> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public PolygonOptions createFromParcel(Parcel parcel) {
		// This class's own loader is passed so the parcel can find the LatLng class when it
		// creates the array elements.
		ClassLoader classLocal = getClass().getClassLoader();
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		Parcelable[] pointParcelables = parcel.readParcelableArray(classLocal);
		// A null array read back yields an empty list instead of a null field.
		if (pointParcelables != null) {
			for (int i = 0; i < pointParcelables.length; i++) {
				points.add((LatLng) pointParcelables[i]);
			}
		}
		
		ArrayList<LatLng> holes = new ArrayList<LatLng>();
		Parcelable[] holeParcelables = parcel.readParcelableArray(classLocal);
		if (holeParcelables != null) {
			for (int i = 0; i < holeParcelables.length; i++) {
				holes.add((LatLng) holeParcelables[i]);
			}
		}
		
		// Java evaluates arguments left to right, so the four readInt calls map to stroke width,
		// stroke colour, fill colour and z-index in that order, matching the writer; byte 1 means
		// true, any other value false.
		return new PolygonOptions(points,
				holes,
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readByte() == 1,
				parcel.readByte() == 1);
	}

	@Override
	public PolygonOptions[] newArray(int size) {
		return new PolygonOptions[size];
	}

}
