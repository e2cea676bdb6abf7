/*
 * Save handler for the favourite edit screen.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.View;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.map.other.AddPointActivity;
import cn.velnovex.edog.model.FavoriteInfo;

/**
 * The title bar's save button: saves the place under the name typed (the place's own name when
 * none is), then leaves; the point picker it came from closes as well.
 */
class ModifyFavoriteRightListener implements View.OnClickListener {
	private final ModifyFavoriteActivity activity;

	ModifyFavoriteRightListener(ModifyFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Spaces at both ends are trimmed, so a name of only spaces counts as empty.
		String name = activity.nameField.editText.getText().toString().trim();
		if (name.isEmpty()) {
			// The fallback name is poiItem.c().
			name = activity.poiItem.c();
		}
		AppStore.saveFavoriteInfo(new FavoriteInfo(name, activity.type, activity.poiItem));
		// The static pending action is set to 1 before this screen exits.
		AddPointActivity.setPendingAction(1);
		activity.exitWithAnimation();
	}
}
