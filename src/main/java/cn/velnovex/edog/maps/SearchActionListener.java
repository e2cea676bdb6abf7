/*
 * Any editor action, whatever its actionId, runs SearchIconClickListener.search.
 */
package cn.velnovex.edog.maps;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search key searches, as the search button does. */
class SearchActionListener implements TextView.OnEditorActionListener {

	private final FavoriteSearchAcitivity activity;

	SearchActionListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		SearchIconClickListener.search(activity);
		// Returning true consumes the action, so the keyboard's default handling does not run.
		return true;
	}
}
