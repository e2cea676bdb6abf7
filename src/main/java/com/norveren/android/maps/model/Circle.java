/*
 * Handle onto one circle held by GLOverlay: every getter and setter forwards the stored handle and
 * id, and no value is kept here, so each read goes to GLOverlay rather than to a local copy.
 * Equality and hashing use the id alone.
 */
package com.norveren.android.maps.model;

import com.norveren.android.maps.controller.GLOverlay;

public final class Circle {

	private final long id;

	private final long handle;

	/**
	 * Both values are final and are passed together on every GLOverlay call.
	 */
	public Circle(long handle, long id) {

		this.handle = handle;
		this.id = id;

	}

	public long getId() {
		return id;
	}

	/**
	 * 设置圆心
	 * 
	 * @param center
	 */
	public void setCenter(LatLng center) {
		GLOverlay.setCircleCenter(handle, id, center);
	}

	/**
	 * 获取圆心
	 * 
	 * @return 返回圆心
	 */
	public LatLng getCenter() {
		return (LatLng) GLOverlay.getCircleCenter(handle, id);
	}

	/**
	 * 设置半径
	 * 
	 * @param radius
	 */
	public void setRadius(int radius) {
		// The radius is set as an int, but getRadius returns a double.
		GLOverlay.setCircleRadius(handle, id, radius);
	}

	/**
	 * 获取半径
	 * 
	 * @return 返回半径
	 */
	public double getRadius() {
		return GLOverlay.getCircleRadius(handle, id);
	}

	/**
	 * 设置轮廓宽度
	 * 
	 * @param width
	 */
	public void setStrokeWidth(int width) {
		GLOverlay.setCircleStrokeWidth(handle, id, width);
	}

	/**
	 * 获取轮廓宽度
	 * 
	 * @return 返回轮廓宽度
	 */
	public int getStrokeWidth() {
		return GLOverlay.getCircleStrokeWidth(handle, id);
	}

	/**
	 * 修改轮廓颜色
	 * <p>
	 * 轮廓颜色默认值为黑色.
	 * 
	 * @param color
	 */
	public void setStrokeColor(int color) {
		GLOverlay.setCircleStrokeColor(handle, id, color);
	}

	/**
	 * 获取轮廓颜色
	 * 
	 * @return 返回轮廓颜色
	 */
	public int getStrokeColor() {
		return GLOverlay.getCircleStrokeColor(handle, id);
	}

	/**
	 * 修改圆的填充色
	 * <p>
	 * 填充色默认为 0 (全透明)
	 * 
	 * @param color
	 */
	public void setFillColor(int color) {
		GLOverlay.setCircleFillColor(handle, id, color);
	}

	/**
	 * 获取圆的填充色
	 */
	public int getFillColor() {
		return GLOverlay.getCircleFillColor(handle, id);
	}

	/**
	 * 设置圆的zIndex值
	 * <p>
	 * 同时存在若干个Overlay的情况下,根据zIndex值顺序绘制Overlay.zIndex较大的级会被绘制在较小的上面.
	 * 
	 * @param zIndex
	 */
	public void setZIndex(int zIndex) {
		// Uses GLOverlay's general setZIndex rather than a circle-specific call, passing the same
		// handle and id.
		GLOverlay.setZIndex(handle, id, zIndex);
	}

	/**
	 * 获取圆的zIndex值
	 * <p>
	 * 同时存在若干个Overlay的情况下,根据zIndex值顺序绘制Overlay.zIndex较大的级会被绘制在较小的上面.
	 */
	public int getZIndex() {
		return GLOverlay.getZIndex(handle, id);
	}

	/**
	 * 设置圆的可见性
	 * 
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		GLOverlay.setVisible(handle, id, visible);
	}

	/**
	 * 获取圆的可见性
	 */
	public boolean isVisible() {
		return GLOverlay.isVisible(handle, id);
	}

	/**
	 * Two circles are equal when their ids match, whatever their handles.
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (!(other instanceof Circle)) {
			return false;
		}
		return ((Circle) other).getId() == this.id;
	}

	@Override
	public int hashCode() {
		// The id is truncated to its low 32 bits; equal ids still give equal hashes, which keeps
		// this consistent with equals.
		return (int) this.id;
	}
}
