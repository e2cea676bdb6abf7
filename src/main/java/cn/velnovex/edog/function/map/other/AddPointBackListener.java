/*
 * Click handler for the point picker that only runs its animated exit, so no point or keyword held
 * on the activity is submitted.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The point picker's cancel button: leaves without saving. */
class AddPointBackListener implements View.OnClickListener {
	private final AddPointActivity activity;

	AddPointBackListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
