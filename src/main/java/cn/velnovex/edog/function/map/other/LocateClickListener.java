/*
 * Uses the current position as the point to save and starts a reverse-geocode lookup whose result
 * NearbySearchCallback writes back as the name.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;
import android.widget.ProgressBar;

import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.geo.GeoCoder;

/** The locate button: the car's position becomes the point to save, named by its address. */
class LocateClickListener implements View.OnClickListener {
	private final AddPointActivity activity;

	LocateClickListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Without a current location the button does nothing, so lastLocation is never set to null
		// here.
		if (AppStore.getCurrentLocation() == null) {
			return;
		}
		// The fix is cached on the activity so the coordinates sent to reverseGeocode come from
		// one reading.
		activity.lastLocation = AppStore.getCurrentLocation();
		activity.centerPoint = AppStore.getCurrentPoint();
		// The progress bar stays up until NearbySearchCallback hides it, on either outcome.
		activity.progressBar.setVisibility(ProgressBar.VISIBLE);
		GeoCoder.getInstance().reverseGeocode(activity.lastLocation.getLongitude(), activity.lastLocation.getLatitude(),
				new NearbySearchCallback(activity));
	}
}
