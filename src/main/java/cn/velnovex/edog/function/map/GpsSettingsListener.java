/*
 * Dialog button handler that launches the system location-source settings screen from the map
 * activity; it does not dismiss the dialog itself.
 */
package cn.velnovex.edog.function.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Opens the phone's location settings, to turn GPS on. */
class GpsSettingsListener implements DialogInterface.OnClickListener {
	private final HomeActivity activity;

	GpsSettingsListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
