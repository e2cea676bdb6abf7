/*
 * Collects the starting settings for a map (a camera position, a map type and eight on/off flags)
 * through chained setters that each return this, and moves them through a Parcel. Each flag is
 * kept as a byte, 1 for true and 0 for false, and every getter turns it back into a Boolean by
 * comparing it with 1. writeToParcel fixes a byte order that differs from the field and
 * constructor order, and CTBMapOptionsCreator must read in exactly that order.
 */
package com.norveren.android.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveren.android.maps.model.CameraPosition;

/**
 * 用于配置CTBMap属性的选项类。
 */
public final class CTBMapOptions implements Parcelable {
	/**
	 * 该参数是{@link #mapType(int)}方法中调用的参数。该类型为普通地图。
	 */
	public static final int MAP_TYPE_NORMAL = 1;

	/**
	 * 该参数是{@link #mapType(int)}方法中调用的参数。该类型为夜景地图。
	 */
	public static final int MAP_TYPE_NIGHT = 2;

	/**
	 * Rebuilding from a Parcel is handled by a separate CTBMapOptionsCreator instead of an inline
	 * anonymous class.
	 */
	public static final CTBMapOptionsCreator CREATOR = new CTBMapOptionsCreator();

	private CameraPosition center;

	/**
	 * Left unset, mapType stays 0, which matches neither MAP_TYPE_NORMAL nor MAP_TYPE_NIGHT.
	 */
	private int mapType;

	/**
	 * Every flag byte defaults to 0, so an instance made with the no-argument constructor reports
	 * all flags as false until a setter runs.
	 */
	private byte compassEnabled;

	private byte zoomControlsEnabled;

	private byte scrollGesturesEnabled;

	private byte zoomGesturesEnabled;

	private byte tiltGesturesEnabled;

	private byte rotateGesturesEnabled;

	private byte myLocationButtonEnabled;

	private byte allGesturesEnabled;

	/**
	 * Sets every field at once. The boolean parameters come in a different order from the parcel
	 * layout, so arguments must follow this signature, not writeToParcel.
	 */
	public CTBMapOptions(int mapType, CameraPosition camera,
			boolean zoomControlsEnabled, boolean compassEnabled,
			boolean scrollGesturesEnabled, boolean zoomGesturesEnabled,
			boolean tiltGesturesEnabled, boolean rotateGesturesEnabled,
			boolean myLocationButtonEnabled, boolean allGesturesEnabled) {
		this.center = camera;
		this.mapType = mapType;
		this.zoomControlsEnabled = (byte) (zoomControlsEnabled ? 1 : 0);
		this.compassEnabled = (byte) (compassEnabled ? 1 : 0);
		this.scrollGesturesEnabled = (byte) (scrollGesturesEnabled ? 1 : 0);
		this.zoomGesturesEnabled = (byte) (zoomGesturesEnabled ? 1 : 0);
		this.tiltGesturesEnabled = (byte) (tiltGesturesEnabled ? 1 : 0);
		this.rotateGesturesEnabled = (byte) (rotateGesturesEnabled ? 1 : 0);
		this.myLocationButtonEnabled = (byte) (myLocationButtonEnabled ? 1 : 0);
		this.allGesturesEnabled = (byte) (allGesturesEnabled ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The camera is written first as a nested Parcelable; a null camera is written as well and
		// reads back as null.
		out.writeParcelable(center, flags);
		out.writeInt(mapType);
		out.writeByte(zoomControlsEnabled);
		out.writeByte(compassEnabled);
		// myLocationButtonEnabled is written third, ahead of the gesture flags, and
		// zoomGesturesEnabled is written last, after allGesturesEnabled. The creator depends on
		// this order.
		out.writeByte(myLocationButtonEnabled);
		out.writeByte(scrollGesturesEnabled);
		out.writeByte(tiltGesturesEnabled);
		out.writeByte(rotateGesturesEnabled);
		out.writeByte(allGesturesEnabled);
		out.writeByte(zoomGesturesEnabled);
	}

	/**
	 * 构造函数，实例化一个CTBMapOptions实例。
	 */
	public CTBMapOptions() {

	}

	/**
	 * 指定地图显示的方式，可选参数值参考{@link #MAP_TYPE_NORMAL}和{@link #MAP_TYPE_NIGHT}。
	 * 
	 * @param mapType
	 *            类型
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions mapType(int mapType) {
		// No check is made against the two constants, so any int is stored and written to the
		// parcel as it is.
		this.mapType = mapType;
		return this;
	}

	/**
	 * 设置地图的相机位置。
	 * 
	 * @param camera
	 *            一个{@link CameraPosition}对象
	 * @see CameraPosition
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions camera(CameraPosition camera) {
		// The camera reference is stored as passed, and null is accepted.
		this.center = camera;
		return this;
	}

	/**
	 * 指定地图初始化的时候是否显示控制放大、缩小的控件。
	 * 
	 * @param enabled
	 *            是否可见(可见：true，不可见：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions zoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否显示控制指南针的控件。
	 * 
	 * @param enabled
	 *            是否可见(可见：true，不可见：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions compassEnabled(boolean enabled) {
		this.compassEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否支持拖移手势。
	 * 
	 * @param enabled
	 *            是否支持(支持：true，不支持：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions scrollGesturesEnabled(boolean enabled) {
		this.scrollGesturesEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否支持缩放手势。
	 * 
	 * @param enabled
	 *            是否支持(支持：true，不支持：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions zoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否支持倾斜手势。
	 * 
	 * @param enabled
	 *            是否支持(支持：true，不支持：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions tiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否支持旋转手势。
	 * 
	 * @param enabled
	 *            是否支持(支持：true，不支持：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions rotateGesturesEnabled(boolean enabled) {
		this.rotateGesturesEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否显示定位按钮。
	 * 
	 * @param enabled
	 *            是否可见(可见：true，不可见：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions myLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 指定地图初始化的时候是否支持全部手势。
	 * 
	 * @param enabled
	 *            是否支持(支持：true，不支持：false)
	 * @return CTBMapOptions对象
	 */
	public CTBMapOptions allGesturesEnabled(boolean enabled) {
		// This flag is stored on its own and does not change the four individual gesture flags.
		this.allGesturesEnabled = (byte) (enabled ? 1 : 0);
		return this;
	}

	/**
	 * 获取{@link CTBMapOptions#mapType(int)} 传入的mapType值。
	 * 
	 * @return mapType
	 */
	public int getMapType() {
		return mapType;
	}

	/**
	 * 获取{@link CTBMapOptions#camera(CameraPosition)}传入的{@link CameraPosition}实例。
	 * 
	 * @return 一个{@link CameraPosition}实例
	 */
	public CameraPosition getCamera() {
		return center;
	}

	/**
	 * 获取{@link #zoomControlsEnabled(boolean)}传入的控件显示标记。
	 * 
	 * @return 控件显示标记（可见：true，不可见：false）
	 */
	public Boolean getZoomControlsEnabled() {
		// Only a stored 1 reads as true; any other byte value, including the 0 default, reads as
		// false. The result is autoboxed to Boolean.
		return zoomControlsEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #compassEnabled(boolean)}传入的控件显示标记。
	 * 
	 * @return 控件显示标记（可见：true，不可见：false）
	 */
	public Boolean getCompassEnabled() {
		return compassEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #scrollGesturesEnabled(boolean)}传入的拖移手势标记。
	 * 
	 * @return 拖移手势标记（支持：true，不支持：false）
	 */
	public Boolean getScrollGesturesEnabled() {
		return scrollGesturesEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #zoomGesturesEnabled(boolean)}传入的缩放手势标记。
	 * 
	 * @return 缩放手势标记（支持：true，不支持：false）
	 */
	public Boolean getZoomGesturesEnabled() {
		return zoomGesturesEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #tiltGesturesEnabled(boolean)}传入的倾斜手势标记。
	 * 
	 * @return 倾斜手势标记（支持：true，不支持：false）
	 */
	public Boolean getTiltGesturesEnabled() {
		return tiltGesturesEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #rotateGesturesEnabled(boolean)}传入的旋转手势标记。
	 * 
	 * @return 旋转手势标记（支持：true，不支持：false）
	 */
	public Boolean getRotateGesturesEnabled() {
		return rotateGesturesEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #myLocationButtonEnabled(boolean)}传入的定位按钮显示标记。
	 * 
	 * @return 定位按钮显示标记（可见：true，不可见：false）
	 */
	public Boolean getMyLocationButtonEnabled() {
		return myLocationButtonEnabled == 1 ? true : false;
	}

	/**
	 * 获取{@link #allGesturesEnabled(boolean)}传入的全部手势标记。
	 * 
	 * @return 全部手势标记（支持：true，不支持：false）
	 */
	public Boolean getAllGesturesEnabled() {
		// Reports only this flag; it is not derived from the individual gesture flags.
		return allGesturesEnabled == 1 ? true : false;
	}
}
