/** Stand-in for the AMap search SDK's PoiSearch: asks the AMap place web API
 * (restapi.amap.com/v3/place/text, or /around with a bound; served here by the local server) and
 * answers the listener on the main thread. Codes: 0 success, 27 network error. */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.baidu.platform.comapi.search.WebSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PoiSearch {

	static final String TEXT_URL = "http://restapi.amap.com/v3/place/text";
	static final String AROUND_URL = "http://restapi.amap.com/v3/place/around";
	static final int CODE_NETWORK = 27;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int errorCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/**
		 * The isDistanceSort argument is ignored in this stub, so an around search keeps the order
		 * in which the web API returns its places. In the AMap SDK, this flag asks for results
		 * ordered by distance from the centre.
		 */
		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
		}
	}

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final Query q = query;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("keywords", q.keyword == null ? "" : q.keyword);
		params.put("types", q.category == null ? "" : q.category);
		params.put("city", q.city == null ? "" : q.city);
		if (bound != null) {
			params.put("location", bound.center.getLongitude() + "," + bound.center.getLatitude());
			params.put("radius", String.valueOf(bound.radius));
		}
		params.put("offset", String.valueOf(q.pageSize));
		params.put("page", String.valueOf(q.pageNum + 1));
		params.put("output", "json");
		params.put("key", "");
		WebSearch.get(bound != null ? AROUND_URL : TEXT_URL, params, new WebSearch.Callback() {
			@Override
			public void onResult(JSONObject json) {
				if (listener == null) {
					return;
				}
				if (json == null) {
					listener.onPoiSearched(null, CODE_NETWORK);
				} else {
					listener.onPoiSearched(toResult(q, json), 0);
				}
			}
		});
	}

	private static PoiResult toResult(Query query, JSONObject json) {
		ArrayList<PoiItem> items = new ArrayList<PoiItem>();
		JSONArray pois = "1".equals(json.optString("status")) ? json.optJSONArray("pois") : null;
		if (pois != null) {
			for (int i = 0; i < pois.length(); i++) {
				JSONObject poi = pois.optJSONObject(i);
				if (poi == null) {
					continue;
				}
				String[] lngLat = poi.optString("location", "").split(",");
				if (lngLat.length != 2) {
					continue;
				}
				LatLonPoint point;
				try {
					point = new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
				} catch (NumberFormatException e) {
					continue;
				}
				items.add(new PoiItem(point, poi.optString("name", ""), poi.optString("address", ""),
						poi.optString("adname", ""), poi.optString("tel", "")));
			}
		}
		int count = json.optInt("count", items.size());
		int size = query.pageSize > 0 ? query.pageSize : 20;
		return new PoiResult(query, items, (count + size - 1) / size);
	}
}
