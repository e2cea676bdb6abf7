/*
 * Only afterTextChanged acts. It copies the whole text into the activity's shareText and refreshes
 * countText from it, so both follow every edit, including pasted or deleted text.
 */
package cn.velnovex.edog.send;

import android.text.Editable;
import android.text.TextWatcher;

/** The share text as the user edits it: it is what gets sent, and the count shows what is left. */
class ContentTextWatcher implements TextWatcher {
	private final SendSnsActivity activity;

	ContentTextWatcher(SendSnsActivity activity) {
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
		activity.shareText = s.toString();
		activity.countText.setText(activity.remainingCharsText(activity.shareText));
	}
}
