/*
 * Runs Baidu place searches over HTTP as a process-wide Observable singleton. A keyword or radius
 * search builds request parameters, and the asynchronous response is parsed into PoiObject lists.
 * Every outcome, including an empty keyword or a network failure, reaches observers as a
 * SearchResultState carrying the request's code. Each parsed page is cached by zero-based page
 * index and handed to SearchResultData. goToPage serves cached pages or refetches with the last
 * search's parameters, so one of the search methods must run first.
 */
package com.norveren.app.search.api;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.net.AsyncHttpResponseHandler;
import cn.velnovex.edog.net.NET;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.model.SearchResultState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPlaceSearchImpl extends Observable implements ISearch {

	private static final String BAIDU_PLACE_SEARCH_URL = "http://api.map.baidu.com/place/v2/search";
	private static BaiduPlaceSearchImpl mBaiduPlaceSearch;
	private final String ak = "YOUR_BAIDU_AK";
	/**
	 * Code of the latest accepted search; response callbacks read this field when they fire, not
	 * the value it had at request time.
	 */
	private int requestCode = -1;

	private int totalPageCount = 1;
	private static final int pageSize = 20;
	private int currPage = 0;

	/**
	 * Pages of the current search keyed by zero-based page index; cleared at the start of each
	 * non-empty search.
	 */
	private Map<Integer, ArrayList<PoiObject>> bufferData = new HashMap<Integer, ArrayList<PoiObject>>();
	private Map<String, String> params;
	/**
	 * Set only by radius searches; when it is non-null in the response handler, distances are
	 * computed and the results sorted.
	 */
	private LatLng searchCenter; 

	private BaiduPlaceSearchImpl() {
	}

	public static BaiduPlaceSearchImpl getInstance() {
		if (mBaiduPlaceSearch == null) {
			synchronized (BaiduPlaceSearchImpl.class) {
				mBaiduPlaceSearch = new BaiduPlaceSearchImpl();
			}
		}
		return mBaiduPlaceSearch;
	}

	@Override
	public void searchForKeyword(String keyword, String city, int requestCode) {
		// Cleared first so a keyword search never leaves a radius center behind for distance
		// sorting.
		searchCenter = null;
		// An empty keyword is answered at once, without touching the cache or the stored request
		// code.
		if (keyword == null || "".equals(keyword)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 0,
					205, requestCode));
			return;
		}
		this.requestCode = requestCode;
		bufferData.clear();
		String region = city;
		if (region == null || "".equals(region)) {
			region = "全国";
		}
		params = new HashMap<String, String>();
		params.put("query", keyword);
		params.put("ak", ak);
		currPage = 0;
		params.put("page_num", String.valueOf(currPage));
		params.put("region", region);
		params.put("output", "json");
		params.put("page_size", pageSize + "");
		search(BAIDU_PLACE_SEARCH_URL, params);
	}

	@Override
	public void searchForRadius(String keyword, String[] latLng, String cityName,
			String radius, int requestCode) {
		searchCenter = null;
		if (keyword == null || "".equals(keyword)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 0,
					205, requestCode));
			return;
		}
		this.requestCode = requestCode;
		bufferData.clear();
		
		// latLng[0] is read as latitude and latLng[1] as longitude; Double.valueOf throws
		// NumberFormatException on text that is not a number.
		searchCenter = MapUtils.GCJ02BD09(new LatLng(Double.valueOf(latLng[0]), Double.valueOf(latLng[1])));
		params = new HashMap<String, String>();
		params.put("query", keyword);
		params.put("ak", ak);
		currPage = 0;
		params.put("page_num", "0");
		params.put("location", searchCenter.latitude + "," + searchCenter.longitude);
		params.put("radius", radius);
		params.put("output", "json");
		params.put("page_size", pageSize + "");
		search(BAIDU_PLACE_SEARCH_URL, params);
	}

	private void search(String url, Map<String, String> params) {
		NET.getAsync(url + "?" + getParamsStr(params), null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							if (content != null) {
								JSONObject obj = new JSONObject(content);
								// status为0代表搜索成功
								if (obj.optInt("status") == 0) { 
									JSONArray results = obj.optJSONArray("results");
									if (results.length() > 0) {
										String firstUid = results.optJSONObject(0)
												.optString("uid");
										if (firstUid != null
												&& !"".equals(firstUid)) {
											//获取结果总数
											int poiCount = obj.optInt("total");
											LatLng center = null;
											if(searchCenter != null){
												center = MapUtils.BD092GCJ02(searchCenter);
											}
											if (poiCount > 0) {
												//结果总数和每页显示的数量，决定总的页数
												totalPageCount = poiCount % pageSize == 0 ? poiCount / pageSize : poiCount / pageSize + 1;
												ArrayList<PoiObject> poiObjectList = new ArrayList<PoiObject>();
												for (int i = 0; i < results.length(); i++) {
													JSONObject jsonObj = results.getJSONObject(i);
													String poiName = jsonObj.getString("name");
													String poiAddress = jsonObj.optString("address");
													String poiTelephone = jsonObj.optString("telephone");
													JSONObject locationObj = jsonObj.optJSONObject("location");
													// Converted with BD092GCJ02, the same conversion
													// applied to the search center, so MapUtils.distance
													// gets both points through one conversion.
													LatLng location = MapUtils.BD092GCJ02(new LatLng(locationObj.optDouble("lat"), locationObj.optDouble("lng")));
													PoiObject poiObjectObj = new PoiObject(poiName, poiAddress, location,poiTelephone);
													//按距离搜索时
													if(center != null){
														poiObjectObj.setDistance(MapUtils.distance(center, location));
													}
													poiObjectList.add(poiObjectObj);
												}
												// The page is cached before being published so a
												// later goToPage to it avoids a request; sorting
												// through SearchResultData happens only for radius
												// searches.
												bufferData.put(currPage, poiObjectList);// 赋值成员变量
												SearchResultData.getInstance().setSearchResultData(bufferData.get(currPage));// 赋值全局变量
												//按距离搜索时
												if (center != null) {
													SearchResultData.getInstance().sortDataByDistance(center);
												}
												//通知观察者搜索成功
												setChanged();
												notifyObservers(new SearchResultState(0,0, 200, requestCode, totalPageCount));
											} else {// 没有搜索到结果
												setChanged();
												notifyObservers(new SearchResultState(0, 0, 201, requestCode));
											}
										} else {
											// 首条结果缺少uid
											setChanged();
											notifyObservers(new SearchResultState(0, 0, 204, requestCode));
										}
									} else {// 结果列表为空
										setChanged();
										notifyObservers(new SearchResultState(0, 0, 201, requestCode));
									}
								} else {
									setChanged();
									notifyObservers(new SearchResultState(0, 0, 201, requestCode));
								}
							} else {// Api data not returned
								setChanged();
								notifyObservers(new SearchResultState(0, 0, 203, requestCode));
							}
						} catch (JSONException e) {// Api data error
							setChanged();
							notifyObservers(new SearchResultState(0, 0, 203, requestCode));
						}
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						setChanged();
						notifyObservers(new SearchResultState(0, 0, 202,
										requestCode, totalPageCount));
					}
				});
	}

	/**
	 * Values are UTF-8 URL-encoded and pairs joined with & in HashMap iteration order, which is
	 * not fixed. For example, {query="a b"} gives "query=a+b", and an empty map gives an empty
	 * string. If encoding throws, the raw value is appended.
	 */
	public String getParamsStr(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append(entry.getKey()).append("=").append(value).append("&");
		}
		String str = sb.toString();
		if (str.endsWith("&")) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}


    @Override
    public void searchForRadius(String keyword, LatLng latLng,
            String cityName, String radius, int requestCode) {
		searchForRadius(keyword, new String[] {
                latLng.latitude + "",
                latLng.longitude + ""
        }, cityName, radius, requestCode);
	}

	@Override
	public boolean queryKeywordSuggest(String keyword, String cityName,
			int requestCode) {
		return false;
	}

	@Override
	public void goToPage(int num) {
		// num is one-based: goToPage(1) reads page 0, and anything below 1 is clamped to page 0.
		currPage = num;
		currPage--;
		if (currPage < 0) {
			currPage = 0;
		}
		// A page comes from cache only when its index is below the number of cached pages and it
		// holds results. Otherwise the last search's params are reused with a new page_num, which
		// needs a prior search to have created them.
		if (currPage < bufferData.size()) {
			List<PoiObject> resultData = bufferData.get(currPage);
			if (resultData != null && resultData.size() > 0) {
				SearchResultData.getInstance().setSearchResultData(bufferData.get(currPage));
				setChanged();
				notifyObservers(new SearchResultState(0, 0, 200, requestCode, totalPageCount));
				return;
			}
		}
		params.put("page_num", String.valueOf(currPage));
		search(BAIDU_PLACE_SEARCH_URL, params);
	}
}
