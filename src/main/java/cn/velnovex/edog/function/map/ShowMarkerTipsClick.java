/*
 * Click handler that calls refreshActionBar on the map activity and does nothing else.
 */
package cn.velnovex.edog.function.map;

import android.view.View;

/** A tap on the share marker brings the title bar back. */
class ShowMarkerTipsClick implements View.OnClickListener {
	private final HomeActivity activity;

	ShowMarkerTipsClick(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshActionBar();
	}
}
