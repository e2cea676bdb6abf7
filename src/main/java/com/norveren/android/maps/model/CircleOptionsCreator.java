/*
 * Rebuilds a CircleOptions from a Parcel by reading its fields and passing them to the constructor
 * that takes every field.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CircleOptions 静态收发类
 * 
 */
public class CircleOptionsCreator implements Parcelable.Creator<CircleOptions> {

	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public CircleOptions createFromParcel(Parcel source) {
		// Reads in the order and types CircleOptions.writeToParcel writes: center, radius as
		// double, strokeWidth as float, strokeColor, fillColor, zIndex as float, visible as a byte.
		LatLng center = (LatLng) source.readParcelable(getClass().getClassLoader());
		// The casts truncate: a radius of 12.7 becomes 12, and stroke width and zIndex lose their
		// fractions the same way.
		int radius = (int) source.readDouble();
		int strokeWidth = (int) source.readFloat();
		int strokeColor = source.readInt();
		int fillColor = source.readInt();
		int zIndex = (int) source.readFloat();
		// Only a byte of exactly 1 reads as visible.
		boolean visible = source.readByte() == 1;
		return new CircleOptions(center, radius, strokeWidth, strokeColor,
				fillColor, zIndex, visible);
	}

	@Override
	public CircleOptions[] newArray(int size) {
		// The array's entries start as null.
		return new CircleOptions[size];
	}

	public CircleOptionsCreator() {
		super();
	}

}
