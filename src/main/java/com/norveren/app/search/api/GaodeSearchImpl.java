/*
 * Runs point-of-interest searches through the AMap PoiSearch SDK and reports each outcome to
 * observers as a SearchResultState. Each search method checks the network, records requestCode,
 * builds a Query, attaches the one shared listener, starts an asynchronous search and arms a
 * timeout on the Handler. Whichever comes first, the listener's result or the timeout task,
 * reports. The other is then silenced through the isReturnResult and isTimeOut flags. Successful
 * pages are turned into PoiObjects and stored in SearchResultData, sorted by distance when a
 * centre is set. goToPage reuses the last query and PoiSearch, so it must follow a search whose
 * result has arrived.
 */
package com.norveren.app.search.api;

import android.content.Context;
import android.os.Handler;

import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.PoiObject;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchResultState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.TimerTask;

public class GaodeSearchImpl extends Observable implements ISearch {

    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private Context mContext;
    /**
     * Code of the latest search, echoed in the states sent by the listener, the timeout task and
     * goToPage.
     */
    private int requestCode;

    /**
     * Single shared instance; it keeps the Context from the first getInstance call, and later
     * contexts are ignored.
     */
    private static GaodeSearchImpl mGaodeSearchImpl;
    /**
     * One task is reused for every search, so reposting it replaces any timeout still pending from
     * an earlier search.
     */
    private TimeoutTimerTask timeoutTimerTask = new TimeoutTimerTask();
    private int currPage;
    private int totalPageCount;
    /**
     * Created without a Looper argument, so it binds to the thread that builds the instance, and
     * the timeout runs there.
     */
    private Handler mHandler = new Handler();
    private PoiSearch.OnPoiSearchListener poiSearchListener;
    /**
     * Set when the listener fires; the timeout task checks it and stays silent once a result has
     * arrived.
     */
    private boolean isReturnResult;
    /**
     * Set when the timeout reports first; the listener then drops the late result.
     */
    private boolean isTimeOut;
    /**
     * Null for keyword searches; set by radius searches, which enables per-item distances and
     * sorting.
     */
    private LatLng searchCenter;

    /**
     * Last successful page, read by goToPage for its page count.
     */
    private PoiResult currentPageResult;

    private GaodeSearchImpl(Context context) {
        this.mContext = context;
        init();
    }

    public static GaodeSearchImpl getInstance(Context context) {
        if (mGaodeSearchImpl == null) {
            synchronized (GaodeSearchImpl.class) {
                if (mGaodeSearchImpl == null) {
                    mGaodeSearchImpl = new GaodeSearchImpl(context);
                }
            }
        }

        return mGaodeSearchImpl;
    }

    private void init() {

        poiSearchListener = new GaodePoiSearchListener();
    }

    @Override
    public void searchForKeyword(String keyword, String city,int requestCode) {

        // Without a network, code 202 is sent at once with the argument requestCode, and no query
        // or timeout is created.
        if(!Util.isNetwork(mContext)){
            setChanged();
            notifyObservers(new SearchResultState(0, 1, 202, requestCode));
            return;
        }

        // Cleared so results of this keyword search get no distances from an earlier radius
        // search's centre.
        searchCenter = null;
        this.requestCode = requestCode;
        // After trimming, a space splits the input into city and keyword: "Beijing cafe" gives
        // city "Beijing" and keyword "cafe". With more words, "a b c" keeps only "a" and "b".
        if(keyword!=null &&(!"".equals(keyword))) {
        	keyword=keyword.trim();
        	if(keyword.contains(" ")) {
        		String[] arr = keyword.split(" ");
        		city = arr[0];
        		keyword = arr[1];
        	}
        }
        // 第一个参数表示所要搜索的关键字，第二个表示Poi搜索类型，第三个表示搜索区域表示所要在这个区域内搜索，不能为null。
        query = new PoiSearch.Query(keyword,
                "",
                city);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        // A new PoiSearch replaces the previous one, so goToPage then pages this query.
        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        poiSearch.searchPOIAsyn();

        timeoutTimer();
    }

    @Override
    public void searchForRadius(String keyword, String[] latLng, String cityName, String radius, int requestCode) {
        if(!Util.isNetwork(mContext)){
            setChanged();
            notifyObservers(new SearchResultState(0, 1, 202, requestCode));
            return;
        }
        this.requestCode = requestCode;

        // latLng[0] is the latitude and latLng[1] the longitude; non-numeric text throws
        // NumberFormatException before any query exists.
        searchCenter = new LatLng(Double.valueOf(latLng[0]),
                Double.valueOf(latLng[1]));
        // Commas become bars, e.g. "bank,atm" becomes "bank|atm".
        String newKeyword = keyword.replace(",", "|");
        query = new PoiSearch.Query(newKeyword,
                "",cityName);// 第一个参数表示所要搜索的关键字，第二个表示Poi搜索类型，第三个表示搜索区域表示所要在这个区域内搜索，不能为null。

        poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(poiSearchListener);

        // The radius string must parse as an int or NumberFormatException is thrown.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.valueOf(latLng[0]),
                Double.valueOf(latLng[1])), Integer.valueOf(radius),true));// 设置搜索区域,搜索半径
        poiSearch.searchPOIAsyn();// 开始搜索
        timeoutTimer();
    }

    @Override
    public void searchForRadius(String keyword, LatLng latLng, String cityName, String radius, int requestCode) {
        // Turns the LatLng into strings so it reuses the string-array path and its parsing.
        searchForRadius(keyword, new String[] { latLng.latitude + "", latLng.longitude + "" }, cityName, radius, requestCode);
    }

    @Override
    public boolean queryKeywordSuggest(String keyword, String cityName,int requestCode) {

        return false;
    }

    /**
     * Both flags are reset so the new search starts with neither a result nor a timeout recorded;
     * TIME_OUT is 20000 ms.
     */
    private void timeoutTimer() {
        isReturnResult = false;
        isTimeOut = false;

        mHandler.removeCallbacks(timeoutTimerTask);
        mHandler.postDelayed(timeoutTimerTask, TIME_OUT);
    }

    @Override
    public void goToPage(int num) {

        // Pages are 0-based: with a page count of 3, num 0 to 2 is fetched and num 3 gives code
        // 201. No timeout is armed here, and the flags keep their values from the last search.
        if (currentPageResult.getPageCount() - 1 >= num) {
            currPage = num;
            query.setPageNum(currPage);// 设置查后第num页
            // The result of this request arrives through the same shared listener.
            poiSearch.searchPOIAsyn();
        } else {
            setChanged();
            notifyObservers(new SearchResultState(0, 1, 201, requestCode));
        }
    }

    public class GaodePoiSearchListener implements PoiSearch.OnPoiSearchListener {

        @Override
        public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {

        }

        @Override
        public void onPoiSearched(PoiResult result, int errorCode) {

            if (isTimeOut) {
                return;
            }
            isReturnResult = true;
            if (errorCode == 0) { // 返回成功
                if (result != null && result.getQuery() != null) {

                    // Stored before checking items, so goToPage knows the page count even when
                    // this page is empty.
                    currentPageResult = result;
                    totalPageCount = result.getPageCount();
                    // 取得当前页的poiitem数据
                    ArrayList<PoiItem> poiItems = result.getPois();

                    // Only decides the branch; both non-item branches send 201.
                    List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();

                    if (poiItems != null && poiItems.size() > 0) {
                        ArrayList<PoiObject> poiObjectList = new ArrayList<PoiObject>();

                        for (PoiItem item : poiItems) {
                            LatLonPoint ll = item.getLatLonPoint();
                            LatLng latLng = new LatLng(ll.getLatitude(), ll.getLongitude());
                            // The address is the district name followed directly by the snippet,
                            // with no separator.
                            PoiObject poiObject = new PoiObject(item.getTitle(), (item.getAdName() +  item.getSnippet()),
                                    latLng, item.getTel());
                        	if(searchCenter!=null) {
                        		poiObject.setDistance(MapUtils.distance(searchCenter, latLng));
                        	}
                            poiObjectList.add(poiObject);
                        }

                        // Replaces the shared result list with this page only.
                        SearchResultData.getInstance().setSearchResultData(poiObjectList);
                        if (searchCenter != null) {
                            SearchResultData.getInstance().sortDataByDistance(searchCenter);
                        }

                        setChanged();
                        // Code 200 carries totalPageCount so observers can offer paging.
                        notifyObservers(new SearchResultState(0, 1,
                                200, requestCode, totalPageCount));

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        setChanged();
                        notifyObservers(new SearchResultState(0, 1,
                                201, requestCode));

                    } else {
                        setChanged();
                        notifyObservers(new SearchResultState(0, 1,
                                201, requestCode));
                    }
                } else {
                    setChanged();
                    notifyObservers(new SearchResultState(0, 1,
                            201, requestCode));
                }
            } else if (errorCode == 27) {
                setChanged();
                notifyObservers(new SearchResultState(0, 1,
                        202, requestCode));
            } else if (errorCode == 32) {
                setChanged();
                notifyObservers(new SearchResultState(0, 1,
                		205, requestCode));
            } else {
                setChanged();
                notifyObservers(new SearchResultState(0, 1,
                		205, requestCode));
            }
        }

    }

    /**
     * Posted to the Handler as a plain Runnable, so it runs on the Handler's thread and is never
     * scheduled on a Timer.
     */
    class TimeoutTimerTask extends TimerTask {

        @Override
        public void run() {
            // Reports only if no result came first; setting isTimeOut makes the listener discard a
            // result that arrives later.
            if (!isReturnResult) {
                isTimeOut = true;

                setChanged();
                notifyObservers(new SearchResultState(0, 1,
                        202, requestCode));
            }
        }

    }
}
