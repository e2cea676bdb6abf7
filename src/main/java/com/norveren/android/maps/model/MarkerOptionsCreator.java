/*
 * Rebuilds a MarkerOptions from a Parcel by reading fifteen values in a fixed order. Arguments are
 * evaluated left to right, so the writer must produce them in exactly this sequence.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MarkerOptions 静态收发类
 * 
 */
public class MarkerOptionsCreator implements Parcelable.Creator<MarkerOptions> {

	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public MarkerOptions createFromParcel(Parcel source) {
		ClassLoader classLoader = getClass().getClassLoader();
		// The first four flag bytes are true when they equal 1, but the fifth is tested with == 0,
		// so it is true when the written byte is 0.
		return new MarkerOptions((LatLng) source.readParcelable(classLoader),
				source.readString(), source.readString(),
				(BitmapDescriptor) source.readParcelable(classLoader), source
						.readFloat(), source.readFloat(),
				source.readByte() == 1, source.readByte() == 1,
				source.readByte() == 1, source.readByte() == 1,
				source.readByte() == 0, source.readInt(), source.readFloat(),
				source.readString(), source.readInt());
	}

	@Override
	public MarkerOptions[] newArray(int size) {
		return new MarkerOptions[size];
	}

	public MarkerOptionsCreator() {
		super();
	}

}
