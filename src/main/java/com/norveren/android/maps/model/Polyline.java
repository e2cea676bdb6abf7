/*
 * Refers to a polyline held by GLOverlay through a handle and an id, and stores no geometry or
 * style of its own. Each getter and setter forwards to a static GLOverlay call with that pair, so
 * reads reflect the overlay's current state and cost a call each time.
 */
package com.norveren.android.maps.model;

import com.norveren.android.maps.controller.GLOverlay;

import java.util.ArrayList;
import java.util.Arrays;

public final class Polyline {
	private final long handle;
	private final long id;

	public Polyline(long handle, long id) {
		this.handle = handle;
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setPoints(ArrayList<LatLng> points) {
		GLOverlay.setPolylinePoints(handle, id, points.toArray());
	}

	public ArrayList<LatLng> getPoints() {
		// The overlay's result is cast to LatLng[] and copied into a new ArrayList, so the caller
		// can change the returned list without touching the overlay.
		LatLng[] LatLngs = (LatLng[]) GLOverlay.getPolylinePoints(handle, id);
		return new ArrayList<LatLng>(Arrays.asList(LatLngs));
	}

	public void setWidth(int width) {
		GLOverlay.setPolylineWidth(handle, id, width);
	}

	public int getWidth() {
		return GLOverlay.getPolylineWidth(handle, id);
	}

	public void setColor(int color) {
		GLOverlay.setPolylineColor(handle, id, color);
	}

	public int getColor() {
		return GLOverlay.getPolylineColor(handle, id);
	}

	public void setZIndex(int zIndex) {
		GLOverlay.setZIndex(handle, id, zIndex);
	}

	public int getZIndex() {
		return GLOverlay.getZIndex(handle, id);
	}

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

	/**
	 * Equality uses only the id, so two wrappers with the same id but different handles are equal.
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof Polyline))
			return false;
		return ((Polyline) obj).getId() == id;
	}

	public int hashCode() {
		// Uses the low 32 bits of the id; equal ids give equal hashes, which keeps this consistent
		// with equals.
		return (int) id;
	}

}
