/*
 * Completes a point-picker reverse-geocode by naming the chosen point with the returned address.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.ProgressBar;

import cn.velnovex.edog.service.callback.AddressCallback;

/** The address at the point picked: it names the point. */
class NearbySearchCallback implements AddressCallback {
	private final AddPointActivity activity;

	NearbySearchCallback(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String address) {
		// Both outcomes hide the progress bar raised by LocateClickListener or MapOverlay before
		// the lookup.
		activity.progressBar.setVisibility(ProgressBar.GONE);
		activity.keyword = address;
		activity.statusText.setText(address);
	}

	@Override
	public void onFailure() {
		// On failure only the progress bar and status text change; the status shows a fixed
		// "cannot get this location's address" message.
		activity.progressBar.setVisibility(ProgressBar.GONE);
		activity.statusText.setText("无法获取该位置的地址");
	}
}
