/*
 * Mutable latitude and longitude pair that can be sent in a Parcel and compared by value;
 * LatLngCreator reads back what writeToParcel writes.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理坐标点（纬度、经度）
 * 
 * The native map engine builds these through the (DD)V constructor and reads and writes the
 * double fields latitude and longitude by name, so neither may be renamed or made final.
 */
public final class LatLng implements Parcelable {

	public static final LatLngCreator CREATOR = new LatLngCreator();

	/** 纬度 */
	public double latitude;
	/** 经度 */
	public double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Latitude first, then longitude: the order LatLngCreator reads them back. */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Changing either field changes the hash, so a LatLng must not be altered while it is a key in
	 * a hash-based collection.
	 */
	@Override
	public int hashCode() {
		long lat = Double.doubleToLongBits(latitude);
		long lng = Double.doubleToLongBits(longitude);
		// Each field is mixed as Double.hashCode does, then combined with the 31 * h pattern; this
		// agrees with equals, which also compares the raw bits.
		int result = 31 + (int) (lat ^ (lat >>> 32));
		return 31 * result + (int) (lng ^ (lng >>> 32));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		// Comparing bits makes NaN equal NaN and makes 0.0 differ from -0.0, unlike ==.
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}

}
