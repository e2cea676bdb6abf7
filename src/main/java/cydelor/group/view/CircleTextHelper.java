/*
 * Holder that CircleProgress delegates to. Setting the value redraws the owning view. The listener
 * is only stored here for CircleProgress to read back when the countdown ends.
 */
package cydelor.group.view;

import android.view.View;

/**
 * The value CircleProgress shows in its middle, and the listener its countdown tells.
 */
class CircleTextHelper {

	private final View view;
	private int value;
	private CircleProgress.CircleProgressListenter listener;

	CircleTextHelper(View view) {
		this.view = view;
	}

	void setValue(int value) {
		this.value = value;
		view.invalidate();
	}

	int getValue() {
		return value;
	}

	/**
	 * Goes through setValue, so a reset also redraws.
	 */
	void reset() {
		setValue(0);
	}

	void setListener(CircleProgress.CircleProgressListenter listener) {
		this.listener = listener;
	}

	CircleProgress.CircleProgressListenter getListener() {
		return listener;
	}
}
