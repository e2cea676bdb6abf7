/*
 * Wraps the map SDK's POI, suggestion and geocoder clients and forwards their callbacks to one
 * BaiduSearchImpl.MyMKSearchListener. init must run first, since it stores that listener and
 * creates the clients every other method uses. Coordinates are converted from GCJ02 to BD09 before
 * they are sent. The last POI option is kept with its type in currOptionClass so goToPoiPage can
 * repeat the same query for another page. Poi detail and forward geocode results are ignored.
 */
package com.norveren.app.search.api;

import cn.velnovex.edog.maps.commons.MapUtils;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.norveren.android.maps.model.LatLng;

public class BaiduSearchWrap {
	private PoiSearch mPoiSearch;
	private SuggestionSearch mSuggestionSearch;
	private GeoCoder geoSearch;

	private BaiduSearchImpl.MyMKSearchListener myMKSearchListener;
	
	private PoiCitySearchOption cityOption;
	private PoiNearbySearchOption nearbyOption;
	private SuggestionSearchOption suggestionSearchOption;
	
	/**
	 * Type of the last POI option sent; goToPoiPage uses it to choose between cityOption and
	 * nearbyOption, since both can be non-null after mixed searches.
	 */
	private Class currOptionClass;

	public void init(BaiduSearchImpl.MyMKSearchListener myMKSearchListener) {
		this.myMKSearchListener = myMKSearchListener;
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
		geoSearch = GeoCoder.newInstance();
		geoSearch.setOnGetGeoCodeResultListener(geoListener);
	}

	public void poiSearchNearBy(String word, LatLng position, Integer radius) {
		// Callers pass GCJ02 and the SDK is given BD09; BaiduSearchImpl converts results back.
		position = MapUtils.GCJ02BD09(position);
		nearbyOption = new PoiNearbySearchOption().keyword(word).location(
				new com.baidu.mapapi.model.LatLng(position.latitude,
						position.longitude)).radius(radius);
		currOptionClass = PoiNearbySearchOption.class;
		mPoiSearch.searchNearby(nearbyOption);

	}

	public void poiSearchInCity(String city, String keyword) {
		cityOption = new PoiCitySearchOption().keyword(keyword).city(city);
		currOptionClass = PoiCitySearchOption.class;
		mPoiSearch.searchInCity(cityOption);
	}


	/**
	 * Applies the capacity to cityOption if one exists, otherwise to nearbyOption.
	 */
	public void setPoiPageCapacity(int pageCapacity) {
		if(cityOption != null){
			cityOption.pageCapacity(pageCapacity);
		}else if(nearbyOption != null){
			nearbyOption.pageCapacity(pageCapacity);
		}
	}

	public boolean suggestionSearch(String keyword, String city){
		 suggestionSearchOption = new SuggestionSearchOption().keyword(keyword).city(city);
		return mSuggestionSearch.requestSuggestion(suggestionSearchOption);
	}

	/**
	 * Nothing happens before the first POI search; otherwise the stored option gets the new page
	 * number and is sent again with the same keyword and area.
	 */
	public void goToPoiPage(int pageIndex) {
		if(currOptionClass != null){
			if(currOptionClass.isInstance(cityOption)){
				cityOption.pageNum(pageIndex);
				mPoiSearch.searchInCity(cityOption);
			}else if(currOptionClass.isInstance(nearbyOption)){
				nearbyOption.pageNum(pageIndex);
				mPoiSearch.searchNearby(nearbyOption);
			}
		}
	}

	/**
	 * Field initializers run before init, but myMKSearchListener is read only when a callback
	 * arrives, after init has set it.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){

		@Override
		public void onGetPoiResult(PoiResult result) {
			myMKSearchListener.onGetPoiResult(result);
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			
		}};
		
	OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener(){

		@Override
		public void onGetSuggestionResult(SuggestionResult result) {
			myMKSearchListener.onGetSuggestionResult(result);
		}};
		
		OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener(){

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				myMKSearchListener.onGetAddrResult(result);
			}};
			
			
	/**
	 * Uses the same GCJ02-to-BD09 conversion as the nearby search; the result comes back through
	 * geoListener.
	 */
	public boolean reverseGeocode(LatLng pt){
		pt = MapUtils.GCJ02BD09(pt);
		return geoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new com.baidu.mapapi.model.LatLng(pt.latitude,
				pt.longitude)));
	}
}
