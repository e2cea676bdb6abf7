/*
 * Serves the search box of either MyGroupHotFragment or MyGroupRecommendFragment, whichever
 * constructor was used. When the box is blank, it returns that page to its full list.
 */
package cn.velnovex.edog.myautopia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search box of the hot and the recommended group pages: typing shows the search button;
 * emptying the box shows the whole list again.
 */
public class SearchTextWatcher implements TextWatcher {
	/**
	 * Exactly one of hot and recommend is set; the other stays null, and afterTextChanged branches
	 * on hot.
	 */
	private MyGroupHotFragment hot;
	private MyGroupRecommendFragment recommend;

	public SearchTextWatcher(MyGroupHotFragment fragment) {
		hot = fragment;
	}

	public SearchTextWatcher(MyGroupRecommendFragment fragment) {
		recommend = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s.toString().trim().length() == 0;
		if (hot != null) {
			hot.searchButton.setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty) {
				// The page is reset to 0 so the next search sends page 1 through max(1,
				// searchMode).
				hot.searchMode = 0;
				hot.useAllGroups = true;
				hot.searchResultLayout.setVisibility(View.GONE);
				hot.groupAdapter.setData(hot.groupItems);
			}
		} else {
			recommend.searchButton.setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty) {
				// The same reset, for the recommended page's sortMode.
				recommend.sortMode = 0;
				recommend.showAll = true;
				recommend.emptyLayout.setVisibility(View.GONE);
				recommend.adapter.setData(recommend.items);
			}
		}
	}
}
