/*
 * Rebuilds a LatLngBounds from a Parcel by reading the southwest corner and then the northeast
 * corner with this class's loader. This matches both the write order and the constructor's
 * parameter order.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LatLngBounds 静态收发类
 * 
 *
 */
public class LatLngBoundsCreator implements Parcelable.Creator<LatLngBounds> {

	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public LatLngBounds createFromParcel(Parcel source) {
		ClassLoader classLoader = getClass().getClassLoader();
		return new LatLngBounds((LatLng) source.readParcelable(classLoader),
				(LatLng) source.readParcelable(classLoader));
	}

	@Override
	public LatLngBounds[] newArray(int size) {
		return new LatLngBounds[size];
	}

	public LatLngBoundsCreator() {
		super();
	}

}
