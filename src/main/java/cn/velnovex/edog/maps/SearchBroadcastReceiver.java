/*
 * Receives the broadcast that ends a place search on FavoriteSearchAcitivity and reads the places
 * from poiManager.
 */
package cn.velnovex.edog.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velnovex.edog.R;
import cn.velnovex.edog.util.ToastUtil;

/** The place search's answer: the places found go into the result list, or the user is told none were. */
class SearchBroadcastReceiver extends BroadcastReceiver {

	private final FavoriteSearchAcitivity activity;

	SearchBroadcastReceiver(FavoriteSearchAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Results count as found only with code 200 and a non-empty list; anything else gives the
		// toast.
		if (intent.getIntExtra("code", 0) == 200 && !activity.poiManager.getPoiList().isEmpty()) {
			activity.resultAdapter.setPois(activity.poiManager.getPoiList());
			// ClearClickListener sets this flag back to false.
			activity.showingResults = true;
			activity.setViewMode(3);
		} else {
			ToastUtil.show(R.string.search_nothing_found, 3000);
		}
	}
}
