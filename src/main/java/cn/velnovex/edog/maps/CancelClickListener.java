/*
 * Reuses ClearClickListener for the text and the view mode.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Cancels the search: the text and the results go, the places shared before come back. */
class CancelClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	CancelClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The results are dropped first, so the list is already empty when the clear switches the
		// view.
		activity.resultAdapter.setPois(null);
		new ClearClickListener(activity).onClick(v);
	}
}
