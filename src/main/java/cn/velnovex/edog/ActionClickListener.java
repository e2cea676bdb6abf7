/*
 * Passes the title button's click to the BaseActivity given at construction, so each screen
 * handles it in its own onClick.
 */
package cn.velnovex.edog;

import android.view.View;

/** The title bar's right text button: handled by the screen's own onClick. */
public class ActionClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	public ActionClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(v);
	}
}
