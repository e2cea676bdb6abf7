/*
 * Builds CameraUpdate objects from the static currentCamera, copying its zoom, bearing, target and
 * tilt and replacing only what each factory method changes. currentCamera must be set before any
 * method that reads it, or the call throws NullPointerException. Zoom results are clamped to
 * CTBMap's minimum and maximum zoom levels, except in newCameraPosition and newLatLngZoom, which
 * take the zoom as given.
 */
package com.norveren.android.maps;

import android.graphics.Point;

import com.norveren.android.maps.model.CameraPosition;
import com.norveren.android.maps.model.LatLng;
import com.norveren.android.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	
	static CameraPosition currentCamera;
	
	public static CameraUpdate zoomIn()
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		// The result is one level below the current zoom, floored at the minimum; if the minimum
		// were 3 and the current zoom 3.5, the result would be 3, not 2.5.
		cameraUpdate.zoom=currentCamera.zoom-1.0f<CTBMap.getMinZoomLevel()?CTBMap.getMinZoomLevel():currentCamera.zoom-1.0f;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate zoomOut()
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		// The result is one level above the current zoom, capped at the maximum; with a maximum of
		// 20 and a current zoom of 19.5, the result would be 20.
		cameraUpdate.zoom = currentCamera.zoom + 1.0f > CTBMap
				.getMaxZoomLevel() ? CTBMap.getMaxZoomLevel()
				: currentCamera.zoom + 1.0f;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate scrollBy(CTBMap map,float xPixel, float yPixel)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=currentCamera.zoom;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		// The target passed here is the same reference held by currentCamera, handed to
		// fromScreenLocation together with the pixel offsets.
		map.fromScreenLocation(xPixel, yPixel, cameraUpdate.target);
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate zoomTo(float zoom)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		// zoom is capped at the maximum first and then floored at the minimum; 25 with a range of
		// 3 to 20 yields 20.
		if (zoom>CTBMap.getMaxZoomLevel()) {
			zoom=CTBMap.getMaxZoomLevel();
		}
		cameraUpdate.zoom=zoom<CTBMap.getMinZoomLevel()?CTBMap.getMinZoomLevel():zoom;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	@Deprecated
	public static CameraUpdate zoomBy(float amount)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=currentCamera.zoom+amount;
		// Both checks use the unclamped sum, so when the minimum is below the maximum, at most one
		// of them applies.
		if (currentCamera.zoom+amount>CTBMap.getMaxZoomLevel()) {
			cameraUpdate.zoom=CTBMap.getMaxZoomLevel();
		}
		if (currentCamera.zoom+amount<CTBMap.getMinZoomLevel()) {
			cameraUpdate.zoom=CTBMap.getMinZoomLevel();
		}
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	@Deprecated
	public static CameraUpdate zoomBy(float amount, Point focus)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=currentCamera.zoom+amount;
		if (currentCamera.zoom+amount>CTBMap.getMaxZoomLevel()) {
			cameraUpdate.zoom=CTBMap.getMaxZoomLevel();
		}
		if (currentCamera.zoom+amount<CTBMap.getMinZoomLevel()) {
			cameraUpdate.zoom=CTBMap.getMinZoomLevel();
		}
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=currentCamera.target;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate newCameraPosition(CameraPosition cameraPosition)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=cameraPosition.zoom;
		cameraUpdate.bearing=cameraPosition.bearing;
		cameraUpdate.target=cameraPosition.target;
		cameraUpdate.tilt=cameraPosition.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate newLatLng(LatLng latLng)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=currentCamera.zoom;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=latLng;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		cameraUpdate.zoom=zoom;
		cameraUpdate.bearing=currentCamera.bearing;
		cameraUpdate.target=latLng;
		cameraUpdate.tilt=currentCamera.tilt;
		return cameraUpdate;
	}
	
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		CameraUpdate cameraUpdate=new CameraUpdate();
		// Only isBounds, padding and bounds are set. zoom, bearing and tilt stay 0, target stays
		// null, and currentCamera is not read.
		cameraUpdate.isBounds=true;
		cameraUpdate.padding=padding;
		cameraUpdate.bounds=bounds;
		return cameraUpdate;
	}
	
	@Deprecated
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
	{
		return new CameraUpdate();
	}
	
}
