/*
 * Sets the point picker's target from a keyword search, taking the first place found as both the
 * point and the name.
 */
package cn.velnovex.edog.function.map.other;

import cn.velnovex.edog.callback.PoiCallback;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/** The place a name stands for becomes the point to save, under that name. */
class KeywordSearchCallback implements PoiCallback {
	private final AddPointActivity activity;

	KeywordSearchCallback(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPoiFound(List<PoiItem> pois, int pageCount) {
		// Only the first result is used. An empty list leaves centerPoint, keyword and the status
		// text as they were.
		if (!pois.isEmpty()) {
			activity.centerPoint = pois.get(0).e();
			activity.keyword = pois.get(0).c();
			activity.statusText.setText(activity.keyword);
		}
	}

	@Override
	public void onPoiFailed() {
	}
}
