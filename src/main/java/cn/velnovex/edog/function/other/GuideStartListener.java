/*
 * Passes a tap on the guide's start button to the activity's goToMain, which does the actual
 * leaving.
 */
package cn.velnovex.edog.function.other;

import android.view.View;

/** The last page's start button: on to the main screen. */
class GuideStartListener implements View.OnClickListener {
	private final MyGuideViewActivity activity;

	GuideStartListener(MyGuideViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMain();
	}
}
