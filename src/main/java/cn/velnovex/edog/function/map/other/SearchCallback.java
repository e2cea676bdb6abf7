/*
 * Turns a finished keyword search into navigation. After dismissing the progress dialog, it toasts
 * on empty or failed results. Otherwise it opens SearchResultActivity with the keyword and, when
 * known, the car's position as the search centre.
 */
package cn.velnovex.edog.function.map.other;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.utils.ProgressUtil;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.SearchResultActivity;

import java.util.List;

/**
 * A keyword search found places: the app's result screen lists them (around the car), or the user
 * is told there are none.
 */
class SearchCallback implements PoiCallback {
	private final Activity activity;
	private final String keyword;

	SearchCallback(Activity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void onPoiFound(List<PoiItem> pois, int pageCount) {
		ProgressUtil.dismiss();
		// An empty list only shows a toast quoting the keyword; no screen opens.
		if (pois.isEmpty()) {
			ToastUtil.show("没有找到“" + keyword + "”", Toast.LENGTH_SHORT);
			return;
		}
		// The places found are not put in the intent; only the keyword and the optional centre are
		// passed.
		Intent intent = new Intent(activity, SearchResultActivity.class).putExtra("keyword", keyword);
		GeoPoint car = AppStore.getCurrentPoint();
		if (car != null) {
			// a() is latitude and b() longitude, both in microdegrees, so 39908000 becomes 39.908.
			// Without a car point this extra is left out.
			intent.putExtra("search_center", new LatLng(car.a() / 1E6, car.b() / 1E6));
		}
		activity.startActivity(intent);
	}

	@Override
	public void onPoiFailed() {
		ProgressUtil.dismiss();
		// A failed request also dismisses the dialog first, then shows a "network error" toast.
		ToastUtil.show("网络异常", Toast.LENGTH_SHORT);
	}
}
