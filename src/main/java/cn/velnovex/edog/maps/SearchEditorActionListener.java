/*
 * Passes the search button's view to the activity's onClick, so the keyboard key and the button
 * share one search path.
 */
package cn.velnovex.edog.maps;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search key searches the places named by the text typed. */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

	private final AddPointActivity activity;

	SearchEditorActionListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		activity.onClick(activity.findViewById(cn.velnovex.edog.R.id.edit_location_search_button));
		// Returning true consumes the action, whatever its actionId.
		return true;
	}
}
