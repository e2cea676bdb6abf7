/*
 * Runs the point picker's search whenever the search field's keyboard action fires, using the
 * field's text.
 */
package cn.velnovex.edog.function.map.other;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key in the search field searches for what was typed. */
class EditorActionListener implements TextView.OnEditorActionListener {
	private final AddPointActivity activity;

	EditorActionListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any action id or key event triggers the search, with surrounding spaces trimmed.
		// Returning true tells the editor the action was handled.
		activity.searchPoi(v.getText().toString().trim(), true);
		return true;
	}
}
