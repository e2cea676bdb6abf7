/*
 * Main-looper handler that compares msg.what against four view ids; an id it does not know does
 * nothing.
 */
package cn.velnovex.edog.function.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velnovex.edog.R;

/** The side bar's buttons (the message is the button's id): search, stop the guidance, the map or the camera page. */
class SliderHandler extends Handler {
	private final HomeActivity activity;

	SliderHandler(HomeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.slider_search) {
			activity.openSearch();
		} else if (msg.what == R.id.slider_stop_guide) {
			activity.stopGuide();
		} else if (msg.what == R.id.slider_map_page) {
			// switchViewPage gets index 0 for the map and 2 for the camera page; no branch here
			// passes index 1.
			activity.switchViewPage(0);
		} else if (msg.what == R.id.slider_camera_page) {
			activity.switchViewPage(2);
		}
	}
}
