/*
 * Runs a place search from the search screen's text box. The static search takes the screen as an
 * argument, so it can be called without a listener instance.
 */
package cn.velnovex.edog.maps;

import android.view.View;

import cn.velnovex.edog.util.ToastUtil;

/** Searches the places named by the text typed. */
class SearchIconClickListener implements View.OnClickListener {

	private final FavoriteSearchAcitivity activity;

	SearchIconClickListener(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		search(activity);
	}

	static void search(FavoriteSearchAcitivity activity) {
		// The text is trimmed, so a box holding only spaces counts as empty and shows the toast
		// instead of searching.
		String keyword = activity.searchEdit.getText().toString().trim();
		if (keyword.length() == 0) {
			ToastUtil.show(cn.velnovex.edog.R.string.search_keyword_empty, 3000);
			return;
		}
		// Besides the keyword, the search gets the edit box and the screen's fromType.
		activity.poiManager.search(keyword, activity.searchEdit, false, activity.fromType);
	}
}
