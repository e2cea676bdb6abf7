/*
 * Declares native entry points for creating and editing map overlays: circles, markers, ground
 * overlays, polylines and polygons, plus shared visibility, z-order and scale. Most calls name
 * their target by an id followed by an overlayId. Points, bounds and bitmaps cross the boundary as
 * plain Object values whose types the Java signatures do not fix. Each getter is declared next to
 * the setter for the same property.
 */
package com.norveren.android.vtdapi.maps;

public class GLOverlay {

	/**
	 * The only call here that takes no id; it returns a long.
	 */
	public native static long init();
	/**
	 * point is typed Object, so the compiler checks nothing about it, and the caller must pass
	 * whatever the native side expects.
	 */
	public native static void setCircleCenter(long id, long overlayId,
			Object point);
	/**
	 * Returns Object, so callers must cast the result to the expected point type.
	 */
	public native static Object getCircleCenter(long id, long overlayId);

	public native static void setCircleRadius(long id, long overlayId,
			int radius);

	public native static int getCircleRadius(long id, long overlayId);

	/**
	 * The z-order, visibility and scale calls carry no overlay-kind prefix, unlike the circle,
	 * marker, ground-overlay, polyline and polygon calls.
	 */
	public native static void setZIndex(long id, long overlayId, int zIndex);
	public native static int getZIndex(long id, long overlayId);
	
	public native static void setCircleFillColor(long id, long overlayId, int color);
	public native static int getCircleFillColor(long id, long overlayId);

	public native static void setCircleStrokeColor(long id, long overlayId, int color);
	public native static int getCircleStrokeColor(long id, long overlayId);

	public native static void setCircleStrokeWidth(long id, long overlayId, int width);
	public native static int getCircleStrokeWidth(long id, long overlayId);

	public native static void setVisible(long id, long overlayId, boolean visible);

	public native static boolean isVisible(long id, long overlayId);

	public native static void setScale(long id, long overlayId, float scale);

	public native static float getScale(long id, long overlayId);
	/**
	 * Marker visibility has its own pair of calls, separate from setVisible and isVisible.
	 */
	public native static void setMarkerVisible(long id, long overlayId, boolean visible);
	
	public native static boolean isMarkerVisible(long id, long overlayId);
	
	public native static boolean isMarkerDraggable(long id, long overlayId);
	
	
	public native static Object getMarkerPosition(long id, long overlayId);
	
	/**
	 * Unlike most methods here, the marker title and snippet calls take only id, with no
	 * overlayId.
	 */
	public native static String getMarkerSnippet(long id);
	
	public native static String getMarkerTitle(long id);
	
	public native static void setMarkerDraggable(long id, long overlayId, boolean draggable);
	
	public native static void setMarkerAnchor(long id, long overlayId, float anchorU, float anchorV);
	
	public native static void setMarkerSnippet(long id, String snippet);
	
	public native static void setMarkerTitle(long id, String title);
	
	public native static void setMarkerPosition(long id, long overlayId, Object point, boolean bArc, boolean bEnableAnimation);
	public native static void setGroundOverlayImage(long id, long overlayId, Object bitmap);

	public native static float getGroundOverlayBearing(long id, long overlayId);
	public native static float getGroundOverlayTransparency(long id, long overlayId);
	public native static float getGroundOverlayWidth(long id, long overlayId);
	public native static float getGroundOverlayHeight(long id, long overlayId);
	public native static Object getGroundOverlayPosition(long id, long overlayId);
	/**
	 * Returns void, so any result has to be written into the north and south objects passed in.
	 */
	public native static void getGroundOverlayPositionFromBounds(long id, long overlayId, Object north, Object south);
	public native static void setGroundOverlayAnchor(long id, long overlayId, float anchorU, float anchorV);
	public native static void setGroundOverlayBearing(long id, long overlayId, float a);
	
	public native static void setGroundOverlayTransparency(long id, long overlayId, float a);
	public native static void setGroundOverlayPosition(long id, long overlayId, Object position);
	public native static void setGroundOverlayPositionFromBounds(long id, long overlayId, Object bounds, Object position);
	/**
	 * Two overloads exist, one taking a single float and one taking separate width and height.
	 * Java picks between them by argument count.
	 */
	public native static void setGroundOverlayDimensions(long id, long overlayId, float a);
	public native static void setGroundOverlayDimensions(long id, long overlayId, float width, float height);
	/**
	 * Points go in as Object[], and getPolylinePoints hands back an equally loosely typed
	 * Object[].
	 */
	public native static void setPolylinePoints(long id, long overlayId, Object[] points);
	public native static Object[] getPolylinePoints(long id, long overlayId);
	public native static void setPolylineWidth(long id, long overlayId, int width);
	public native static int  getPolylineWidth(long id, long overlayId);
	public native static void setPolylineColor(long id, long overlayId, int color);
	public native static int getPolylineColor(long id, long overlayId);
	public native static void setPolygonPoints(long id, long overlayId, Object[] points);
	public native static Object[] getPolygonPoints(long id, long overlayId);
	
	public native static void setPolygonFillColor(long id, long overlayId, int color);
	public native static int getPolygonFillColor(long id, long overlayId);

	public native static void setPolygonStrokeColor(long id, long overlayId, int color);
	public native static int getPolygonStrokeColor(long id, long overlayId);

	public native static void setPolygonStrokeWidth(long id, long overlayId, int width);
	public native static int getPolygonStrokeWidth(long id, long overlayId);
	
	public native static void setPath(long id, long overlayId, String fileName);
	/**
	 * Despite its name this is a setter: it returns void and takes the flag as its last argument.
	 */
	public native static void isCar(long id, long overlayId, boolean isCar);
	
	
	/**
	 * Icon images cross as an int[] of pixels with a separate width, height and colorType rather
	 * than as an object. For example, a 32x32 icon covers 32*32 = 1024 pixels.
	 */
	public native static void setMarkerIcon(long id, long overlayId, int type, int[] pixels, int width, int height,int colorType);
	/**
	 * setPopIcon is keyed by id and a string name instead of an overlayId.
	 */
	public native static void setPopIcon(long id, String szIcon, int[] pixels, int width, int height,int colorType);
	
}
