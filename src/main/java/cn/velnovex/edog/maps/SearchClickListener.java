/*
 * Switches AddPointActivity to view mode 2 on any tap on the search box.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** A tap in the search box shows the search (button and result list). */
class SearchClickListener implements View.OnClickListener {

	private final AddPointActivity activity;

	SearchClickListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setViewMode(2);
	}
}
