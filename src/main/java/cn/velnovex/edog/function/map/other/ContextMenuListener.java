/*
 * Builds the same two-item context menu for every long-pressed view. The item ids are what a
 * selection handler later receives from the menu.
 */
package cn.velnovex.edog.function.map.other;

import android.view.ContextMenu;
import android.view.View;

/** The long-press menu of a keyword searched before: delete it, or clear them all. */
class ContextMenuListener implements View.OnCreateContextMenuListener {
	ContextMenuListener(AddPointActivity activity) {
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Both items are in group 0. Item id and order are equal, so "delete" (0) is listed above
		// "clear" (1).
		menu.add(0, 0, 0, "删除");
		menu.add(0, 1, 1, "清空");
	}
}
