/*
 * One overlay tests taps against every point in the page's list, and the first point whose marker
 * holds the tap wins. The constructor adds the overlay to the page's map overlay list, so building
 * it is all it takes to join the map.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.velnovex.data_service.UserPoint;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;
import com.sydedex.mapapi.n;
import com.sydedex.mapapi.w;

/**
 * The base layer of ModifyPointPage's map, under the point shown (it joins the map's overlays when
 * made): the page's points with its default marker, the highlighted point and the tap listener,
 * which a tap on a point's marker tells the point's id.
 */
class PointOverlayManager extends Overlay {
	private final Drawable marker;
	private final ModifyPointPage page;
	private int highlighted = -1;
	private w tapListener;

	PointOverlayManager(Drawable marker, Activity page) {
		this.marker = marker;
		// The cast throws for any activity other than ModifyPointPage.
		this.page = (ModifyPointPage) page;
		this.page.mapView.f().add(this);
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

	@Override
	public boolean onTap(n tap, MapView map) {
		if (tapListener != null && page.points != null) {
			for (Object o : page.points) {
				UserPoint point = (UserPoint) o;
				// The stored lng and lat are each multiplied by ten before the test, which uses
				// the same anchoring as PointOverlay; for example, 11632000 becomes 116320000.
				if (PointOverlay.hits(marker, new n(point.lng * 10, point.lat * 10), tap, map)) {
					return tapListener.a("" + point.id);
				}
			}
		}
		return false;
	}

	void release() {
		// With the listener dropped, later taps return false; the overlay itself stays in the
		// map's list.
		tapListener = null;
		highlighted = -1;
	}
}
