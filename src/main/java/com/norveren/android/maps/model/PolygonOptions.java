/*
 * Collects the settings for a polygon through chained setters, each returning the same instance,
 * and carries them across Android parcels. Outline points and hole points sit in two mutable
 * lists, stroke width, colours and z-index are ints, and visibility and geodesic are booleans.
 * writeToParcel emits the fields in a fixed order that PolygonOptionsCreator reads back into the
 * eight-argument constructor, so the two must change together.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions implements Parcelable {
	
	/**
	 * Android looks up this static field by the name CREATOR when a parcel is read back, so it
	 * must stay public, static and named this way.
	 */
	public static final PolygonOptionsCreator CREATOR = new PolygonOptionsCreator();
	private final ArrayList<LatLng> points;
	private final ArrayList<LatLng> holes;
	private int strokeWidth;
	private int strokeColor;
	private int fillColor;
	private int zIndex;
	private boolean visible;
	private boolean geodesic;
	
	/**
	 * Defaults are width 10, stroke 0xff000000 (opaque black as an Android ARGB int), fill 0
	 * (fully transparent), z-index 0, visible, not geodesic, and both lists empty.
	 */
	public PolygonOptions() {
		strokeWidth = 10;
		strokeColor = 0xff000000;
		fillColor = 0x00000000;
		zIndex = 0;
		visible = true;
		geodesic = false;
		
		points = new ArrayList<LatLng>();
		holes = new ArrayList<LatLng>();
	}

	/**
	 * Keeps the given lists themselves rather than copies, so later changes by the caller show up
	 * here; the lists must be non-null for the add methods and writeToParcel to work.
	 */
	public PolygonOptions(ArrayList<LatLng> points, ArrayList<LatLng> holes,
			int strokeWidth, int strokeColor, int fillColor, int zIndex,
			boolean visible, boolean geodesic) {
		this.points = points;
		this.holes = holes;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.zIndex = zIndex;
		this.visible = visible;
		this.geodesic = geodesic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each list is written as a LatLng array; an empty list gives a zero-length array, which
		// the creator turns back into an empty list.
		dest.writeParcelableArray(points.toArray(new LatLng[0]), flags);
		dest.writeParcelableArray(holes.toArray(new LatLng[0]), flags);
		// Written as ints to match PolygonOptionsCreator, which reads them back with readInt()
		dest.writeInt(strokeWidth);
		dest.writeInt(strokeColor);
		dest.writeInt(fillColor);
		dest.writeInt(zIndex);
		// Each boolean travels as one byte, 1 or 0; the creator treats only 1 as true.
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeByte((byte) (geodesic ? 1 : 0));
		
	}

	
	public PolygonOptions add(LatLng latLng) {
		points.add(latLng);
		
		return this;
	}
	
	/**
	 * Arrays.asList wraps the array and addAll copies its elements into points, so changing the
	 * array afterwards does not affect this object; a null array throws.
	 */
	public PolygonOptions add(LatLng[] latLngs) {
		points.addAll(Arrays.asList(latLngs));
		
		return this;
	}
	
	public PolygonOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng latLng : latLngs) {
			points.add(latLng);
		}
		
		return this;
	}
	
	@Deprecated
	public PolygonOptions addHole(Iterable<LatLng> latLngs) {
		ArrayList<LatLng> hole = new ArrayList<LatLng>();
		for (LatLng latLng: latLngs) {
			hole.add(latLng);
		}
		this.holes.addAll(hole);
		
		return this;
	}
	
	public PolygonOptions strokeWidth(int width) {
		this.strokeWidth = width;
		
		return this;
	}
	
	public PolygonOptions strokeColor(int color) {
		this.strokeColor = color;
		
		return this;
	}
	
	public PolygonOptions fillColor(int color) {
		this.fillColor = color;
		
		return this;
	}
	
	public PolygonOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		
		return this;
	}
	
	public PolygonOptions visible(boolean visible) {
		this.visible = visible;
		
		return this;
	}
	
	public PolygonOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		
		return this;
	}
	
	/**
	 * Returns the live list, not a copy: edits through it change what the add methods and
	 * writeToParcel see.
	 */
	public List<LatLng> getPoints() {
		return this.points;
	}
	
	public ArrayList<LatLng> getHoles() {
		return this.holes;
	}
	
	/**
	 * The int width is widened to float here.
	 */
	public float getStrokeWidth() {
		return this.strokeWidth;
	}
	
	public int getStrokeColor() {
		return this.strokeColor;
	}
	
	public int getFillColor() {
		return this.fillColor;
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
