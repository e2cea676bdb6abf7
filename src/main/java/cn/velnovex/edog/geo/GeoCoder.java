/*
 * Puts two map SDKs behind one singleton. reverseGeocode and queryAddress get an address from
 * Baidu's reverse geocoder, and geocode uses AMap's place search. toPoiItem converts AMap places
 * into the older PoiItem class. Each call builds its own search object and listener, so calls
 * share no state, and every result goes only to the callback passed in.
 */
package cn.velnovex.edog.geo;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import cn.velnovex.edog.App;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.service.callback.AddressCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Addresses of positions (Baidu's reverse geocoder) and positions of names (the first place AMap's
 * place search finds), for the "function" screens. Answers come on the main thread.
 */
public class GeoCoder {

	private static final GeoCoder instance = new GeoCoder();

	public static GeoCoder getInstance() {
		return instance;
	}

	/** The address at a position, longitude first. */
	public void reverseGeocode(double longitude, double latitude, final AddressCallback callback) {
		// A new coder is made per call, so parallel requests each keep their own listener.
		com.baidu.mapapi.search.geocode.GeoCoder coder = com.baidu.mapapi.search.geocode.GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// A null result, an error code and an empty address all end in onFailure, so
				// onSuccess always gets a non-empty address.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAddress() == null
						|| result.getAddress().isEmpty()) {
					callback.onFailure();
				} else {
					callback.onSuccess(result.getAddress());
				}
			}
		});
		// LatLng takes latitude first, which is why the arguments are swapped back here.
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));
	}

	/** The address at a position, latitude first. */
	public void queryAddress(double latitude, double longitude, AddressCallback callback) {
		// Only reorders the arguments for callers that have latitude first.
		reverseGeocode(longitude, latitude, callback);
	}

	/** The place a name stands for: the first one the place search finds. */
	public void geocode(String name, final PoiCallback callback) {
		PoiSearch search = new PoiSearch(App.appContext, new PoiSearch.Query(name, "", ""));
		search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult result, int errorCode) {
				// Any error code other than 0 reports failure, and no list is built.
				if (errorCode != 0) {
					callback.onPoiFailed();
					return;
				}
				List<PoiItem> found = new ArrayList<PoiItem>();
				// The loop stops after the first place, so found holds 0 or 1 item and the count
				// passed always equals its size.
				for (com.amap.api.services.core.PoiItem p : result.getPois()) {
					found.add(toPoiItem(p));
					break;
				}
				callback.onPoiFound(found, found.isEmpty() ? 0 : 1);
			}

			@Override
			public void onPoiItemDetailSearched(PoiItemDetail detail, int errorCode) {
			}
		});
		search.searchPOIAsyn();
	}

	/** A place of AMap's place search as the old map SDK's PoiItem. */
	public static PoiItem toPoiItem(com.amap.api.services.core.PoiItem p) {
		LatLonPoint ll = p.getLatLonPoint();
		// Coordinates become rounded integer microdegrees; for example, latitude 39.9087 gives
		// 39908700.
		PoiItem item = new PoiItem(App.newPoiId(), new GeoPoint((int) Math.round(ll.getLatitude() * 1E6),
				(int) Math.round(ll.getLongitude() * 1E6)), p.getTitle(), p.getSnippet());
		item.setTel(p.getTel());
		return item;
	}
}
