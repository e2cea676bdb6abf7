/*
 * Rebuilds a LatLng from a Parcel by reading two doubles left to right into the constructor's
 * first and second arguments, so the writer must emit them in that order.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * LatLng 静态收发类
 * 
 *
 */
public class LatLngCreator implements Parcelable.Creator<LatLng> {

	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public LatLng createFromParcel(Parcel source) {
		return new LatLng(source.readDouble(), source.readDouble());
	}

	@Override
	public LatLng[] newArray(int size) {
		return new LatLng[size];
	}

	public LatLngCreator() {
		super();
	}

}
