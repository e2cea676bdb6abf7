/*
 * A bag of public mutable fields that are read directly, with no checks. compassMargin is a Point
 * object, so holders of the same MapOptions also share the same margin.
 */
package cn.velnovex.edog.maps.map;

import android.graphics.Point;

/**
 * What a screen sets up the old map view with (MapFragment.applyMapOptions): gestures, compass
 * margin, clicks and zoom controls, all on unless turned off; and the map tools a screen shows
 * (zoom, scale, layers, my location, compass, locate and traffic buttons).
 */
public class MapOptions {

	public boolean overlookingGestures = true;
	public boolean rotationGestures = true;
	public boolean scrollGestures = true;
	public boolean zoomGestures = true;
	/**
	 * The x and y offsets for the compass, (0, 0) by default.
	 */
	public Point compassMargin = new Point(0, 0);
	public boolean zoomWithTouchEventCenter = true;
	public boolean rotateWithTouchEventCenter = true;
	public boolean clickEnabled = true;
	public boolean doubleClickZooming = true;
	public boolean builtInZoomControls = true;

	/**
	 * From here down, the fields choose which map tools are shown rather than how the map view
	 * behaves.
	 */
	public boolean showScaleBar = true;
	public boolean showLayerButton = true;
	public boolean showMyLocation = true;
	public boolean showCompass = true;
	public boolean showLocateButton = true;
	public boolean showTrafficButton = true;
}
