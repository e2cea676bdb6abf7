/*
 * Click handler that only calls the point picker's submitPoi, with no check of its own first.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The finish button: saves the point picked. */
class SearchClickListener implements View.OnClickListener {
	private final AddPointActivity activity;

	SearchClickListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPoi();
	}
}
