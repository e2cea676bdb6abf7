/*
 * Shows the point picker's saved keywords when the search field gains focus while empty.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** Entering the empty search field shows the keywords searched before. */
class FocusChangeListener implements View.OnFocusChangeListener {
	private final AddPointActivity activity;

	FocusChangeListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus, or gaining it while the field holds text, leaves the list as it is.
		if (hasFocus && activity.searchInput.length() == 0) {
			activity.showFavorites();
		}
	}
}
