/*
 * Collects the settings for a polyline through chained setters that return the same instance, and
 * carries them across Android parcels. Points sit in one mutable list, width, colour and z-index
 * are ints, and visibility and geodesic are booleans. The field order in writeToParcel is the
 * contract with PolylineOptionsCreator, which passes the read values positionally to the
 * six-argument constructor.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions implements Parcelable {

	/**
	 * Android looks this field up under the name CREATOR when a parcel is read back.
	 */
	public static final PolylineOptionsCreator CREATOR = new PolylineOptionsCreator();
	private final ArrayList<LatLng> points;
	private int width;
	private int color;
	private int zIndex;
	private boolean visible;
	private boolean geodesic;

	/**
	 * Defaults are width 10, colour 0xff000000 (opaque black as an ARGB int), z-index 0, visible,
	 * not geodesic, and no points.
	 */
	public PolylineOptions() {
		width = 10;
		color = 0xff000000;
		zIndex = 0;
		visible = true;
		geodesic = false;

		points = new ArrayList<LatLng>();
	}

	/**
	 * Stores the given list itself, not a copy; it must be non-null for the add methods, getPoints
	 * and writeToParcel to work.
	 */
	public PolylineOptions(ArrayList<LatLng> points, int width, int color,
			int zIndex, boolean visible, boolean geodesic) {
		this.points = points;
		this.width = width;
		this.color = color;
		this.zIndex = zIndex;
		this.visible = visible;
		this.geodesic = geodesic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Same order as PolylineOptionsCreator reads it back
		out.writeParcelableArray(points.toArray(new LatLng[0]), flags);
		out.writeInt(width);
		out.writeInt(color);
		out.writeInt(zIndex);
		// Each flag becomes one byte, 1 for true and 0 for false.
		out.writeByte((byte) (visible ? 1 : 0));
		out.writeByte((byte) (geodesic ? 1 : 0));
	}

	public PolylineOptions add(LatLng latLng) {
		points.add(latLng);

		return this;
	}

	public PolylineOptions add(LatLng[] latLngs) {
		points.addAll(Arrays.asList(latLngs));

		return this;
	}

	/**
	 * Accepts any Iterable and appends its elements in iteration order after the existing points.
	 */
	public PolylineOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng latLng : latLngs) {
			points.add(latLng);
		}

		return this;
	}

	public PolylineOptions width(int width) {
		this.width = width;

		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;

		return this;
	}

	public PolylineOptions zIndex(int zIndex) {
		this.zIndex = zIndex;

		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;

		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;

		return this;
	}

	/**
	 * Returns the backing list; changes made through it alter these options.
	 */
	public List<LatLng> getPoints() {
		return this.points;
	}

	public int getWidth() {
		return this.width;
	}

	public int getColor() {
		return this.color;
	}

	public int getZIndex() {
		return this.zIndex;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean isGeodesic() {
		return this.geodesic;
	}
}
