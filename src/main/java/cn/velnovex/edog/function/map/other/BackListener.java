/*
 * Click handler whose only action is the category screen's animated exit, kept bound to the
 * activity it was built with.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;

/** The category screen's back button. */
class BackListener implements View.OnClickListener {
	private final PoiCategoryActivity activity;

	BackListener(PoiCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
