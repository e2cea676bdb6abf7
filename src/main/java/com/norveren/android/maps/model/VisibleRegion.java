/*
 * Holds four corner LatLngs and a LatLngBounds for a visible area in final fields and parcels them
 * one field at a time. writeToParcel writes nearLeft, nearRight, farLeft, farRight and then the
 * bounds, and VisibleRegionCreator reads them back in that same order into the constructor.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class VisibleRegion implements Parcelable {

	public static final VisibleRegionCreator CREATOR = new VisibleRegionCreator();

	/**
	 * These public final fields are the whole interface; the constructor stores them without
	 * checking for null.
	 */
	public final LatLng nearLeft;
	public final LatLng nearRight;
	public final LatLng farLeft;
	public final LatLng farRight;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng nearLeft, LatLng nearRight,
			LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
		this.nearLeft = nearLeft;
		this.nearRight = nearRight;
		this.farLeft = farLeft;
		this.farRight = farRight;
		this.latLngBounds = latLngBounds;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records each object's class before its data, so the reader can rebuild
		// it through a class loader.
		dest.writeParcelable(nearLeft, flags);
		dest.writeParcelable(nearRight, flags);
		dest.writeParcelable(farLeft, flags);
		dest.writeParcelable(farRight, flags);
		dest.writeParcelable(latLngBounds, flags);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof VisibleRegion)) {
			return false;
		}
		VisibleRegion region = (VisibleRegion) other;
		// All five fields must be equal; calling equals on a null field here throws, so instances
		// are expected to be fully populated.
		return ((nearLeft.equals(region.nearLeft))
				&& (nearRight.equals(region.nearRight)) 
				&& (farLeft.equals(region.farLeft)) 
				&& (farRight.equals(region.farRight))
				&& latLngBounds.equals(region.latLngBounds));
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Appends each field's toString one after another with no separators between them.
		return stringBuilder.append(nearLeft).append(nearRight)
							.append(farLeft).append(farRight)
							.append(latLngBounds).toString();
	}


}
