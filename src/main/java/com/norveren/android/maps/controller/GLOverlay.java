/*
 * Declares static native accessors for objects drawn on the native map: shared visibility and
 * z-index, markers, aggregation icons, ground overlays, scale, circles, polygons and polylines.
 * Most take the map handle first and an object's ptr second. The marker title and snippet calls
 * and setPopIcon take only a handle, while init, releaseAggregationIcon and setAggregationIcon
 * take neither. Values cross the native boundary as primitives, strings, int pixel arrays or plain
 * Objects whose concrete types the native side defines.
 */
package com.norveren.android.maps.controller;

public class GLOverlay {
	
	static public native long init();
	
	/**
	 * These generic calls apply to any kind of object identified by ptr; the kind-specific setters
	 * follow.
	 */
	static public native void setVisible(long handle, long ptr, boolean visible);
	static public native boolean isVisible(long handle,long ptr);
	static public native void setZIndex(long handle, long ptr, int zIndex);
	static public native int getZIndex(long handle, long ptr);
	
	static public native void setMarkerPosition(long handle, long ptr, Object position, boolean animate, boolean move);
	static public native Object getMarkerPosition(long handle, long ptr);
	static public native void setMarkerAnchor(long handle, long ptr,float x,float y);
	static public native boolean isMarkerDraggable(long handle, long ptr);
	static public native void setMarkerDraggable(long handle, long ptr, boolean draggable);
	static public native boolean isMarkerVisible(long handle, long ptr);
	static public native void setMarkerVisible(long handle, long ptr, boolean visible);
	/**
	 * Title and snippet take no ptr, so only the handle selects which marker's text is read or
	 * written.
	 */
	static public native void setMarkerTitle(long handle, String title);
	static public native String getMarkerTitle(long handle);
	static public native void setMarkerSnippet(long handle, String snippet);
	static public native String getMarkerSnippet(long handle);
	/**
	 * Icons are passed as an int pixel array with width, height and density. setPopIcon takes
	 * density before width and height, unlike setMarkerIcon and setAggregationIcon.
	 */
	static public native void setMarkerIcon(long handle, long ptr, int iconId ,int[] iconData,int width,int height,int densityDpi);
	static public native void setPopIcon(long handle, String name, int[] iconData, int densityDpi, int width, int height);
	
	/**
	 * The aggregation icon calls take neither a map handle nor a ptr, so one icon applies across
	 * every map.
	 */
	static public native void releaseAggregationIcon();
	static public native void setAggregationIcon(int iconId ,int[] iconData,int width,int height,int densityDpi);
	static public native void isCar(long handle, long ptr, boolean isCar);
	static public native void setGroundOverlayImage(long handle,long ptr,Object paintBitmap);
	
	static public native void setGroundOverlayAnchor(long handle,
			long ptr, float width, float height);
	
	static public native float getGroundOverlayWidth(long handle,
			long ptr);
	
	static public native float getGroundOverlayHeight(long handle,
			long ptr);
	
	/**
	 * Two overloads: one takes a single scale value, the other takes separate width and height.
	 */
	static public native void setGroundOverlayDimensions(long handle,
			long ptr, float scaleSize);

	static public native void setGroundOverlayDimensions(
			long handle, long ptr, float width, float height);

	static public native void setGroundOverlayPosition(long handle,
			long ptr, Object point);

	/**
	 * Takes the bounds and a start point as Objects, so callers must pass the types the native
	 * side expects.
	 */
	static public native void setGroundOverlayPositionFromBounds(
			long handle, long ptr, Object bounds,Object startPoint);

	static public native Object getGroundOverlayPosition(long handle,
			long ptr);

	static public native void getGroundOverlayPositionFromBounds(
			long handle, long ptr, Object point,Object distPoint);

	static public native void setGroundOverlayTransparency(long handle,
			long ptr, float transparency);

	static public native float getGroundOverlayTransparency(long handle,
			long ptr);

	static public native void setGroundOverlayBearing(long handle,
			long ptr, float bearing);

	static public native float getGroundOverlayBearing(long handle,
			long ptr);
	
	static public native void setScale(long handle, long ptr, float scale);
	static public native float getScale(long handle, long ptr);
	
	
	static public native void setCircleFillColor(long handle, long ptr, int color);
	static public native int getCircleFillColor(long handle, long ptr);
	
	static public native void setCircleStrokeColor(long handle, long ptr, int color);
	static public native int getCircleStrokeColor(long handle, long ptr);
	static public native void setCircleStrokeWidth(long handle, long ptr, int width);
	static public native int getCircleStrokeWidth(long handle, long ptr);
	/**
	 * The circle radius is an int here, while GLMap.addCircle takes a float radius.
	 */
	static public native void setCircleRadius(long handle, long ptr, int radius);
	static public native int getCircleRadius(long handle, long ptr);
	static public native void setCircleCenter(long handle, long ptr, Object latLng);
	static public native Object getCircleCenter(long handle, long ptr);
	
	
	static public native void setPolygonFillColor(long handle, long ptr, int color);
	static public native int getPolygonFillColor(long handle, long ptr);
	static public native void setPolygonStrokeColor(long handle, long ptr, int color);
	static public native int getPolygonStrokeColor(long handle, long ptr);
	/**
	 * The polygon stroke width is an int here but a float in GLMap.addPolygon.
	 */
	static public native void setPolygonStrokeWidth(long handle, long ptr, int width);
	static public native int getPolygonStrokeWidth(long handle, long ptr);
	/**
	 * Points travel as Object arrays in both directions, for polygons here and for polylines
	 * below.
	 */
	static public native void setPolygonPoints(long handle, long ptr, Object[] points);
	static public native Object[] getPolygonPoints(long handle, long ptr);
	
	static public native void setPolylineColor(long handle, long ptr, int color);
	static public native int getPolylineColor(long handle, long ptr);
	static public native void setPolylineWidth(long handle, long ptr, int width);
	static public native int getPolylineWidth(long handle, long ptr);
	static public native void setPolylinePoints(long handle, long ptr, Object[] points);
	static public native Object[] getPolylinePoints(long handle, long ptr);
	/**
	 * Takes only a handle, a ptr and a string, and returns nothing.
	 */
	static public native void setPath(long handle, long ptr, String path);
}
