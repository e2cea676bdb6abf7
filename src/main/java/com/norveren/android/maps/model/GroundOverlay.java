/*
 * A lightweight handle to a ground overlay kept on the native side. It stores only a map handle
 * and an overlay id, and every setter and getter passes both to a static GLOverlay call, so no
 * overlay state lives in Java. Reads therefore always reflect the current native values. Equality
 * and hashing use the id alone and ignore the handle.
 */
package com.norveren.android.maps.model;

import com.norveren.android.maps.controller.GLOverlay;

public final class GroundOverlay {

	/**
	 * Passed as the first argument to each GLOverlay call; together with id it selects the native
	 * overlay.
	 */
	private final long handle;
	private final long id;

	public GroundOverlay(long nativeHandle, long id) {
		this.handle = nativeHandle;
		this.id = id;
	}
	
	public long getId() {
		return id;
	}

	public void setPosition(LatLng latLng) {
		GLOverlay.setGroundOverlayPosition(handle, id, latLng);
	}

	public LatLng getPosition() {
		return (LatLng) GLOverlay.getGroundOverlayPosition(handle, id);
	}

	public void setImage(BitmapDescriptor image) {
		GLOverlay.setGroundOverlayImage(handle, id, image);
	}

	public void setAnchor(float anchorU, float anchorV) {
		GLOverlay.setGroundOverlayAnchor(handle, id, anchorU, anchorV);
	}

	public void setDimensions(float width) {
		GLOverlay.setGroundOverlayDimensions(handle, id, width);
	}

	public void setDimensions(float width, float height) {
		GLOverlay.setGroundOverlayDimensions(handle, id, width, height);
	}

	public float getWidth() {
		return GLOverlay.getGroundOverlayWidth(handle, id);
	}

	public float getHeight() {
		return GLOverlay.getGroundOverlayHeight(handle, id);
	}

	public void setPositionFromBounds(LatLngBounds bounds) {
		// The corners are sent northeast first and southwest second, which is the order getBounds
		// relies on when reading them back.
		GLOverlay.setGroundOverlayPositionFromBounds(handle, id, bounds.northeast, bounds.southwest);
	}

	public LatLngBounds getBounds() {
		// Two placeholder points are handed to the native call to receive the corners. The third
		// argument carries the northeast corner and the fourth the southwest, matching
		// setPositionFromBounds, so they are swapped when passed to the southwest-first
		// LatLngBounds constructor.
		LatLng position = new LatLng(0, 0);
		LatLng bounds = new LatLng(0, 0);
		GLOverlay.getGroundOverlayPositionFromBounds(handle, id, position, bounds);
		return new LatLngBounds(bounds, position);
	}

	public void setBearing(float bearing) {
		GLOverlay.setGroundOverlayBearing(handle, id, bearing);
	}

	public float getBearing() {
		return GLOverlay.getGroundOverlayBearing(handle, id);
	}

	public void setZIndex(int zIndex) {
		GLOverlay.setZIndex(handle, id, zIndex);
	}

	public float getZIndex() {
		return GLOverlay.getZIndex(handle,id);
	}

	public void setVisible(boolean visible) {
		GLOverlay.setVisible(handle, id, visible);
	}

	public boolean isVisible() {
		return GLOverlay.isVisible(handle,id);
	}

	public void setTransparency(float transparency) {
		GLOverlay.setGroundOverlayTransparency(handle, id, transparency);
	}

	public float getTransparency() {
		return GLOverlay.getGroundOverlayTransparency(handle, id);
	}

	@Override
	public boolean equals(Object other) {
		return other != null
				&& other instanceof GroundOverlay
				&& ((GroundOverlay) other).getId() == id;
	}

	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits of the id, which still agrees with equals because
		// equal ids give equal hashes.
		return (int) id;
	}
}
