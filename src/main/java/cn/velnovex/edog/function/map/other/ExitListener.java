/*
 * Click handler bound to ViolationActivity that only calls its animated exit, so nothing is
 * uploaded on this path.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** A title-bar button of the violation report: leaves it without reporting. */
class ExitListener implements View.OnClickListener {
	private final ViolationActivity activity;

	ExitListener(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
