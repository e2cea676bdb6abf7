/*
 * Returns true only for position 0, which consumes that long press; other rows return false, so
 * the list goes on to show its context menu.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a favourite opens its menu (delete, clear all). */
class FavoriteItemLongClickListener implements AdapterView.OnItemLongClickListener {
	FavoriteItemLongClickListener(FavoritesActivity activity) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return position == 0;
	}
}
