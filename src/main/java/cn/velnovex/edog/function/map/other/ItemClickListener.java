/*
 * Dispatches a list click by the row's runtime type. The adapter holds either FavoritePoi or
 * PoiResult items, so anything that is not a FavoritePoi is cast to PoiResult.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;
import android.widget.AdapterView;

import cn.velnovex.edog.model.FavoritePoi;
import cn.velnovex.edog.model.PoiResult;

import com.amap.mapapi.core.PoiItem;

/**
 * A row of the point picker's list: a keyword searched before is searched again; a place found
 * becomes the point to save, under its name.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final AddPointActivity activity;

	ItemClickListener(AddPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof FavoritePoi) {
			String keyword = ((FavoritePoi) item).getKeyword();
			// The field is filled before the search so the text shown matches the keyword
			// searched.
			activity.searchInput.setText(keyword);
			activity.searchPoi(keyword, true);
		} else {
			PoiItem poi = ((PoiResult) item).getPoi();
			// The PoiItem's e() point and c() name become centerPoint and keyword, the same pair
			// KeywordSearchCallback sets.
			activity.centerPoint = poi.e();
			activity.keyword = poi.c();
			activity.statusText.setText(poi.c());
			// Hides the result list once a place has been chosen, leaving its name in statusText.
			activity.resultList.setVisibility(View.GONE);
		}
	}
}
