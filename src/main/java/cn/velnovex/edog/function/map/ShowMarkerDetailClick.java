/*
 * Passes sharePoi's c() and e() to navigateTo; sharePoi must be non-null, as set by a place
 * lookup.
 */
package cn.velnovex.edog.function.map;

import android.view.View;

/** The share marker's go button: a route to the place. */
class ShowMarkerDetailClick implements View.OnClickListener {
	private final HomeActivity activity;

	ShowMarkerDetailClick(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateTo(activity.sharePoi.c(), activity.sharePoi.e());
	}
}
