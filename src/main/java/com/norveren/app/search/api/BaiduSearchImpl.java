/*
 * Runs POI keyword and nearby searches, keyword suggestions and reverse geocoding through
 * BaiduSearchWrap. Search outcomes go to observers as SearchResultState objects, and addresses go
 * to a ReverseGeocodeListener. Each POI or address request stores its requestCode and arms a
 * 20-second timeout on a Handler. The inner MyMKSearchListener receives the SDK callbacks, sets
 * isReturnResult so the timeout stays silent, and drops late answers once isTimeOut is set. POI
 * hits become PoiObject entries in the SearchResultData singleton, sorted by distance from
 * searchCenter for nearby searches. One instance serves every caller, so a new request overwrites
 * the previous one's requestCode and page count.
 */
package com.norveren.app.search.api;

import android.content.Context;
import android.os.Handler;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.search.model.Suggest;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.TimerTask;

public class BaiduSearchImpl extends Observable implements ISearch{
	private static BaiduSearchImpl mBaiduSearchImpl;
	private Context mContext;
	private int totalPageCount = 0;
	/**
	 * Echoed in every notification so observers can match results; a new request replaces it even
	 * while the earlier request's results are still pending.
	 */
	private int requestCode;
	private BaiduSearchWrap mMKSearch;
	/**
	 * Set by the POI and address callbacks; the timeout task reports only while it is false, and
	 * timeoutTimer resets both flags at the start of each request.
	 */
	private boolean isReturnResult;
	private boolean isTimeOut;
	private Handler mHandler;
	private TimeoutTimerTask timeoutTimerTask;
	/**
	 * Non-null only for nearby searches; it switches on distance calculation and sorting in
	 * onGetPoiResult.
	 */
	private LatLng searchCenter;

	private ReverseGeocodeListener mReverseGeocodeListener;

	/**
	 * The Handler binds to the looper of the thread that first calls getInstance, so the timeout
	 * task runs on that thread.
	 */
	private BaiduSearchImpl(Context context) {
		mHandler = new Handler();
		timeoutTimerTask = new TimeoutTimerTask();
		mContext = context;
		init();
	}

	/**
	 * Lazily creates the single instance; the context from the first call is kept and later
	 * arguments are ignored.
	 */
	public static BaiduSearchImpl getInstance(Context context) {
		if (mBaiduSearchImpl == null) {
			synchronized (BaiduSearchImpl.class) {
				if (mBaiduSearchImpl == null) {
					mBaiduSearchImpl = new BaiduSearchImpl(context);
				}
			}
		}
		return mBaiduSearchImpl;
	}

	private void init() {
		mMKSearch = new BaiduSearchWrap();
		mMKSearch.init(new MyMKSearchListener());
		mMKSearch.setPoiPageCapacity(20);
	}

	/**
	 * Posted by timeoutTimer as a Runnable. If no callback has set isReturnResult within the
	 * delay, it sets isTimeOut so later results are discarded. It then sends the same 202 state
	 * used when there is no network.
	 */
	class TimeoutTimerTask extends TimerTask{

		@Override
		public void run() {
			if(!isReturnResult){
				isTimeOut = true;
				setChanged();
				notifyObservers(new SearchResultState(0, 0, 202, requestCode));
			}
		}
	}

	// Reports a timeout if no result arrives within 20 seconds
	private void timeoutTimer(){
		isReturnResult = false;
		isTimeOut = false;
		// Removing the pending task first means a new request restarts the 20-second window
		// instead of leaving the old deadline running.
		mHandler.removeCallbacks(timeoutTimerTask);
		mHandler.postDelayed(timeoutTimerTask, 20000L);
	}

	/**
	 * Receives reverse-geocode outcomes directly instead of through observers; only the listener
	 * from the latest online reverseGeocode call is kept.
	 */
	public interface ReverseGeocodeListener {
		public void callback(PoiObject poi);
		public void error(String msg);
	}

	@Override
	public void searchForKeyword(String word, String city, int requestCode) {
		// Without a network no search is made and observers get 202 at once.
		if (!Util.isNetwork(mContext)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 0, 202, requestCode));
		} else {
			// Clearing searchCenter turns off distance calculation and sorting for this result
			// set, and resetting totalPageCount lets the first result page set it again.
			this.searchCenter = null;
			this.totalPageCount = 0;
			this.requestCode = requestCode;
			// A null or empty keyword sends nothing and fires no notification.
			if (word != null && !"".equals(word)) {
				word = word.trim();
				// A space splits the input as "city keyword": "A B" searches "B" in city "A",
				// overriding the city argument, and tokens after the second are dropped.
				if (word.contains(" ")) {
					String[] arr = word.split(" ");
					city = arr[0];
					word = arr[1];
				}
				mMKSearch.poiSearchInCity(city, word);
				timeoutTimer();
			}
		}
	}

	@Override
	public void searchForRadius(String word, LatLng center, String city,
			String radius, int requestCode) {
		// Coordinates are turned into strings here and parsed back to doubles by the overload
		// below.
		searchForRadius(word, new String[]{""+center.latitude, ""+center.longitude}, city, radius, requestCode);
	}

	@Override
	public void searchForRadius(String word, String[] pt, String city,
			String radius, int requestCode) {
		if (!Util.isNetwork(mContext)) {
			setChanged();
			notifyObservers(new SearchResultState(0, 0, 202, requestCode));
			return;
		} else {
			timeoutTimer();
			this.totalPageCount = 0;
			this.requestCode = requestCode;
			// pt[0] is latitude and pt[1] longitude; a non-numeric coordinate or radius throws
			// NumberFormatException.
			this.searchCenter = new LatLng(Double.valueOf(pt[0]), Double.valueOf(pt[1]));
			if(word != null && !"".equals(word)){
				mMKSearch.poiSearchNearBy(word, searchCenter, Integer.valueOf(radius));
			}
		}
	}

	/**
	 * Suggestions skip the network check and the timeout. The answer arrives through
	 * onGetSuggestionResult, and the return value is the SDK's request result.
	 */
	public boolean queryKeywordSuggest(String word, String city ,int requestCode){
		this.requestCode = requestCode;
		if (word != null && !"".equals(word)) {
			return mMKSearch.suggestionSearch(word, city);
		}
		return false;
	}

	@Override
	public void goToPage(int pageIndex) {
		// Reissues the last POI query with a new page index; totalPageCount keeps the value from
		// the first page, and the current requestCode is reused.
		mMKSearch.goToPoiPage(pageIndex);
	}

	/**
	 * Returns false without calling the SDK when offline or when geoPt is null.
	 */
	public boolean reverseGeocode(LatLng geoPt, ReverseGeocodeListener listener){
		if (Util.isNetwork(mContext)) {
			this.mReverseGeocodeListener = listener;
			if(geoPt!=null){
				timeoutTimer();
				return mMKSearch.reverseGeocode(geoPt);
			}
		}
		return false;
	}

	/**
	 * Called by BaiduSearchWrap's SDK listeners; the POI and address handlers ignore anything
	 * arriving after the timeout fired.
	 */
	public class MyMKSearchListener{
		public void onGetPoiResult(PoiResult mkPoiResult) {
			if(!isTimeOut){
				isReturnResult = true;
				if (mkPoiResult != null && mkPoiResult.error == SearchResult.ERRORNO.NO_ERROR) {
					if (mkPoiResult.getAllPoi() != null && mkPoiResult.getAllPoi().size() > 0) {
						// The page count is set only on the first page of a search: a reported
						// total of 1 stays 1, and any other total N becomes N - 1, so 5 gives 4.
						if (totalPageCount == 0) {
							totalPageCount = mkPoiResult.getTotalPageNum() == 1 ? mkPoiResult.getTotalPageNum() : mkPoiResult.getTotalPageNum()- 1;
						}
						LatLng pt = null;
						if(searchCenter != null){
							pt = searchCenter;
						}
						ArrayList<PoiObject> poiObjectList = new ArrayList<PoiObject>();
						List<PoiInfo> allPoi = mkPoiResult.getAllPoi();
						for (PoiInfo mkPoiInfo : allPoi) {
							// Entries missing a location, name or address are skipped, so the list
							// can be shorter than the page.
							if (mkPoiInfo.location != null && mkPoiInfo.name != null && mkPoiInfo.address != null) {
								// The SDK returns BD09 coordinates; they are converted to GCJ02 to
								// match searchCenter, which BaiduSearchWrap converts the other way
								// before sending.
								LatLng location = MapUtils.BD092GCJ02(new LatLng(mkPoiInfo.location.latitude, mkPoiInfo.location.longitude));
								PoiObject poJect = new PoiObject(mkPoiInfo.name, mkPoiInfo.address, location, mkPoiInfo.phoneNum);
								if(pt != null){
									poJect.setDistance(MapUtils.distance(pt, location));
								}
								poiObjectList.add(poJect);
							}
						}
						// The list goes to the SearchResultData singleton; the 200 notification
						// carries only the page count.
						SearchResultData.getInstance().setSearchResultData(poiObjectList);
						if(pt != null){
							SearchResultData.getInstance().sortDataByDistance(pt);
						}
						setChanged();
						notifyObservers(new SearchResultState(0, 0, 200, requestCode, Integer.valueOf(totalPageCount)));
					} else {
						setChanged();
						notifyObservers(new SearchResultState(0, 0, 201, requestCode));
					}
				} else {
					setChanged();
					notifyObservers(new SearchResultState(0, 0, 201, requestCode));
				}
			}
		}

		public void onGetAddrResult(ReverseGeoCodeResult mkAddrResult) {
			if(!isTimeOut){
				isReturnResult = true;
				if(mReverseGeocodeListener != null){
					if(mkAddrResult != null && mkAddrResult.error == SearchResult.ERRORNO.NO_ERROR){
						// The address text fills both the name and the address of the PoiObject,
						// and the city comes from the address detail.
						PoiObject poi = new PoiObject(mkAddrResult.getAddress(), mkAddrResult.getAddress(), MapUtils.BD092GCJ02(new LatLng(mkAddrResult.getLocation().latitude, mkAddrResult.getLocation().longitude)), "", mkAddrResult.getAddressDetail().city);
						mReverseGeocodeListener.callback(poi);
					}else{
						mReverseGeocodeListener.error("");
					}
				}
			}
		}
		/**
		 * Suggestions have no timeout check. Null city and district become empty strings, and
		 * these states use 3 instead of 0 as the first argument.
		 */
		public void onGetSuggestionResult(SuggestionResult mkSuggestionResult) {
			List<Suggest> suggests = null;
			if(mkSuggestionResult != null && mkSuggestionResult.error == SearchResult.ERRORNO.NO_ERROR){
				suggests = new ArrayList<Suggest>();
				List<SuggestionResult.SuggestionInfo> allSuggestions = mkSuggestionResult.getAllSuggestions();
				if(allSuggestions != null && allSuggestions.size()>0){
					for(int i=0; i<allSuggestions.size(); i++){
						Suggest suggest = new Suggest();
						String city = allSuggestions.get(i).city;
						if(city == null){
							city = "";
						}
						String district = allSuggestions.get(i).district;
						if(district == null){
							district = "";
						}
						suggest.setCity(city);
						suggest.setDistrict(district);
						suggest.setSuggest(allSuggestions.get(i).key);
						suggests.add(suggest);
					}
				}
				// suggests is always non-null here, so only an empty list leads to 201.
				if(suggests != null && suggests.size() != 0 ){
					setChanged();
					notifyObservers(new SearchResultState(3, 0, 200, requestCode, suggests));
				}else{
					setChanged();
					notifyObservers(new SearchResultState(3, 0, 201, requestCode));
				}
			}else{
				setChanged();
				notifyObservers(new SearchResultState(3, 0, 201, requestCode));
			}
		}
	}
}
