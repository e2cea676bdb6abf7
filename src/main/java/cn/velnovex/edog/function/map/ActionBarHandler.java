/*
 * Main-thread handler that reacts to two message codes by changing the map screen's fields and
 * views directly; any other code is ignored.
 */
package cn.velnovex.edog.function.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.velnovex.edog.App;

/**
 * The map screen's timers: message 5 (10 s without a touch) folds the title bar away; message 1
 * (10 s without a position) means the GPS signal is lost.
 */
class ActionBarHandler extends Handler {
	private final HomeActivity activity;

	ActionBarHandler(HomeActivity activity) {
		// Bound to the main looper, so handleMessage can touch views whichever thread sends the
		// message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			activity.hideLayout(activity.titleLayout, activity);
			activity.drive_layer.setVisibility(View.GONE);
		} else if (msg.what == 1) {
			// The flags are set before updateSpeedDisplay, so the redraw already sees the lost
			// state.
			activity.gpsLost = true;
			App.setGpsNormal(false);
			activity.updateSpeedDisplay();
			activity.showToast("GPS信号丢失");
		}
	}
}
