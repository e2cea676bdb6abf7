/*
 * Reuses the activity's own click handling by passing it the close button's view, so the handle
 * and the button share one code path.
 */
package cn.velnovex.edog.send;

import android.view.View;

import cn.velnovex.edog.R;

/** A tap on the send panel's handle closes the panel, as its close button does. */
class SendListener implements View.OnClickListener {

	private final SendActivity activity;

	SendListener(SendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.findViewById(R.id.send_drag_bottom_close));
	}
}
