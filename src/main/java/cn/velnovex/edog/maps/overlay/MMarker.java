/*
 * Wraps a map Marker together with an integer kind from MarkerType, a clickable flag and an id.
 * Callers can then tell what a marker on the map stands for, and subclasses attach the matching
 * data object.
 */
package cn.velnovex.edog.maps.overlay;

import com.norveren.android.maps.CTBMap;
import com.norveren.android.maps.model.BitmapDescriptorFactory;
import com.norveren.android.maps.model.Marker;
import com.norveren.android.maps.model.MarkerOptions;

public class MMarker {

	/**
	 * Stays NONE (-1) until a constructor or setMarkerType gives a kind.
	 */
	private int markerType = MarkerType.NONE;
	private boolean clickable = true;

	private int markerId;

	public Marker marker;

	public MMarker() {

	}

	public MMarker(int markerType) {
		this.markerType = markerType;
	}

	public MMarker(Marker marker, int markerType) {
		super();
		this.marker = marker;
		this.markerType = markerType;
	}

	public MMarker(CTBMap map, MarkerOptions markerOptions, int markerType) {

		super();
		// If the options carry no icon, a transparent asset image is set, so the marker is still
		// added but shows nothing; the caller's options object is changed in place.
		if (markerOptions.getIcon() == null) {
			markerOptions.icon(BitmapDescriptorFactory.fromAsset(map.context,
					"res/transparent.png"));
		}

		this.marker = map.addMarker(markerOptions);
		this.markerType = markerType;
	}

	public void setMarker(Marker marker, int markerType) {
		this.marker = marker;
		this.markerType = markerType;
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarkerType(int markerType) {
		this.markerType = markerType;
	}

	public int getMarkerType() {
		return markerType;
	}

	public void setClickable(boolean clickable) {

		this.clickable = clickable;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setMarkerId(int markerId) {
		this.markerId = markerId;
	}

	public int getMarkerId() {
		return markerId;
	}
}
