/*
 * Fills the result list of FavoriteSearchAcitivity with its favoritePois and switches to view mode
 * 3.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** "All": every place shared before goes into the result list. */
class ShowAllClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	ShowAllClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.resultAdapter.setPois(activity.favoritePois);
		// With this flag set, SearchQueryWatcher leaves the list in place when the search box is
		// emptied.
		activity.showingResults = true;
		activity.setViewMode(3);
	}
}
