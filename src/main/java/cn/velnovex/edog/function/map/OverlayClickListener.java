/*
 * Click handler that dismisses the PopupWindow given at construction; the activity argument is not
 * kept.
 */
package cn.velnovex.edog.function.map;

import android.view.View;
import android.widget.PopupWindow;

/** A tap closes the guide of the page without a map. */
class OverlayClickListener implements View.OnClickListener {
	private final PopupWindow window;

	OverlayClickListener(HomeActivity activity, PopupWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
	}
}
