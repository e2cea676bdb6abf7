/*
 * A Handler bound to the main looper, so every message it gets is handled on the UI thread; it
 * keeps the settings page it serves.
 */
package cn.velnovex.edog;

import android.os.Handler;
import android.os.Looper;

/** The Handler CameraPerferences gives the location service. */
class LocationHandler extends Handler {
	private final CameraPerferences page;

	LocationHandler(CameraPerferences page) {
		super(Looper.getMainLooper());
		this.page = page;
	}
}
