/*
 * Broadcast receiver that acts only on the GPS_FIX_CHANGE action and ignores every other action.
 */
package cn.velnovex.edog.function.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The GPS fix coming or going ("enabled" of GPS_FIX_CHANGE) shows on the map screen's GPS state. */
class BatteryReceiver extends BroadcastReceiver {
	private final HomeActivity activity;

	BatteryReceiver(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.location.GPS_FIX_CHANGE".equals(intent.getAction())) {
			// A missing "enabled" extra defaults to true, which gives gpsLost false; enabled=false
			// gives gpsLost true, and the speed display is then redrawn.
			activity.gpsLost = !intent.getBooleanExtra("enabled", true);
			activity.updateSpeedDisplay();
		}
	}
}
