/*
 * Watches the search box of AddPointActivity. Only afterTextChanged acts.
 */
package cn.velnovex.edog.maps;

import android.text.Editable;
import android.text.TextWatcher;

/** When the search text is emptied, the results go and the map comes back. */
class SearchTextWatcher implements TextWatcher {

	private final AddPointActivity activity;

	SearchTextWatcher(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// There is no showingResults check here, unlike SearchQueryWatcher: an empty box always
		// clears the list and returns to view mode 1.
		if (s.length() == 0) {
			activity.resultAdapter.setPois(null);
			activity.setViewMode(1);
		}
	}
}
