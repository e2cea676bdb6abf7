/*
 * Rebuilds a CTBMapOptions from a Parcel by feeding each value it reads into the matching chained
 * setter. Each call's argument is evaluated as the chain runs left to right, so the reads happen
 * in chain order. That order must stay identical to the write order in
 * CTBMapOptions.writeToParcel.
 */
package com.norveren.android.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.CameraPosition;

public class CTBMapOptionsCreator implements Parcelable.Creator<CTBMapOptions> {
	public static final int CONTENT_DESCRIPTION = 0;

	@Override
	public CTBMapOptions createFromParcel(Parcel parcel) {
		CTBMapOptions mapOptions = new CTBMapOptions();
		// The camera is loaded with this creator's class loader so that the CameraPosition class
		// can be found.
		mapOptions
				.camera((CameraPosition) parcel.readParcelable(CTBMapOptionsCreator.class
						.getClassLoader()))
				.mapType(parcel.readInt())
				.zoomControlsEnabled(parcel.readByte() == 1 ? true : false)
				.compassEnabled(parcel.readByte() == 1 ? true : false)
				.myLocationButtonEnabled(parcel.readByte() == 1 ? true : false)
				.scrollGesturesEnabled(parcel.readByte() == 1 ? true : false)
				.tiltGesturesEnabled(parcel.readByte() == 1 ? true : false)
				.rotateGesturesEnabled(parcel.readByte() == 1 ? true : false)
				.allGesturesEnabled(parcel.readByte() == 1 ? true : false)
				.zoomGesturesEnabled(parcel.readByte() == 1 ? true : false);
		return mapOptions;
	}

	@Override
	public CTBMapOptions[] newArray(int i) {
		return new CTBMapOptions[i];
	}

}
