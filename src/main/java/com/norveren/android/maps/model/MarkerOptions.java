/*
 * Collects a map marker's settings through chained setters, exposes them through getters, and
 * writes them to a Parcel field by field in the order MarkerOptionsCreator reads them. The
 * defaults give a visible, fixed, unanimated marker at scale 1, anchored at its bottom centre. The
 * full constructor sets every field at once, taking them in the same order as the Parcel.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点覆盖物的选项，通过 CTBMap.addMarker 添加到地图
 * 
 * A marker is drawn from its icon, or, when a path is given, from the image file at that path.
 */
public final class MarkerOptions implements Parcelable {

	public static final MarkerOptionsCreator CREATOR = new MarkerOptionsCreator();

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	/**
	 * With u at 0.5 and v at 1.0, the middle of the image's bottom edge sits on the position.
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean draggable = false;
	private boolean visible = true;
	private boolean animate = false;
	private boolean flag = false;
	private boolean car = false;
	private int zIndex = 0;
	private float scale = 1.0f;
	private String path;
	private int filterType = 0;

	/**
	 * Starts from the defaults above; position and icon stay null until they are set.
	 */
	public MarkerOptions() {

	}

	/**
	 * The parameters follow the Parcel field order.
	 */
	public MarkerOptions(LatLng position, String title, String snippet,
			BitmapDescriptor icon, float anchorU, float anchorV,
			boolean draggable, boolean visible, boolean animate, boolean flag,
			boolean car, int zIndex, float scale, String path, int filterType) {
		this.position = position;
		this.title = title;
		this.snippet = snippet;
		this.icon = icon;
		this.anchorU = anchorU;
		this.anchorV = anchorV;
		this.draggable = draggable;
		this.visible = visible;
		this.animate = animate;
		this.flag = flag;
		this.car = car;
		this.zIndex = zIndex;
		this.scale = scale;
		this.path = path;
		this.filterType = filterType;
	}

	/**
	 * The field order of MarkerOptionsCreator. The creator reads car back as (byte == 0), so it
	 * is written as 0 when set.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(position, flags);
		out.writeString(title);
		out.writeString(snippet);
		out.writeParcelable(icon, flags);
		out.writeFloat(anchorU);
		out.writeFloat(anchorV);
		// Booleans travel as single bytes, 1 for true, except car as described above.
		out.writeByte((byte) (draggable ? 1 : 0));
		out.writeByte((byte) (visible ? 1 : 0));
		out.writeByte((byte) (animate ? 1 : 0));
		out.writeByte((byte) (flag ? 1 : 0));
		out.writeByte((byte) (car ? 0 : 1));
		out.writeInt(zIndex);
		out.writeFloat(scale);
		// path may be null; the Parcel records that, so isPath stays false after a round trip.
		out.writeString(path);
		out.writeInt(filterType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each setter returns this: new MarkerOptions().position(p).icon(i).anchor(0.5f, 0.5f) centres
	 * the icon on p.
	 */
	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** 锚点，按图片宽高的比例 (0..1) */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/** isAnimate and flag are the two switches Marker.setPosition takes as well. */
	public MarkerOptions animate(boolean isAnimate, boolean flag) {
		this.animate = isAnimate;
		this.flag = flag;
		return this;
	}

	public MarkerOptions setScale(float scale) {
		this.scale = scale;
		return this;
	}

	/**
	 * Stored and written to the Parcel as given; 0 by default.
	 */
	public MarkerOptions setFilterType(int filterType) {
		this.filterType = filterType;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isAnimate() {
		return animate;
	}

	public boolean getFlag() {
		return flag;
	}

	public boolean isCar() {
		// Returns the field as set, not the inverted byte written to the Parcel.
		return car;
	}

	public int getZIndex() {
		return zIndex;
	}

	public float getScale() {
		return scale;
	}

	public String getPath() {
		return path;
	}

	/** A marker with a path is drawn from that image file instead of its icon. */
	public boolean isPath() {
		// An empty string still counts as a path.
		return path != null;
	}

	public int getFilterType() {
		return filterType;
	}

}
