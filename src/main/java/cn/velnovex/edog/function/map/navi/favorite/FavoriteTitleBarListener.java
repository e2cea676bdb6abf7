/*
 * Calls exitWithAnimation on the favourites screen, whichever view was clicked.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.View;

/** The title bar's back button. */
class FavoriteTitleBarListener implements View.OnClickListener {
	private final FavoritesActivity activity;

	FavoriteTitleBarListener(FavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
