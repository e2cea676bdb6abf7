/*
 * Holds a MapView and one child view, and dismiss removes that view from the map; the context and
 * activity are not stored.
 */
package cn.velnovex.edog.function.map;

import android.content.Context;
import android.view.View;

import com.amap.mapapi.map.MapView;

/** The marker of a place to share on the map page; it goes when the map page is left. */
public class ShareDialog {
	private final MapView mapView;
	private final View view;

	public ShareDialog(Context context, HomeActivity activity, MapView mapView, View view) {
		this.mapView = mapView;
		this.view = view;
	}

	public void dismiss() {
		mapView.removeView(view);
	}
}
