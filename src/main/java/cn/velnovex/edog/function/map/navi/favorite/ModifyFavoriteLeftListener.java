/*
 * Back handler for the edit screen; it only calls exitWithAnimation, so no FavoriteInfo is saved
 * and AddPointActivity's pending action is left unchanged.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.View;

/** The title bar's back button: leaves without saving. */
class ModifyFavoriteLeftListener implements View.OnClickListener {
	private final ModifyFavoriteActivity activity;

	ModifyFavoriteLeftListener(ModifyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
