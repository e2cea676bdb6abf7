/*
 * Never consumes a long press; returning false makes the list fall through to its registered
 * context menu.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a destination opens its menu (route, delete, clear all). */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	HistoryItemLongClickListener(DestHistoryActivity activity) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}
}
