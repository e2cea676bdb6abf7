/*
 * A click on any view this listener is set on calls goBack on the activity it was built with.
 */
package cn.velnovex.edog;

import android.view.View;

/** The title bar's back button: leaves the screen. */
public class LeftClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public LeftClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
