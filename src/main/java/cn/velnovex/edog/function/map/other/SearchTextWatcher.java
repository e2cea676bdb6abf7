/*
 * Text watcher on the point picker's search field that reacts only after a change, restoring the
 * saved keywords once the text is empty.
 */
package cn.velnovex.edog.function.map.other;

import android.text.Editable;
import android.text.TextWatcher;

/** Emptying the search field brings back the keywords searched before. */
class SearchTextWatcher implements TextWatcher {
	private final AddPointActivity activity;

	SearchTextWatcher(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// showFavorites runs only when the text is empty and favoriteList is not null; any other
		// edit does nothing.
		if (s.length() == 0 && activity.favoriteList != null) {
			activity.showFavorites();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
