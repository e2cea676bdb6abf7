/*
 * Switches AddPointActivity to view mode 2 when the box gains focus; losing focus changes nothing.
 */
package cn.velnovex.edog.maps;

import android.view.View;

/** Typing in the search box shows the search (button and result list). */
class SearchFocusListener implements View.OnFocusChangeListener {

	private final AddPointActivity activity;

	SearchFocusListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.setViewMode(2);
		}
	}
}
