/*
 * Loads a point-picker search's places into the activity's poiResults, wrapping each PoiItem in a
 * PoiResult, then asks the activity to show them.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.Toast;

import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.model.PoiResult;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.utils.ProgressUtil;

import com.amap.mapapi.core.PoiItem;

import java.util.List;

/** The places a keyword search of the point picker found: listed, or the user told there are none. */
class SearchCompleteCallback implements PoiCallback {
	private final AddPointActivity activity;
	private final String keyword;

	SearchCompleteCallback(AddPointActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void onPoiFound(List<PoiItem> pois, int pageCount) {
		ProgressUtil.dismiss();
		// Old results are cleared even when the new search found nothing.
		activity.poiResults.clear();
		for (PoiItem poi : pois) {
			activity.poiResults.add(new PoiResult(poi));
		}
		// showResults is also called for an empty result, before the not-found toast.
		activity.showResults();
		if (pois.isEmpty()) {
			ToastUtil.show("没有找到“" + keyword + "”", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPoiFailed() {
		// A failed request leaves poiResults as it was and shows a "network error" toast.
		ProgressUtil.dismiss();
		ToastUtil.show("网络异常", Toast.LENGTH_SHORT);
	}
}
