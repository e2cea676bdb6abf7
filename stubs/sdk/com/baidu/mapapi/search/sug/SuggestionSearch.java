/** Stand-in for the Baidu search SDK's SuggestionSearch: asks the Baidu place suggestion web API
 * (api.map.baidu.com/place/v2/suggestion, served here by the local server) and answers the
 * listener on the main thread. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.comapi.search.WebSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's SuggestionSearch, this stub has no destroy().
 */
public class SuggestionSearch {

	static final String URL = "http://api.map.baidu.com/place/v2/suggestion";

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/** False, and no request, without a keyword or a city (the SDK asks for both). */
	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null || option.keyword == null || option.keyword.length() == 0
				|| option.city == null || option.city.length() == 0) {
			return false;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("query", option.keyword);
		params.put("region", option.city);
		params.put("output", "json");
		params.put("ak", SDKInitializer.getApiKey());
		WebSearch.get(URL, params, new WebSearch.Callback() {
			@Override
			public void onResult(JSONObject json) {
				if (listener != null) {
					listener.onGetSuggestionResult(toResult(json));
				}
			}
		});
		return true;
	}

	private static SuggestionResult toResult(JSONObject json) {
		SuggestionResult result = new SuggestionResult();
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		JSONArray array = json.optJSONArray("result");
		if (json.optInt("status", -1) != 0 || array == null || array.length() == 0) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			// Only key, city and district are filled here; the SDK's SuggestionInfo also carries a
			// point and a uid.
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = item.optString("name", null);
			info.city = item.optString("city", null);
			info.district = item.optString("district", null);
			list.add(info);
		}
		result.suggestions = list;
		return result;
	}
}
