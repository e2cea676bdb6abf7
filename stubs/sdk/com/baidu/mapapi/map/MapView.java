/** Stand-in for the Baidu map SDK's MapView (map rendering): an empty view. It keeps what the code
 * sets through its controller (centre, zoom, rotation, overlooking) and its overlays, draws
 * nothing, and tells the registered MKMapViewListener that the map has loaded once the view is on
 * screen. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Projection projection = new Projection();
	private MKMapViewListener mapViewListener;
	MKMapStatusChangeListener statusListener;
	private boolean satellite;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** mapManager: what the map was set up with; the stand-in needs nothing of it. */
	public void regMapViewListener(Object mapManager, MKMapViewListener listener) {
		mapViewListener = listener;
	}

	public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
		statusListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			@Override
			public void run() {
				if (mapViewListener != null) {
					mapViewListener.onMapLoadFinish();
				}
			}
		});
	}

	public GeoPoint getMapCenter() {
		return controller.status.targetGeo;
	}

	public int getMapRotation() {
		return controller.status.rotate;
	}

	public int getMapOverlooking() {
		return controller.status.overlooking;
	}

	public float getZoomLevel() {
		return controller.status.zoom;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setDoubleClickZooming(boolean enabled) {
	}

	public void setBuiltInZoomControls(boolean enabled) {
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}
}
