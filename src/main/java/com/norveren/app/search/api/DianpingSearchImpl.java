/*
 * Queries a business-search web API over HTTP for keyword-in-city and nearby searches, and reports
 * to observers as SearchResultState with 2 as the second argument. Each search method stores its
 * keyword, city, point and radius in fields, then search() signs the parameters with
 * DianpingAPITool and fetches asynchronously. The JSON businesses are parsed into PoiObject,
 * stored in SearchResultData, and announced with a page count. goToPage rebuilds the parameters
 * from the stored fields, so it depends on an earlier search. Suggestions are not supported.
 */
package com.norveren.app.search.api;

import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.net.AsyncHttpResponseHandler;
import cn.velnovex.edog.net.NET;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.model.SearchResultState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianpingSearchImpl extends Observable implements ISearch{
	private static final String KEY = "YOUR_APP_KEY";
	private static final String SECRET = "YOUR_APP_SECRET";
	
	private static DianpingSearchImpl mDianpingSearchImpl;
	private LatLng searchCenter;

	/**
	 * Endpoint of the last search, reused by goToPage.
	 */
	private String url = "";

	/**
	 * Results per page, also used as the divisor for the page count.
	 */
	private int pageSize = 20;
	
	public static DianpingSearchImpl getInstance() {
		if (mDianpingSearchImpl == null) {
			synchronized (DianpingSearchImpl.class) {
				if (mDianpingSearchImpl == null) {
					mDianpingSearchImpl = new DianpingSearchImpl();
				}
			}
		}
		return mDianpingSearchImpl;
	}

	private int totalPageCount = 0;
	/**
	 * One-based page index sent as "page".
	 */
	private int currPage = 1;
	private int requestCode;
	private String[] point;
	private String radius;
	private String keyword = "";
	private String cityName = "";
	
	private DianpingSearchImpl() {};
	
	@Override
	public void searchForKeyword(String word, String city, int requestCode) {
		searchCenter = null;
		url = "http://api.dianping.com/v1/business/find_businesses";
		this.keyword = word;
		this.cityName = city;
		this.requestCode = requestCode;
		final Map<String,String> paramMap = new HashMap<String,String>();
		
		// A "市" in the city name is removed, so "X市" becomes "X".
		if (city != null && !"".equals(city) && city.contains("市")) {
			this.cityName = city.replace("市", "");
		}
		if(this.keyword != null && !"".equals(this.keyword)){
			this.keyword = this.keyword.trim();
			// As in BaiduSearchImpl, "A B" means city "A" and keyword "B", overriding the city
			// argument.
			if (this.keyword.contains(" ")) {
				String[] arr = this.keyword.split(" ");
				this.keyword = arr[1];
				this.cityName = arr[0];
			}
		}
		
		paramMap.put("keyword", this.keyword);// 查询搜索关键字
		currPage = 1;
		paramMap.put("page", ""+currPage);// 返回的数据结果为列表的第几页
		paramMap.put("limit", "" + pageSize);// 返回的数据结果中包含的限制个数
		paramMap.put("city", cityName);
		
		search(url, paramMap);
	}
	
	/**
	 * Builds a signed query string from the key, secret and parameters and runs the GET
	 * asynchronously; every notification happens in the response handler.
	 */
	private void search(String url, final Map<String, String> paramMap){
		String queryString = DianpingAPITool.getQueryString(KEY, SECRET, paramMap);
		NET.getAsync(url+"?"+queryString, null, new AsyncHttpResponseHandler() {  
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					String status = obj.getString("status");
					int count = obj.optInt("count");
					// A non-OK status or a zero count gives 201; optInt reads a missing count as
					// 0.
					if ("OK".equalsIgnoreCase(status) && count > 0) {
						int total_count = obj.getInt("total_count");
						// Ceiling division: a total_count of 45 with pageSize 20 gives 2 remainder
						// 5, so 3 pages, while 40 gives exactly 2.
						totalPageCount = total_count % pageSize == 0 ? total_count / pageSize : total_count / pageSize + 1;
						JSONArray array = obj.getJSONArray("businesses");
						//解析数据
						ArrayList<PoiObject> poiObjectList = new ArrayList<PoiObject>();
						for (int index = 0; index < array.length(); index++) {
							JSONObject itemObj = array.getJSONObject(index);
							// getString and getDouble throw on a missing field, so one incomplete
							// business turns the whole page into the 203 state.
							PoiObject poiObject = new PoiObject(
									itemObj.getString("name"),
									itemObj.getString("address"),
									new LatLng(itemObj.getDouble("latitude"), itemObj.getDouble("longitude")),
									itemObj.getString("telephone"),
									itemObj.getString("city"));
							if(searchCenter != null){
								SearchResultData.getInstance().sortDataByDistance(searchCenter);
							}
							poiObjectList.add(poiObject);
						}
						SearchResultData.getInstance().setSearchResultData(poiObjectList);
						if(searchCenter != null){
							SearchResultData.getInstance().sortDataByDistance(searchCenter);
						}
						setChanged();
						notifyObservers(new SearchResultState(0, 2, 200, requestCode, Integer.valueOf(totalPageCount)));
					}else{
						setChanged();
						notifyObservers(new SearchResultState(0, 2, 201, requestCode));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setChanged();
					notifyObservers(new SearchResultState(0, 2, 203, requestCode));
				}  
			}  
			 
			@Override
			public void onFailure(Throwable error, String content) {  
				setChanged();
				notifyObservers(new SearchResultState(0, 2, 202, requestCode));
			}  
		});
	}

	@Override
	public void searchForRadius(String word, String[] pt, String city,
			String radius, int requestCode) {
		url = "http://api.dianping.com/v1/business/find_businesses";
		try{
			// The radius is capped at 5000; a non-numeric value is logged and sent unchanged.
			if(Integer.valueOf(radius)>5000){
				radius = "5000";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		this.requestCode = requestCode;
		this.point = pt;
		this.radius = radius;
		this.keyword = word;
		this.cityName = city;
		// Setting searchCenter marks a nearby search, which goToPage uses to pick its parameter
		// set and search() uses to sort by distance.
		searchCenter = new LatLng(Double.valueOf(pt[0]), Double.valueOf(pt[1]));
		Map<String,String> paramMap = new HashMap<String, String>();
		
		paramMap.put("latitude", point[0]);// 纬度
		paramMap.put("longitude", point[1]);// 经度
		paramMap.put("radius", radius);// 搜索半径
		paramMap.put("sort", "7");// 排序方式
		paramMap.put("keyword", word);// 查询搜索关键字
		
		search(url, paramMap);
	}

	@Override
	public void searchForRadius(String word, LatLng center, String city,
			String radius, int requestCode) {
		searchForRadius(word, new String[]{""+center.latitude, ""+center.longitude}, city, radius, requestCode);
	}

	/**
	 * Always returns false; no request is made and observers get nothing.
	 */
	@Override
	public boolean queryKeywordSuggest(String word, String city, int requestCode) {
		return false;
	}

	@Override
	public void goToPage(int pageIndex) {
		currPage = pageIndex;
		final Map<String,String> paramMap = new HashMap<String,String>();
		// Stripping "市" here also covers cities stored by the radius search, which keeps the city
		// exactly as given.
		cityName = cityName.replace("市", "");
		// A null searchCenter means the last search was by keyword. Otherwise the nearby
		// parameters are rebuilt from point and radius, plus an offset_type that the first nearby
		// request did not send.
		if(searchCenter == null){
			paramMap.put("city", cityName);// 查询搜索城市的词条
			paramMap.put("keyword", keyword);// 查询搜索关键字
			paramMap.put("page", ""+currPage);// 返回的数据结果为列表的第几页
			paramMap.put("limit", "" + pageSize);// 返回的数据结果中包含的限制个数
		}else{
			paramMap.put("latitude", point[0]);// 纬度
			paramMap.put("longitude", point[1]);// 经度
			paramMap.put("offset_type", "1");
			paramMap.put("radius", radius);// 搜索半径
			paramMap.put("sort", "7");// 排序方式
			paramMap.put("keyword", keyword);// 查询搜索关键字
			paramMap.put("page", "" + currPage);// 返回的数据结果为列表的第几页
		}
		search(url, paramMap);
	}
	
}
