/*
 * An immutable latitude/longitude rectangle given by its southwest and northeast corners. It can
 * be parcelled, built point by point through Builder, tested for containment and extended with
 * including. A longitude span may cross the antimeridian: when the southwest longitude is greater
 * than the northeast longitude, the box wraps around, and both containsLngRegion and including
 * handle that case.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {

	public static final LatLngBoundsCreator CREATOR = new LatLngBoundsCreator();

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(southwest, flags);
		dest.writeParcelable(northeast, flags);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builder 构造者类
	 *
	 */
	public static final class Builder {
		private double south = 0;
		private double west = 0;
		private double north = 0;
		private double east = 0;
		/**
		 * The first included point sets all four edges directly; later points only widen them with
		 * min and max. build() on a builder that has included nothing returns a degenerate box at
		 * 0,0.
		 */
		private boolean empty = true;

		public Builder() {
		}

		public Builder include(LatLng point) {
			if (empty) {
				south = point.latitude;
			} else {
				south = Math.min(south, point.latitude);
			}

			if (empty) {
				west = point.longitude;
			} else {
				west = Math.min(west, point.longitude);
			}

			if (empty) {
				north = point.latitude;
			} else {
				north = Math.max(north, point.latitude);
			}

			if (empty) {
				east = point.longitude;
			} else {
				// West is always the smallest longitude seen and east the largest, so a builder
				// never yields a wrapping box.
				east = Math.max(east, point.longitude);
			}
			empty = false;

			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(south, west), new LatLng(north,
					east));
		}
	}

	/**
	 * 判断点是否在LatLngBounds的范围内
	 */
	public boolean contains(LatLng point0) {
		return containsLatRegion(point0.latitude)
				&& containsLngRegion(point0.longitude);
	}

	public LatLngBounds including(LatLng point0) {
		double swLat = Math.min(southwest.latitude, point0.latitude);
		double neLat = Math.max(northeast.latitude, point0.latitude);
		double neLng = northeast.longitude;
		double swLng = southwest.longitude;

		double lng = point0.longitude;
		// For a point outside the longitude span, whichever edge is the shorter move is extended.
		// Example: sw 170, ne 175, point -178. westDistance is (170+178+360)%360 = 348 and
		// eastDistance is (-178-175+360)%360 = 7, so neLng becomes -178 and the result wraps from
		// 170 to -178.
		if (!containsLngRegion(lng)) {
			if (westDistance(swLng, lng) < eastDistance(neLng, lng)) {
				swLng = lng;
			} else {
				neLng = lng;
			}
		}
		return new LatLngBounds(new LatLng(swLat, swLng), new LatLng(neLat,
				neLng));
	}

	/**
	 * This is the degrees travelled westward from lon1 to lon2. Adding 360 keeps the dividend
	 * positive for inputs in [-180, 180], giving a result in [0, 360).
	 */
	private static double westDistance(double lon1, double lon2) {
		return (lon1 - lon2 + 360) % 360;
	}

	private static double eastDistance(double lon1, double lon2) {
		return (lon2 - lon1 + 360) % 360;
	}

	private boolean containsLatRegion(double lat) {
		return (southwest.latitude <= lat) && (lat <= northeast.latitude);
	}

	/**
	 * When the box wraps, a longitude is inside if it lies on either side of the seam. Example: sw
	 * 170, ne -170 accepts 179 and -175 but rejects 0.
	 */
	private boolean containsLngRegion(double lng) {
		if (southwest.longitude <= northeast.longitude) {
			return (southwest.longitude <= lng) && (lng <= northeast.longitude);
		} else {
			return (southwest.longitude <= lng) || (lng <= northeast.longitude);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o instanceof LatLngBounds)) {
			LatLngBounds other = (LatLngBounds) o;
			return (this.southwest.equals(other.southwest))
					&& (this.northeast.equals(other.northeast));
		}
		return false;
	}

	@Override
	public String toString() {
		// The two corners' string forms are joined with no separator between them.
		return "" + this.southwest + this.northeast;
	}
}
