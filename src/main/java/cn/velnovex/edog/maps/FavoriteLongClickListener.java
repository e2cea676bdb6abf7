/*
 * Stores the pressed position for FavoriteDialogListener, then shows the delete dialog.
 */
package cn.velnovex.edog.maps;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a favourite asks whether to delete it. */
class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FavoriteActivity activity;

	FavoriteLongClickListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.confirmDialog.show();
		// Returning true consumes the press, so no ordinary item click follows it.
		return true;
	}
}
