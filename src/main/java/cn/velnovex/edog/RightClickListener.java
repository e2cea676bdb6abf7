/*
 * Passes the clicked view to the activity's own onClick, so the screen tells its buttons apart by
 * their views.
 */
package cn.velnovex.edog;

import android.view.View;

/** The title bar's right icon button: handled by the screen's own onClick. */
public class RightClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public RightClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(v);
	}
}
