/*
 * Switches FavoriteSearchAcitivity to view mode 2 when the box is tapped; setViewMode decides what
 * that mode shows.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** A tap in the search box shows the search (button and result list). */
class SearchTextClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	SearchTextClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setViewMode(2);
	}
}
