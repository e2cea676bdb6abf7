/*
 * A handle to a polygon overlay kept on the native side, addressed by a map handle and an id. Each
 * setter and getter that reaches the native side passes both to a static GLOverlay call and keeps
 * no polygon state in Java. Equality and hashing use only the id.
 */
package com.norveren.android.maps.model;

import com.norveren.android.maps.controller.GLOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处理POLYGON的对象
 */
public final class Polygon {
	private final long handle;
	private final long id;

	public Polygon(long handle, long id) {
		this.handle = handle;
		this.id = id;
	}

	/**
	 * @return Polygon覆盖物的ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置顶点组
	 */
	public void setPoints(List<LatLng> points) {
		// The list is converted with toArray, which produces an Object[] array that is handed to
		// the native call as is.
		GLOverlay.setPolygonPoints(handle, id, points.toArray());
	}

	public ArrayList<LatLng> getPoints() {
		// The cast succeeds only if the native call returns a real LatLng[]. The array is copied
		// into a new ArrayList because Arrays.asList alone is fixed-size, so callers get a list
		// they can grow.
		LatLng[] tmpList = (LatLng[]) GLOverlay.getPolygonPoints(handle, id);
		return new ArrayList<LatLng>(Arrays.asList(tmpList));
	}

	/**
	 * 设置 孔（空实现）
	 */
	public void setHoles(ArrayList<LatLng> holes) {
	}
	
	/**
	 * 得到 孔（空实现，返回 null）
	 */
	public List<List<LatLng>> getHoles() {
		return null;
	}
	
	/**
	 * 设置线的宽度
	 */
	public void setStrokeWidth(int width) {
		GLOverlay.setPolygonStrokeWidth(handle, id, width);
	}
	
	/**
	 * 得到线的宽度
	 */
	public int getStrokeWidth() {
		return GLOverlay.getPolygonStrokeWidth(handle, id);
	}

	/**
	 * 设置线的颜色
	 */
	public void setStrokeColor(int color) {
		GLOverlay.setPolygonStrokeColor(handle, id, color);
	}

	public int getStrokeColor() {
		return GLOverlay.getPolygonStrokeColor(handle, id);
	}

	/**
	 * 设置内部填充颜色
	 */
	public void setFillColor(int color) {
		GLOverlay.setPolygonFillColor(handle, id, color);
	}
	public int getFillColor() {
		return GLOverlay.getPolygonFillColor(handle, id);
	}

	/**
	 * 设置Polygon覆盖物的层次
	 */
	public void setZIndex(int zIndex) {
		GLOverlay.setZIndex(handle, id, zIndex);
	}
	public int getZIndex() {
		return GLOverlay.getZIndex(handle, id);
	}

	/**
	 * 设置Polygon覆盖物是否可见
	 * 
	 * @param visible
	 *            true：显示 false：隐藏
	 */
	public void setVisible(boolean visible) {
		GLOverlay.setVisible(handle, id, visible);
	}
	
	public boolean isVisible() {
		return GLOverlay.isVisible(handle, id);
	}

	public void setGeodesic(boolean geodesic) {
	}
	public boolean isGeodesic() {
		return false;
	}

	@Override
	public boolean equals(Object other) {
		// The handle is ignored, so two Polygon objects with the same id compare equal even if
		// their handles differ.
		return other != null && other instanceof Polygon
				&& ((Polygon) other).getId() == id;
	}

	@Override
	public int hashCode() {
		return (int) id;
	}
}
