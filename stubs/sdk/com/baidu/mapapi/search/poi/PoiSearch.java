/** Stand-in for the Baidu search SDK's PoiSearch: asks the Baidu place web API
 * (api.map.baidu.com/place/v2/search, served here by the local server) and answers the listener
 * on the main thread with one page of places, BD09 coordinates as the SDK gives them. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.comapi.search.WebSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's PoiSearch, this stub has no destroy(), so the listener stays set until another
 * replaces it.
 */
public class PoiSearch {

	static final String URL = "http://api.map.baidu.com/place/v2/search";

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (option == null) {
			return false;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("query", option.keyword);
		params.put("region", option.city);
		return search(params, option.pageNum, option.pageCapacity);
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("query", option.keyword);
		params.put("location", option.location.latitude + "," + option.location.longitude);
		params.put("radius", String.valueOf(option.radius));
		return search(params, option.pageNum, option.pageCapacity);
	}

	private boolean search(Map<String, String> params, int pageNum, final int pageCapacity) {
		params.put("page_size", String.valueOf(pageCapacity));
		params.put("page_num", String.valueOf(pageNum));
		params.put("output", "json");
		params.put("ak", SDKInitializer.getApiKey());
		WebSearch.get(URL, params, new WebSearch.Callback() {
			@Override
			public void onResult(JSONObject json) {
				if (listener != null) {
					listener.onGetPoiResult(toResult(json, pageCapacity));
				}
			}
		});
		return true;
	}

	private static PoiResult toResult(JSONObject json, int pageCapacity) {
		PoiResult result = new PoiResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		JSONArray array = json.optJSONArray("results");
		// Any non-zero status comes out as RESULT_NOT_FOUND here, where the SDK has further error
		// codes such as KEY_ERROR.
		if (json.optInt("status", -1) != 0 || array == null || array.length() == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.uid = item.optString("uid", null);
			info.name = item.optString("name", null);
			info.address = item.optString("address", null);
			info.phoneNum = item.optString("telephone", null);
			JSONObject loc = item.optJSONObject("location");
			if (loc != null) {
				info.location = new LatLng(loc.optDouble("lat"), loc.optDouble("lng"));
			}
			pois.add(info);
		}
		result.pois = pois;
		int total = json.optInt("total", pois.size());
		int capacity = pageCapacity > 0 ? pageCapacity : 10;
		result.totalPageNum = (total + capacity - 1) / capacity;
		return result;
	}
}
