/*
 * Adds context menu items with ids 0, 2 and 3 in group 0, ordered 0 to 2; the screen's selection
 * handler must match these ids.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.view.ContextMenu;
import android.view.View;

/** A destination's menu: 0 route to it, 2 delete it, 3 clear all. */
class HistoryContextMenuCreator implements View.OnCreateContextMenuListener {
	HistoryContextMenuCreator(DestHistoryActivity activity) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, 0, 0, "导航");
		menu.add(0, 2, 1, "删除");
		menu.add(0, 3, 2, "清空");
	}
}
