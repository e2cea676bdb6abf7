/*
 * Mutable builder of circle settings: each setter stores one value and returns this so calls
 * chain, getters read the values back, and writeToParcel flattens them for CircleOptionsCreator.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class CircleOptions implements Parcelable {

	/**
	 * Defaults: center (0,0), radius 0, stroke width 10, opaque black stroke (0xff000000 as ARGB),
	 * fill 0 (fully transparent), and visible.
	 */
	private LatLng center = new LatLng(0, 0);
	private int radius = 0;
	private int strokeWidth = 10;
	private int strokeColor = 0xff000000;
	private int fillColor = 0;
	private int zIndex = 0;
	private boolean visible = true;

	public static final CircleOptionsCreator CREATOR = new CircleOptionsCreator();

	public CircleOptions() {

	}

	/**
	 * Assigns every field with no checks, so a null center is kept as given.
	 */
	public CircleOptions(LatLng center, int radius, int strokeWidth,
			int strokeColor, int fillColor, int zIndex, boolean visible) {

		this.center = center;
		this.radius = radius;
		this.strokeWidth = strokeWidth;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
		this.zIndex = zIndex;
		this.visible = visible;

	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Wire types differ from the fields: radius goes as a double, strokeWidth and zIndex as
		// floats, and visible as one byte (1 or 0), so the reader must use those types in this
		// order.
		out.writeParcelable(center, flags);
		out.writeDouble(radius);
		out.writeFloat(strokeWidth);
		out.writeInt(strokeColor);
		out.writeInt(fillColor);
		out.writeFloat(zIndex);
		out.writeByte((byte) (visible ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public CircleOptions center(LatLng center) {

		this.center = center;
		return this;

	}

	public CircleOptions radius(int radius) {

		this.radius = radius;
		return this;

	}

	public CircleOptions strokeWidth(int width) {

		this.strokeWidth = width;
		return this;

	}

	public CircleOptions strokeColor(int color) {

		this.strokeColor = color;
		return this;

	}

	public CircleOptions fillColor(int color) {

		this.fillColor = color;
		return this;

	}

	public CircleOptions zIndex(int zIndex) {

		this.zIndex = zIndex;
		return this;

	}

	public CircleOptions visible(boolean visible) {

		this.visible = visible;
		return this;

	}

	public LatLng getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}

	/**
	 * The int width is widened to float on return.
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public int getZIndex() {
		return zIndex;
	}

	public boolean isVisible() {
		return visible;
	}

}
