package com.norveren.android.maps;

/**
 * Used to modify and check the state of various ui settings of a {@link CTBMap}
 * .
 */
public final class UiSettings {
	/**
	 * These three flags live only in this object, so setting them does not change the map. The
	 * gesture settings below read and write the map directly.
	 */
	private boolean zoomControlsEnabled;

	private boolean compassEnabled;

	private boolean myLocationButtonEnabled;

	private CTBMap map;

	/**
	 * @hide
	 */
	public UiSettings(CTBMap ctbMap) {
		// Every setting other than the three flags above goes straight through to this map.
		map = ctbMap;
	}

	/**
	 * Get the map type */
	@Deprecated
	public int getMapType() {
		return map.getMapType();
	}

	/**
	 * Set the map type */
	@Deprecated
	public void setMapType(int mapType) {
		map.setMapType(mapType);
	}

	/**
	 * Returns true if the zoom controls are enabled.
	 */
	@Deprecated
	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	@Deprecated
	public void setZoomControlsEnabled(boolean zoomControlsEnabled) {
		this.zoomControlsEnabled = zoomControlsEnabled;
	}

	/**
	 * Returns true if the compass is enabled.
	 */
	@Deprecated
	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/** Enable or disable the compass */
	@Deprecated
	public void setCompassEnabled(boolean compassEnabled) {
		this.compassEnabled = compassEnabled;
	}

	/**
	 * Returns true if the My Location button is enabled.
	 */
	@Deprecated
	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	@Deprecated
	public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
		this.myLocationButtonEnabled = myLocationButtonEnabled;
	}

	/**
	 * Returns true if the scroll gestures are enabled.
	 */
	public boolean isScrollGesturesEnabled() {
		// Read from the map on every call, so changes made on the map itself show up here.
		return map.isScrollGesturesEnabled();
	}

	public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
		map.setScrollGesturesEnabled(scrollGesturesEnabled);
	}

	/**
	 * Returns true if the tilt gestures are enabled.
	 */
	public boolean isTiltGesturesEnabled() {
		return map.isTiltGesturesEnabled();
	}

	public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
		map.setTiltGesturesEnabled(tiltGesturesEnabled);
	}

	/**
	 * Returns true if the rotate gestures are enabled.
	 */
	public boolean isRotateGesturesEnabled() {
		return map.isRotateGesturesEnabled();
	}

	public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
		map.setRotateGesturesEnabled(rotateGesturesEnabled);
	}

	/**
	 * Returns true if gestures are enabled.
	 */
	public boolean isAllGesturesEnabled() {
		return map.isAllGesturesEnabled();
	}

	/**
	 * How this interacts with the single-gesture settings is decided by the map.
	 */
	public void setAllGesturesEnabled(boolean allGesturesEnabled) {
		map.setAllGesturesEnabled(allGesturesEnabled);
	}

	/**
	 * Returns true if the zoom gestures are enabled.
	 */
	public boolean isZoomGesturesEnabled() {
		return map.isZoomGesturesEnabled();
	}

	public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
		map.setZoomGesturesEnabled(zoomGesturesEnabled);
	}

}
