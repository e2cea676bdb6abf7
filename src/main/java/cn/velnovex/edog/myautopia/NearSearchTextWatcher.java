/*
 * Watches the nearby page's search box. When the box is blank, it undoes a search by restoring the
 * full groupItems that LoadNearGroupsTask stored.
 */
package cn.velnovex.edog.myautopia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The search box of the nearby groups: typing shows the search button; emptying it shows all nearby groups again. */
public class NearSearchTextWatcher implements TextWatcher {
	private final MyGroupNearFragment fragment;

	public NearSearchTextWatcher(MyGroupNearFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a box holding only spaces counts as empty.
		boolean empty = s.toString().trim().length() == 0;
		fragment.searchButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		if (empty) {
			// Reset to 0 so the next search asks for page 1, since the search tasks send max(1,
			// searchMode).
			fragment.searchMode = 0;
			fragment.useAllGroups = true;
			fragment.searchResultLayout.setVisibility(View.GONE);
			fragment.groupAdapter.setData(fragment.groupItems);
		}
	}
}
