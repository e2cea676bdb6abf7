/** Stand-in for the Baidu search SDK's GeoCoder: reverse geocoding through the Baidu geocoder web
 * API (api.map.baidu.com/geocoder/v2/, served here by the local server); the listener is answered
 * on the main thread. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.comapi.search.WebSearch;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {

	static final String URL = "http://api.map.baidu.com/geocoder/v2/";

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		final LatLng point = option.location;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("location", point.latitude + "," + point.longitude);
		params.put("output", "json");
		params.put("ak", SDKInitializer.getApiKey());
		WebSearch.get(URL, params, new WebSearch.Callback() {
			@Override
			public void onResult(JSONObject json) {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(toResult(json, point));
				}
			}
		});
		return true;
	}

	private static ReverseGeoCodeResult toResult(JSONObject json, LatLng point) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		JSONObject body = json == null ? null : json.optJSONObject("result");
		if (json == null) {
			result.error = SearchResult.ERRORNO.NETWORK_ERROR;
			return result;
		}
		// Any non-zero status comes out as RESULT_NOT_FOUND here, unlike the SDK's finer error
		// codes.
		if (json.optInt("status", -1) != 0 || body == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		result.address = body.optString("formatted_address", "");
		JSONObject loc = body.optJSONObject("location");
		result.location = loc != null ? new LatLng(loc.optDouble("lat"), loc.optDouble("lng")) : point;
		// Only the city of the address component is filled in this stub, while the SDK's result
		// also gives province, district, street and street number.
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		JSONObject comp = body.optJSONObject("addressComponent");
		if (comp != null) {
			detail.city = comp.optString("city", "");
		}
		result.addressDetail = detail;
		return result;
	}
}
