/*
 * Opens MoreBoardDetailActivity for a tapped row of the board list.
 */
package cn.velnovex.edog.function.traffic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A board of the list: its picture opens, titled by its row. */
class BoardItemClickListener implements AdapterView.OnItemClickListener {
	private final MoreBoardActivity activity;

	BoardItemClickListener(MoreBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index is stored before the activity is started, so it is already set when the new
		// screen reads it. The title is the adapter's row text.
		MoreBoardDetailActivity.setSelectedIndex(position);
		activity.startIntent(new Intent(activity, MoreBoardDetailActivity.class).putExtra("title",
				(String) parent.getAdapter().getItem(position)));
	}
}
