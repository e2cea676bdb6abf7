/*
 * Answers FavoriteActivity's confirm dialog, which FavoriteLongClickListener opens after storing
 * the pressed index.
 */
package cn.velnovex.edog.maps;

import cydelor.group.sharelogin.model.DialogUtils;

/** The delete dialog of the favourites: confirm removes the long-pressed favourite. */
class FavoriteDialogListener implements DialogUtils.OnDialogSelectId {

	private final FavoriteActivity activity;

	FavoriteDialogListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(int whichButton) {
		activity.confirmDialog.dismiss();
		// The bounds check means a stale or -1 index deletes nothing.
		if (whichButton == 1 && activity.selectedIndex >= 0
				&& activity.selectedIndex < activity.favorites.size()) {
			activity.poiManager.removeFavorite(activity.favorites.get(activity.selectedIndex));
			// The list is reloaded from poiManager, so the screen shows what the store now holds.
			activity.favorites = activity.poiManager.getFavorites();
			activity.favoriteAdapter.setItems(activity.favorites);
		}
		// Reset after any button, so the next deletion needs a new long press.
		activity.selectedIndex = -1;
	}
}
