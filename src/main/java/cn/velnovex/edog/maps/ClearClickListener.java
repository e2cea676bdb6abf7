/*
 * Also run by CancelClickListener after it drops the results.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Clears the text typed and goes back to the places shared before. */
class ClearClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	ClearClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEdit.setText("");
		// Marks the results as no longer shown; SearchBroadcastReceiver sets this flag to true
		// when results arrive.
		activity.showingResults = false;
		activity.setViewMode(1);
	}
}
