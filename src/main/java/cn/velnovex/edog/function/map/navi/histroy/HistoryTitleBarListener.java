/*
 * Calls exitWithAnimation on the history screen, whichever view it is attached to.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.view.View;

/** The title bar's back button. */
class HistoryTitleBarListener implements View.OnClickListener {
	private final DestHistoryActivity activity;

	HistoryTitleBarListener(DestHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
