/*
 * Reverse-lookup callback: a found place becomes sharePoi, and then showShareMarker runs.
 */
package cn.velnovex.edog.function.map;

import cn.velnovex.edog.search.GeoSearch;

import com.amap.mapapi.core.PoiItem;

/** The place at a point tapped: it gets the share marker, from which it can be driven to. */
class SearchResultCallback implements GeoSearch.Callback {
	private final HomeActivity activity;

	SearchResultCallback(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlaceFound(PoiItem place) {
		if (place == null) {
			// A null result only shows a toast and leaves any earlier sharePoi untouched.
			activity.showToast("无法获取该位置的地址");
			return;
		}
		activity.sharePoi = place;
		activity.showShareMarker();
	}
}
