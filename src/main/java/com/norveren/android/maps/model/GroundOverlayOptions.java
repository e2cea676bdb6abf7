/*
 * A mutable holder for ground overlay settings. The chained setters each assign fields and return
 * this, and the getters read the fields back. writeToParcel flattens the settings into a Parcel,
 * and GroundOverlayOptionsCreator rebuilds them by reading values positionally into the
 * eleven-argument constructor. The write order and the constructor's parameter order must match
 * field for field. Defaults are visible, transparency 0 and anchor 0.5, 0.5; width, height,
 * bearing and zIndex start at 0, and icon, bounds and location start at null.
 */
package com.norveren.android.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class GroundOverlayOptions implements Parcelable {

	public static final float NO_DIMENSION = -1;
	private int height;
	private int width;
	private BitmapDescriptor icon;
	private LatLngBounds bounds;
	private LatLng location;
	private int bearing;
	private int zIndex;
	private boolean visible = true;
	private float transparency = 0.0f;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;

	public static final GroundOverlayOptionsCreator CREATOR = new GroundOverlayOptionsCreator();

	public GroundOverlayOptions() {
	}

	/**
	 * This constructor is used by GroundOverlayOptionsCreator, so its parameter order is tied to
	 * the order in which writeToParcel writes.
	 */
	public GroundOverlayOptions(LatLng location, BitmapDescriptor icon,
			int width, int height, LatLngBounds bounds, int bearing,
			int zIndex, boolean visible, float transparency, float anchorU,
			float anchorV) {
		super();
		this.icon = icon;
		this.location = location;
		this.width = width;
		this.height = height;
		this.bounds = bounds;
		this.bearing = bearing;
		this.zIndex = zIndex;
		this.visible = visible;
		this.transparency = transparency;
		this.anchorU = anchorU;
		this.anchorV = anchorV;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is location, icon, width, height, bounds, bearing, zIndex, visible,
		// transparency, anchorU, anchorV. Reordering any write without changing the creator's
		// reads shifts every later value.
		dest.writeParcelable(location, flags);
		dest.writeParcelable(icon, flags);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeParcelable(bounds, flags);
		dest.writeInt(bearing);
		dest.writeInt(zIndex);
		// The boolean is written as a single byte, 1 for true, and the creator reads it back with
		// == 1.
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeFloat(transparency);
		dest.writeFloat(anchorU);
		dest.writeFloat(anchorV);
	}

	/**
	 * 地面叠加层的图片
	 */
	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.icon = image;
		return this;
	}

	/**
	 * 设置图片的锚点
	 * 
	 * @param anchorU
	 *            x
	 * @param anchorV
	 *            y
	 */
	public GroundOverlayOptions anchor(float anchorU, float anchorV) {
		this.anchorU = anchorU;
		this.anchorV = anchorV;
		return this;
	}

	/**
	 * 设置覆盖物在地图的位置
	 * 
	 * @param width
	 *            米
	 */
	public GroundOverlayOptions position(LatLng location, int width) {
		// The height keeps whatever value it had before, so a height set by an earlier call is not
		// cleared here.
		this.location = location;
		this.width = width;
		return this;
	}

	/**
	 * 设置覆盖物在地图的位置
	 * 
	 * @param location
	 *            中心点坐标
	 * @param width
	 *            宽（米）
	 * @param height
	 *            高（米）
	 */
	public GroundOverlayOptions position(LatLng location, int width, int height) {
		this.location = location;
		this.width = width;
		this.height = height;
		return this;
	}

	/**
	 * 设置覆盖物的边框
	 */
	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		// The bounds are stored in their own field, and location, width and height are left
		// untouched, so both kinds of placement can be present at once.
		this.bounds = bounds;
		return this;
	}

	/**
	 * 设置图片的旋转角度，归一到 [0, 360)
	 */
	public GroundOverlayOptions bearing(int bearing) {
		// Java's % keeps the sign of the dividend, so 360 is added before a second modulo. For
		// example, -30 gives -30, then 330, then 330; 725 gives 5, then 365, then 5.
		this.bearing = ((bearing % 360) + 360) % 360;
		return this;
	}

	/**
	 * 设置覆盖物的层次
	 */
	public GroundOverlayOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/**
	 * 隐藏或显示覆盖物
	 */
	public GroundOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * 设置透明度
	 */
	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public BitmapDescriptor getImage() {
		return icon;
	}

	public LatLng getLocation() {
		return location;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getBearing() {
		return bearing;
	}

	public int getZIndex() {
		return zIndex;
	}

	public float getTransparency() {
		return transparency;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public boolean isVisible() {
		return visible;
	}
}
