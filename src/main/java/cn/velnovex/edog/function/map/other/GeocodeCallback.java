/*
 * Receives the reverse-geocode result for ViolationActivity and writes it into the text_address
 * view. Both outcomes first dismiss the shared progress dialog started for the lookup.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.service.callback.AddressCallback;
import cn.velnovex.edog.utils.ProgressUtil;

/** The address of the violation's place, shown under the map. */
class GeocodeCallback implements AddressCallback {
	private final ViolationActivity activity;

	GeocodeCallback(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String address) {
		ProgressUtil.dismiss();
		((TextView) activity.findViewById(R.id.text_address)).setText(address);
	}

	@Override
	public void onFailure() {
		// On failure, the view shows a fixed "cannot get address" text instead of keeping its old
		// content.
		ProgressUtil.dismiss();
		((TextView) activity.findViewById(R.id.text_address)).setText("无法获取地址");
	}
}
