/*
 * Row click handler that passes the raw list position to openHistory with no header offset or
 * range check, unlike the favourites list.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.view.View;
import android.widget.AdapterView;

/** A destination of the history: a route to it again. */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private final DestHistoryActivity activity;

	HistoryItemClickListener(DestHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openHistory(position);
	}
}
