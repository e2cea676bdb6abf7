/*
 * Handles the confirm button of FavoriteAddAcitivity.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Saves the place as a favourite under the name typed (its own name when none), then closes. */
class FavoriteConfirmListener implements View.OnClickListener {

	private final FavoriteAddAcitivity activity;

	FavoriteConfirmListener(FavoriteAddAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without a place it just closes and saves nothing.
		if (activity.poi == null) {
			activity.finish();
			return;
		}
		// The name is trimmed first, so an all-space name such as "  " falls back to the place's
		// own name.
		String name = activity.nameEdit.getText().toString().trim();
		activity.poi.favorite_alias = name.length() > 0 ? name : activity.poi.getName();
		activity.poiManager.saveFavorite(activity.poi);
		activity.finish();
	}
}
