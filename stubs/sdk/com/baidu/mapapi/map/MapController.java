/** Stand-in for the Baidu map SDK's MapController (map rendering): keeps the map status the code
 * sets (centre, zoom 3-19, rotation, overlooking) and reports each change to the map's status
 * listener; gestures and clicks are switches that nothing here uses. It is also the handle
 * MKOfflineMap is initialised with. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	final MKMapStatus status = new MKMapStatus();
	private final MapView mapView;

	MapController() {
		this(null);
	}

	MapController(MapView mapView) {
		this.mapView = mapView;
		status.zoom = 12;
		status.targetGeo = new GeoPoint(39915000, 116404000);
	}

	private void changed() {
		if (mapView != null && mapView.statusListener != null) {
			mapView.statusListener.onMapStatusChange(status);
		}
	}

	public void setMapStatus(MKMapStatus newStatus) {
		status.zoom = Math.max(3, Math.min(19, newStatus.zoom));
		status.rotate = newStatus.rotate;
		status.overlooking = newStatus.overlooking;
		if (newStatus.targetGeo != null) {
			status.targetGeo = newStatus.targetGeo;
		}
		changed();
	}

	public void setCenter(GeoPoint center) {
		status.targetGeo = center;
		changed();
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	/** Where on the view the map centre is drawn; the stand-in draws nothing. */
	public void setCenterToPixel(int x, int y) {
	}

	public void setZoom(float zoom) {
		status.zoom = Math.max(3, Math.min(19, zoom));
		changed();
	}

	public void zoomIn() {
		setZoom(status.zoom + 1);
	}

	public void zoomOut() {
		setZoom(status.zoom - 1);
	}

	/** The zoom at which a span (micro-degrees) fills a 256-pixel tile. */
	public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
		double span = Math.max(Math.abs(latitudeSpanE6), Math.abs(longitudeSpanE6));
		setZoom(span <= 0 ? 19 : (float) Math.floor(Math.log(360e6 / span) / Math.log(2)));
	}

	public void setOverlooking(int overlooking) {
		status.overlooking = overlooking;
		changed();
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}

	public void setRotationGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setCompassMargin(int x, int y) {
	}

	public void setZoomWithTouchEventCenterEnabled(boolean enabled) {
	}

	public void setRotateWithTouchEventCenterEnabled(boolean enabled) {
	}

	public void enableClick(boolean enabled) {
	}
}
