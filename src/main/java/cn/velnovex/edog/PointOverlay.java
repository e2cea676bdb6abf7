/*
 * Draws one marker and answers taps on it. prepare sets the marker's bounds so its bottom centre
 * sits on the point, and onTap tests taps with the same geometry through the static hits.
 * PointOverlayManager also calls hits for its markers. The point, title and snippet all come from
 * setPoint.
 */
package cn.velnovex.edog;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.Overlay;
import com.sydedex.mapapi.n;
import com.sydedex.mapapi.w;

/**
 * One point on ModifyPointPage's map: its marker at a place, with a title and a snippet (the point's
 * id); a tap on the marker tells its tap listener the snippet.
 */
class PointOverlay extends Overlay {
	private final Drawable marker;
	private n point;
	private String title;
	private String snippet;
	private MapView mapView;
	private w tapListener;

	PointOverlay(Drawable marker) {
		this.marker = marker;
	}

	void setPoint(n point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	/** Anchors the marker at the middle of its bottom edge. */
	void prepare() {
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		// For an odd width the right side takes the extra pixel: width 21 gives bounds -10 to 11,
		// still 21 wide.
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
	}

	void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	void setOnTapListener(w listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTap(n tap, MapView map) {
		if (tapListener != null && hits(marker, point, tap, map)) {
			return tapListener.a(snippet);
		}
		return false;
	}

	/** Whether a tap falls on the marker standing at the point (anchored as prepare() sets it). */
	static boolean hits(Drawable marker, n at, n tap, MapView map) {
		Point p = map.toPixels(at), t = map.toPixels(tap);
		int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
		// For a 20x30 marker with the point at pixel (100,200), a tap hits for x from 90 to 109
		// and y from 170 to 199; the row y=200 is outside.
		return t.x >= p.x - w / 2 && t.x < p.x + w - w / 2 && t.y >= p.y - h && t.y < p.y;
	}
}
