package cn.velnovex.edog;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.w;

/**
 * The base layer of ModifyPointPage's map, under the point shown (it joins the map's overlays when
 * made): its default marker, the highlighted point and the tap listener.
 */
class PointOverlayManager {
	private final Drawable marker;
	private int highlighted = -1;
	private w tapListener;

	PointOverlayManager(Drawable marker, Activity page) {
		this.marker = marker;
		((ModifyPointPage) page).mapView.f().add(this);
	}

	void setOnTapListener(w listener) {
		tapListener = listener;
	}

	/** Highlights the point with this id, or stops highlighting it. */
	void setHighlighted(int id, boolean on) {
		if (on) {
			highlighted = id;
		} else if (highlighted == id) {
			highlighted = -1;
		}
	}

	void release() {
		tapListener = null;
		highlighted = -1;
	}
}
