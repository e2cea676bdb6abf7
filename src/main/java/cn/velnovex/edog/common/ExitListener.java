/*
 * Gives a screen's title bar a back button: any click on the view this listener is set on calls
 * that screen's exitWithAnimation.
 */
package cn.velnovex.edog.common;

import android.view.View;

/** The title bar's back button of a "function" screen: leaves it with the slide-out animation. */
public class ExitListener implements View.OnClickListener {
	private final BaseActivity activity;

	public ExitListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitWithAnimation();
	}
}
