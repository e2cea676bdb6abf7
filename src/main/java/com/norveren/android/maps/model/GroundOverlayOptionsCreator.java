/*
 * Rebuilds a GroundOverlayOptions from a Parcel by reading values in the order writeToParcel wrote
 * them and passing them straight into the options constructor.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GroundOverlayOptions 静态收发类
 */
public class GroundOverlayOptionsCreator implements
		Parcelable.Creator<GroundOverlayOptions> {

	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public GroundOverlayOptions createFromParcel(Parcel source) {
		// This class's own loader is given to readParcelable so the nested LatLng,
		// BitmapDescriptor and LatLngBounds objects can be instantiated.
		ClassLoader classLoader = getClass().getClassLoader();
		// Java evaluates arguments left to right, so the reads happen in exactly the written
		// order.
		return new GroundOverlayOptions((LatLng) source
				.readParcelable(classLoader),
				(BitmapDescriptor) source.readParcelable(classLoader),
				source.readInt(), source.readInt(),
				(LatLngBounds) source.readParcelable(classLoader),
				source.readInt(), source.readInt(), source.readByte() == 1,
				source.readFloat(), source.readFloat(), source.readFloat());
	}

	@Override
	public GroundOverlayOptions[] newArray(int size) {
		return new GroundOverlayOptions[size];
	}

	public GroundOverlayOptionsCreator() {
		super();
	}

}
