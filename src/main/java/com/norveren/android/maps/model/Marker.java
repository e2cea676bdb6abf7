/*
 * A Java-side handle to a map marker identified by an id on a CTBMap. Most methods first check
 * that the map is set and that its overlay list still contains this id, and only then forward to a
 * static GLOverlay call, usually with the map's handle. When that check fails, setters return
 * without effect and getters return a default such as null, 0, false or an empty string. The icon
 * is cached in Java so getIcon needs no native call, and one static aggregation icon is shared
 * across all markers.
 */
package com.norveren.android.maps.model;

import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.controller.GLOverlay;

/**
 * 点覆盖物的描述
 * 
 */
public final class Marker {
	private final long id;
	private CTBMap map; // 地图对象
	private BitmapDescriptor icon;
	/**
	 * This field is static, so it holds one aggregation icon for every Marker instance, and
	 * setting it replaces the icon for all of them.
	 */
	private static BitmapDescriptor aggregationIcon;

	/**
	 * 创建一个点覆盖物
	 * 
	 * @param map
	 *            地图对象
	 * @param id
	 *            点覆盖物的ID
	 */
	public Marker(CTBMap map, long id) {
		this.map = map;
		this.id = id;
	}

	/**
	 * 得到覆盖物的ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * 设置 Marker 在地图上的位置
	 */
	public void setPosition(LatLng latlng, boolean isAnimate, boolean flag) {
		// The native position update runs only while the map still lists this id. Both flags are
		// passed through unchanged.
		if (null != map && map.getOverlayList().containsKey(id)) {
			GLOverlay.setMarkerPosition(map.getHandle(), id, latlng, isAnimate,
					flag);
		}
	}

	/**
	 * 得到 Marker 的坐标值
	 */
	public LatLng getPosition() {
		LatLng latlng = null;
		// The method returns null either when the marker is no longer registered or when the
		// native call returns null.
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return latlng;
		}
		Object obj = GLOverlay.getMarkerPosition(map.getHandle(), id);
		if (obj != null) {
			latlng = (LatLng) obj;
		}
		return latlng;
	}

	/**
	 * 设置 Marker 的 Icon
	 * 
	 * @param icon
	 *            BitmapDescriptor对象
	 */
	public void setIcon(BitmapDescriptor icon) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		// The cached icon is replaced even when it is null, but the native call is made only for a
		// non-null icon. After setIcon(null), getIcon returns null while no native update is sent.
		this.icon = icon;
		if (null != icon) {
			GLOverlay.setMarkerIcon(map.getHandle(), id, icon.getKey(),
					icon.getImageData(), icon.getWidth(), icon.getHeight(),
					4);
		}
	}

	/**
	 * Marker设置的 Icon
	 */
	public BitmapDescriptor getIcon() {
		return this.icon;
	}

	/**
	 * 设置Aggregation聚合点 的 Icon
	 * 
	 * @param icon
	 *            BitmapDescriptor对象
	 */
	public static void setAggregationIcon(BitmapDescriptor icon) {
		// The static field is assigned before the null check, so passing null clears
		// getAggregationIcon without any native call.
		aggregationIcon = icon;
		if (null != aggregationIcon) {
			GLOverlay.setAggregationIcon(aggregationIcon.getKey(),
					aggregationIcon.getImageData(), aggregationIcon.getWidth(),
					aggregationIcon.getHeight(), 4);
		}
	}

	/**
	 * 释放Aggregation聚合点 Icon所占内存
	 */
	public static void releaseAggregationIcon() {
		// Only the native side is released here; the static field keeps its value, so
		// getAggregationIcon still returns the last icon set.
		GLOverlay.releaseAggregationIcon();
	}

	/**
	 * Aggregation聚合点 Icon
	 */
	public static BitmapDescriptor getAggregationIcon() {
		return aggregationIcon;
	}

	public void setCar(boolean bCar) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.isCar(map.getHandle(), id , bCar);
	}

	/**
	 * 设置弹出的图标
	 * 
	 * @param popIcon
	 *            图标的BitmapDescriptor对象
	 */
	@Deprecated
	public void setPopIcon(BitmapDescriptor popIcon) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setPopIcon(map.getHandle(), "aa", popIcon.getImageData(), 4,
				popIcon.getWidth(), popIcon.getHeight());
	}

	/**
	 * 设置Marker图标在图片中的锚点
	 * 
	 * @param anchorU
	 *            x
	 * @param anchorV
	 *            y
	 */
	public void setAnchor(float anchorU, float anchorV) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setMarkerAnchor(map.getHandle(), id, anchorU, anchorV);
	}

	/**
	 * 设置标题
	 */
	@Deprecated
	public void setTitle(String title) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		// The title and snippet calls pass only the id, without the map handle.
		GLOverlay.setMarkerTitle(id, title);
	}

	/**
	 * 得到标题
	 */
	@Deprecated
	public String getTitle() {
		// The method returns an empty string rather than null when the marker is not registered.
		if (null == map || !map.getOverlayList().containsKey(id)) {
			return "";
		}
		return GLOverlay.getMarkerTitle(id);
	}

	/**
	 * 设置描述
	 */
	@Deprecated
	public void setSnippet(String snippet) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setMarkerSnippet(id, snippet);
	}

	/**
	 * 得到描述
	 */
	@Deprecated
	public String getSnippet() {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return "";
		}
		return GLOverlay.getMarkerSnippet(id);
	}

	/**
	 * 设置Marker是否可拖动
	 */
	public void setDraggable(boolean draggable) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setMarkerDraggable(map.getHandle(), id, draggable);
	}

	/**
	 * Marker是否可拖动
	 */
	public boolean isDraggable() {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return false;
		}
		return GLOverlay.isMarkerDraggable(map.getHandle(), id);
	}

	/**
	 * 设置 Marker 窗口的锚点
	 * 
	 * @param anchorU
	 *            X
	 * @param anchorV
	 *            Y
	 */
	void setInfoWindowAnchor(float anchorU, float anchorV) {
	}

	/**
	 * 显示Marker窗口
	 * 
	 */
	public void showInfoWindow() {
	}

	/**
	 * 隐藏 Marker窗口
	 */
	public void hideInfoWindow() {
	}

	/**
	 * Marker窗口是否可显示
	 */
	public boolean isInfoWindowShown() {
		return false;
	}

	/**
	 * 设置 Marker 是否可见
	 */
	public void setVisible(boolean visible) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setMarkerVisible(map.getHandle(), id, visible);
	}

	/**
	 * Marker 是否可见
	 */
	public boolean isVisible() {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return false;
		}
		return GLOverlay.isMarkerVisible(map.getHandle(), id);
	}

	/**
	 * 设置 Marker 的层次索引
	 */
	public void setZIndex(int zIndex) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setZIndex(map.getHandle(), id, zIndex);
	}

	/**
	 * 得到 Marker 的层次索引
	 */
	public int getZIndex() {
		int zindex = 0;
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return zindex;
		}
		// The index is read from the native side each time, and 0 is returned when the marker is
		// not registered.
		zindex = GLOverlay.getZIndex(map.getHandle(), id);
		return zindex;
	}

	/**
	 * 设置 Marker 的缩放比例
	 */
	public void setScale(float scale) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setScale(map.getHandle(), id, scale);
	}

	/**
	 * 得到 Marker 的缩放比例
	 */
	public float getScale() {
		float scale = 0;
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return scale;
		}
		// As with getZIndex, the scale comes from the native side, and 0 is returned when the
		// marker is not registered.
		scale = GLOverlay.getScale(map.getHandle(), id);
		return scale;
	}

	/**
	 * 设置 Marker 的使用路径
	 * 
	 * @param relativePath
	 *            路径
	 */
	public void setPath(String relativePath) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return;
		}
		GLOverlay.setPath(map.getHandle(), id, relativePath);
	}

	@Override
	public boolean equals(Object other) {
		if (null == map || (!map.getOverlayList().containsKey(id))) {
			return false;
		}
		return other != null && other instanceof Marker
				&& ((Marker) other).getId() == id;
	}

	@Override
	public int hashCode() {
		return (int) id;
	}
}
