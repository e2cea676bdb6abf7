/*
 * Switches FavoriteSearchAcitivity to view mode 2 when the box gains focus; losing focus changes
 * nothing.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Typing in the search box shows the search (button and result list). */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

	private final FavoriteSearchAcitivity activity;

	SearchFocusChangeListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.setViewMode(2);
		}
	}
}
