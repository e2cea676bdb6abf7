/*
 * One click handler shared by four views, which dispatches on the clicked view's id; other ids do
 * nothing.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.model.FavoriteInfo;

/**
 * The place's actions: navigate (a route to it), its favourite row (saved or deleted), share, and
 * the action row (places of that name around it).
 */
class ActionClickListener implements View.OnClickListener {
	private final PoiDetailActivity activity;

	ActionClickListener(PoiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_navigate) {
			activity.planRoute();
		} else if (id == R.id.text_drive) {
			// A FavoriteInfo is built from poiItem to test membership and then to save or remove
			// that same place.
			FavoriteInfo place = new FavoriteInfo(activity.poiItem);
			// A saved place is removed and state 1 is set; an unsaved place is saved and state 0
			// is set.
			if (AppStore.isFavorite(place)) {
				AppStore.removeFavorite(place);
				activity.setFavoriteState(1);
			} else {
				AppStore.saveFavoriteInfo(place);
				activity.setFavoriteState(0);
			}
		} else if (id == R.id.text_share) {
			activity.showOptionsDialog();
		} else if (id == R.id.text_action) {
			activity.searchPois(activity.poiItem.c(), true);
		}
	}
}
