/*
 * Adds two context menu items in group 0, with ids 2 and 3; the handler that receives the
 * selection must match on these ids.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.ContextMenu;
import android.view.View;

/** A favourite's menu: 2 delete it, 3 clear all. */
class FavoriteContextMenuCreator implements View.OnCreateContextMenuListener {
	FavoriteContextMenuCreator(FavoritesActivity activity) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 2, 0, "删除");
		menu.add(0, 3, 1, "清空");
	}
}
