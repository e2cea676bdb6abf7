/*
 * Watches the search box of FavoriteSearchAcitivity. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package cn.velnovex.edog.maps;

import android.text.Editable;
import android.text.TextWatcher;

/** When the search text is emptied, the results of the last search go. */
class SearchQueryWatcher implements TextWatcher {

	private final FavoriteSearchAcitivity activity;

	SearchQueryWatcher(FavoriteSearchAcitivity activity) {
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
		// Nothing is cleared while showingResults is set, so emptying the box keeps a list that
		// ShowAllClickListener filled.
		if (s.length() == 0 && !activity.showingResults) {
			activity.resultAdapter.setPois(null);
		}
	}
}
