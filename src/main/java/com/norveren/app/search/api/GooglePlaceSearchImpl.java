/*
 * Runs place searches over HTTP against the Google Places text-search and nearby-search endpoints
 * and reports outcomes to observers as SearchResultState objects. Both search methods reset the
 * page cache and counters, build a parameter map, remember the endpoint in CurrentURL, and call
 * search. search sends an asynchronous GET with the URL-encoded parameters. The response handler
 * parses results into PoiObjects, caches them by page number, publishes them through
 * SearchResultData and notifies observers. A next_page_token in the response is kept and grows the
 * page count. goToPage serves cached pages directly or resends the last parameters with that
 * token.
 */
package com.norveren.app.search.api;

import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.net.AsyncHttpResponseHandler;
import cn.velnovex.edog.net.NET;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.model.SearchResultState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaceSearchImpl extends Observable implements ISearch {

	private final static String GOOGLE_SEARCH_URL = "https://maps.googleapis.com/maps/api/place/";
	private final static String KEYWORD_SEARCH_URL = GOOGLE_SEARCH_URL + "textsearch/json"; // 关键字搜索
	private final static String AROUND_SEARCH_URL = GOOGLE_SEARCH_URL + "nearbysearch/json"; // 附近搜索

	/**
	 * Sent as the key parameter on every request.
	 */
	private final String key = "YOUR_GOOGLE_PLACES_API_KEY"; // 就是API_KEY
	/**
	 * Parameters of the last search, kept so goToPage can add pagetoken and resend them.
	 */
	private Map<String, String> params;

	private static GooglePlaceSearchImpl mGooglePlaceSearch;
	private int requestCode = -1;
	/**
	 * Starts at 1 and grows by one for each response that carries a next page token.
	 */
	private int totalPageCount = 1;
	/**
	 * 1-based here; the response for a request is cached under the value this field holds when it
	 * arrives.
	 */
	private int currPage = 1;
	private String pagetoken = "";
	private String CurrentURL = "";
	/**
	 * An empty value leaves keyword searches unbounded; any other value is sent as the location
	 * parameter.
	 */
	private String locationPoint = "";
	private Map<Integer, ArrayList<PoiObject>> bufferData = new HashMap<Integer, ArrayList<PoiObject>>();

	private LatLng searchCenter;

	private GooglePlaceSearchImpl() {

	}

	public static GooglePlaceSearchImpl getInstance() {

		if (mGooglePlaceSearch == null) {
			synchronized (GooglePlaceSearchImpl.class) {
				mGooglePlaceSearch = new GooglePlaceSearchImpl();
			}
		}
		return mGooglePlaceSearch;
	}

	public String getLocationPoint() {
		return locationPoint;
	}

	public void setLocationPoint(String locationPoint) {
		this.locationPoint = locationPoint;
	}


	@Override
	public void searchForKeyword(String keyword, String city,int requestCode) {
		this.requestCode = requestCode;
		searchCenter = null;
		// An empty keyword gives code 205 before the cache is cleared, so earlier cached pages
		// remain.
		if (keyword == null || "".equals(keyword)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 3, 205, requestCode));
			return;
		}
		bufferData.clear();
		currPage = 1;
		totalPageCount = 1;
		if (city  == null) {
			city = "";
		}
		// The city is prepended directly, then a space split keeps only the second word: city ""
		// and keyword "Shanghai park" give "park".
		String keywordStr = city+keyword;
		if(keywordStr!=null &&(!"".equals(keywordStr))) {
			keywordStr=keywordStr.trim();
			if(keywordStr.contains(" ")) {
				keywordStr=keywordStr.split(" ")[1];
			}
		}

		params = new HashMap<String, String>();
		params.put("query", keywordStr);
		params.put("key", key);
		params.put("sensor", "true");
		params.put("language", "zh-CN");
		// A non-empty locationPoint adds the location, the 20000 radius and distance ranking.
		if (!"".equals(locationPoint)) {
			//只查询20000米内的POI
			params.put("radius",String.valueOf(20000));
			params.put("location", locationPoint);
			params.put("rankby", "distance");
		}
		CurrentURL = KEYWORD_SEARCH_URL;
		search(KEYWORD_SEARCH_URL, params);
	}

	@Override
	public void searchForRadius(String keyword, String[] latLng, String cityName, String radius, int requestCode) {
		this.requestCode = requestCode;
		searchCenter = null;
		if (keyword == null || "".equals(keyword)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 3,
					205, requestCode));
			return;
		}
		bufferData.clear();
		currPage = 1;
		totalPageCount = 1;

		// Bad coordinates throw NumberFormatException after the cache is already cleared.
		searchCenter = new LatLng(Double.valueOf(latLng[0]),
				Double.valueOf(latLng[1]));
		params = new HashMap<String, String>();
		params.put("key", key);
		params.put("keyword", keyword);
		params.put("sensor", "true");
		// The location is sent in "lat,lng" form, built from the array.
		params.put("location", latLng[0] + "," + latLng[1]);
		params.put("language", "zh-CN");
		params.put("rankby", "distance"); // 按距离
											// ，这时radius参数不用设置
		CurrentURL = AROUND_SEARCH_URL;
		search(AROUND_SEARCH_URL, params);
	}

	private void search(String url, Map<String, String> params) {

		String URL = url + "?" + getParamsStr(params);
		NET.getAsync(URL, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				try {
					if (content != null) {
						JSONObject obj = new JSONObject(content);
						// Any status other than "OK" gives code 203.
						if ("OK".equals(obj.get("status")))
						{
							// "notdata" is only the default meaning "absent". A first response
							// with a token raises totalPageCount to 2 and stores the token for
							// goToPage.
							if(!obj.optString("next_page_token","notdata").equals("notdata"))
							{
								totalPageCount++;
								pagetoken = obj.getString("next_page_token");
							}
							ArrayList<PoiObject> poiObjectList = new ArrayList<PoiObject>();
							JSONArray arr = obj.getJSONArray("results");
							/*
							  "formatted_address" : "1113 Mission Street, San Francisco, CA, United States", 
							"geometry" : {
			                  "location" : {
			                  "lat" : 37.7808444,
			                  "lng" : -122.4149329
			                  }
			               }, 
			               "name" : "Haru",
			               "vicinity" : "1113 Mission Street, San Francisco",
							 */
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObj = arr.getJSONObject(i);
								String poiName = jsonObj.getString("name");
								// optString returns "" for a missing key, so the address falls
								// back from address to formatted_address to vicinity.
								String poiAddress = jsonObj.optString("address");
								if ("".equals(poiAddress))
									poiAddress = jsonObj.optString("formatted_address");
								if ("".equals(poiAddress))
									poiAddress = jsonObj.optString("vicinity");
								// A missing geometry or location throws JSONException, and the
								// catch below reports 203 for the whole response.
								JSONObject locationJsonObj = jsonObj.getJSONObject("geometry").getJSONObject("location");
								LatLng location = new LatLng(locationJsonObj.getDouble("lat"),locationJsonObj.getDouble("lng"));
								
								PoiObject poiObjectObj = new PoiObject(poiName,poiAddress,location);
								if(searchCenter!=null) {
									SearchResultData.getInstance().sortDataByDistance(searchCenter);
								}
								poiObjectList.add(poiObjectObj);
							}
							// The page is cached so a later goToPage to it needs no request.
							bufferData.put(currPage, poiObjectList);
							SearchResultData.getInstance().setSearchResultData(bufferData.get(currPage));
							if(searchCenter!=null) {
								SearchResultData.getInstance().sortDataByDistance(searchCenter);
							}
							setChanged();
							notifyObservers(new SearchResultState(0,3,
									200, requestCode, totalPageCount));
						}else{
							setChanged();
							notifyObservers(new SearchResultState(0, 3,
									203, requestCode));
						}
					} else {
						setChanged();
						notifyObservers(new SearchResultState(0, 3,
								203, requestCode));
					}
				} catch (JSONException e) {
					setChanged();
					notifyObservers(new SearchResultState(0, 3,
							203, requestCode));
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Transport failures give code 202 with the current page count.
				setChanged();
				notifyObservers(new SearchResultState(0, 3,
						202, requestCode, totalPageCount));
			}
		});
	}

	// 拼接参数字符串
	public String getParamsStr(Map<String, String> map) {
		// Joins entries as key=value pairs with "&", values UTF-8 encoded in HashMap order:
		// {query: "a b"} gives "query=a+b".
		StringBuilder sb = new StringBuilder();

		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			try {
				// If encoding fails, the raw value is appended.
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append("=").append(value).append("&");
		}

		String str = sb.toString();
		// Drops the trailing "&"; an empty map yields "".
		if (str.endsWith("&")) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	@Override
	public void searchForRadius(String keyword, LatLng latLng, String cityName, String radius, int requestCode) {
		searchForRadius(keyword, new String[] { latLng.latitude + "", latLng.longitude + "" }, cityName, radius, requestCode);
	}

	@Override
	public boolean queryKeywordSuggest(String keyword, String cityName, int requestCode) {
		return false;
	}

	@Override
	public void goToPage(int num) {

		// Set before the lookup so a fetched response is cached under num.
		currPage = num;
		// A page already cached is served without a request. Otherwise the last URL and
		// parameters are sent again with the page token.
		if (bufferData.containsKey(currPage)) {
			SearchResultData.getInstance().setSearchResultData(bufferData.get(currPage));
			setChanged();
			notifyObservers(new SearchResultState(0,3,
					200, requestCode, totalPageCount));
			return;
		}
		// The token stays in params, which persist until the next search builds a new map;
		// goToPage must follow a search.
		params.put("pagetoken", pagetoken);
		search(CurrentURL, params);
	}

}
