/*
 * Receives the broadcast that ends a place lookup on AddPointActivity and reads the places from
 * the activity's poiManager.
 */
package cn.velnovex.edog.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.ToastUtil;

/**
 * Answers for the home/company/shortcut screen: the place at my position becomes the place to set;
 * the places a search found go into the result list; else the user is told.
 */
class AddPointSearchReceiver extends BroadcastReceiver {

	private final AddPointActivity activity;

	AddPointSearchReceiver(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A lookup counts as found only with code 200 and a non-empty list; any other answer is
		// handled as nothing found.
		boolean found = intent.getIntExtra("code", 0) == 200 && !activity.poiManager.getPoiList().isEmpty();
		// The location flag marks a lookup of the user's own position. There the first place is
		// taken directly instead of listed.
		if (intent.getBooleanExtra("location", false)) {
			if (found) {
				PoiSearchCallback.select(activity, activity.poiManager.getPoi(0));
			} else {
				activity.addressText.setText(activity.getString(R.string.location_address_failed));
			}
		} else if (found) {
			activity.resultAdapter.setPois(activity.poiManager.getPoiList());
			activity.setViewMode(3);
		} else {
			ToastUtil.show(R.string.search_nothing_found, 3000);
		}
	}
}
