/*
 * Updates countView after every change to the topic text, including a programmatic setText.
 */
package cn.velnovex.edog.myautopia;

import android.text.Editable;
import android.text.TextWatcher;

import cn.velnovex.edog.R;

/** Keeps the new topic's character count under its text. */
public class TitleTextWatcher implements TextWatcher {
	private final GroupTopicAddActivity activity;

	public TitleTextWatcher(GroupTopicAddActivity activity) {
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
		// s.length() counts every character, spaces and line breaks included; "hello" fills
		// R.string.counter with 5.
		activity.countView.setText(String.format(activity.getString(R.string.counter), s.length()));
	}
}
