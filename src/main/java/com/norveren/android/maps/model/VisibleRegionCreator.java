/*
 * Reverses VisibleRegion.writeToParcel: it reads five parcelables with this class's loader and
 * casts them to four LatLng corners and a LatLngBounds.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleRegionCreator implements Parcelable.Creator<VisibleRegion> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public VisibleRegion createFromParcel(Parcel parcel) {
		ClassLoader classLocal = getClass().getClassLoader();
		// Arguments are evaluated left to right, so the reads land as nearLeft, nearRight,
		// farLeft, farRight and bounds, matching the write order.
		return new VisibleRegion((LatLng) parcel.readParcelable(classLocal),
				(LatLng) parcel.readParcelable(classLocal),
				(LatLng) parcel.readParcelable(classLocal),
				(LatLng) parcel.readParcelable(classLocal),
				(LatLngBounds) parcel.readParcelable(classLocal));
	}

	@Override
	public VisibleRegion[] newArray(int size) {
		return new VisibleRegion[size];
	}

}
