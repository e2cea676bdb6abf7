package cn.velnovex.edog;

import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.n;
import com.sydedex.mapapi.w;

/** One point on ModifyPointPage's map: its marker at a place, with a title and a snippet (the point's id). */
class PointOverlay {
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
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
	}

	void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	void setOnTapListener(w listener) {
		tapListener = listener;
	}
}
