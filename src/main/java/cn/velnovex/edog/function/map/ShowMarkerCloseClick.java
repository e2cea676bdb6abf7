/*
 * Close handler for the share marker view.
 */
package cn.velnovex.edog.function.map;

import android.view.View;

import cn.velnovex.edog.common.AppStore;

/** The share marker's close button: the marker goes. */
class ShowMarkerCloseClick implements View.OnClickListener {
	private final HomeActivity activity;

	ShowMarkerCloseClick(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The view, sharePoi and AppStore's share mode are reset together, so the map, the
		// activity and the store agree that no place is shared.
		activity.mapPage.getMapView().removeView(activity.shareView);
		activity.sharePoi = null;
		AppStore.setShareMode(false);
	}
}
