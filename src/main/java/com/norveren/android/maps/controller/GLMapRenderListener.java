package com.norveren.android.maps.controller;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.Marker;

/**
 * Callbacks for map events. GLMap has hooks of the same names, but its camera and click hooks take
 * raw x and y doubles instead of LatLng, and its onMarkerClick and onOverlayClick return false by
 * default.
 */
public interface GLMapRenderListener {
	
	/**
	 * Called after the map has been set up with the gl context.
	 */
	public void onMapLoaded();
	
	/**
	 * Called when the camera changes
	 * @param target			Current camera target position.
	 * @param zoom				Zoom level.
	 * @param tilt				Tilt angle
	 * @param bearing			The orientation of the camera
	 */
	public void onCameraChange(LatLng target, float zoom, float tilt, float bearing);
	
	/**
	 * Called when the camera stops moving after previously having been moving.
	 */
	public void onCameraChangeFinish();
	
	/**
	 * Called when clicking on a map
	 * 
	 * @param geo 				Clicked position
	 */
	public void onMapClick(LatLng geo);
	
	/**
	 * Called when pressing (long press) on a map
	 * 
	 * @param geo 				Pressed position
	 */
	public void onMapLongClick(LatLng geo);
	
	/**
	 * Called when start dragging marker
	 * 
	 * @param marker
	 */
	public void onMarkerDragStart(Marker marker);
	
	/**
	 * Called while the marker is being dragged (after onMarkerDragStart)
	 * @param marker
	 */
	public void onMarkerDrag(Marker marker);
	
	/**
	 * Called when dragging (onMarkerDrag) is complete.
	 */
	public void onMarkerDragEnd(Marker marker);
	
	/**
	 * Called when clicking on marker
	 * 
	 * @param markerId 		Marker serial number
	 */
	boolean onMarkerClick(long markerId);
	
	/**
	 * Called when clicking on overlay
	 * 
	 * @param overlayId 		overlay serial number
	 */
	boolean onOverlayClick(long overlayId);
}
