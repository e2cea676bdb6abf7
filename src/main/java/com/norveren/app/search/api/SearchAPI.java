package com.norveren.app.search.api;

import android.content.Context;
import android.text.TextUtils;

import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.search.model.Suggest;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.favorite.FavoriteTable;
import com.velnovex.db.favorite.HistoryDestination;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * used to search event within app
 */
public class SearchAPI extends Observable implements Observer {

    /**
     * search type for search by keyword
     */
    public static final int SEARCH_TYPE_KEYWORD = 0;
    /**
     * search type for around search
     */
    public static final int SEARCH_TYPE_AROUND = 1;
    /**
     * default search radius, unit m
     */
    public static final int SEARCH_RADIUS_DEFAULT = 20000;
    /**
     * search bound indicate to search which district
     */
    public static final String SEARCH_BOUND_CHINA = "";
    /**
     * default search engine type
     */
    private static final int SEARCH_ENGINE_DEFAULT = 0;
    /**
     * max number within search keyword history 
     */
    private static final int SEARCH_KEYWORD_HISTORY_MAX = 20;
    /**
     * singleton instance
     */
    private static SearchAPI instance;
    /**
     * current search engine type
     */
    private int currentEngineType;
    /**
     * Set by searchRadius and searchKeyword on every call; update compares keyword results against
     * it, so only the most recent keyword request reaches observers.
     */
    private Context mContext;
    private List<String> allCategory = null;

    private int requestCode = 0;

    /**
     * Unsynced rows reported by the favorite DB plus deletions counted in memory by
     * removeFavorite, which the DB no longer holds as rows.
     */
    public long getSyncSize(Context context) {
        return DataBaseHelper.getInstance(context).getFavoriteDBManager().getSyncCoutn() + CurrentUserData.getInstance().removedFavoriteCount;
    }

    public SearchAPI(Context ctx) {
        this.mContext = ctx;
        init();
    }

    /**
     * use synchronized to avoid make instance more than once
     *
     * @return search api instance;
     */
    public static SearchAPI getInstance(Context context) {
        // The first call builds the instance and registers it with the engines; later calls never
        // rebuild it.
        if (instance == null) {
            synchronized (SearchAPI.class) {
                if (instance == null) {
                    instance = new SearchAPI(context);
                }
            }
        }
        // Every call replaces the stored context, so later engine and DB lookups use the latest
        // caller's context.
        instance.mContext = context;
        return instance;
    }

    private void init() {
        // set default engine
        currentEngineType = SEARCH_ENGINE_DEFAULT;
        // register to engine observer to receive search result
        addSearchObserver();
    }

    /**
     * Every engine getSearchEngine can return is observed here; update receives results only from
     * engines this object is registered with.
     */
    private void addSearchObserver() {
        BaiduSearchImpl.getInstance(mContext).addObserver(this);
        GaodeSearchImpl.getInstance(mContext).addObserver(this);
        DianpingSearchImpl.getInstance().addObserver(this);
        GooglePlaceSearchImpl.getInstance().addObserver(this);
        BaiduPlaceSearchImpl.getInstance().addObserver(this);
    }

    /**
     * Accepts only strictly positive coordinates below 100 and 200, so an unset (0, 0) location
     * fails. For example, 39.9, 116.4 passes, while any southern or western coordinate fails.
     */
    private boolean checkLatLng(double lat, double lng) {
        return lat > 0 && lng > 0 && lat < 100 && lng < 200;
    }

    /**
     * request keyword suggestion by keyword<br> the suggest is bound to the
     * current city
     *
     * @param requestCode request code
     *
     * @return state : 0 : request sent; 1 : keyword is null or empty string; 2 :
     * can't get city from lat.lng
     */
    public int requestKeywordSuggestion(final String keyword, final int requestCode) {
        // A return of 0 after the reverse-geocode branch means the suggestion request is still
        // pending. It is only sent from the callback, and not at all if error fires.
        int state = 0;
        // null or empty
        if (keyword == null || "".equals(keyword)) {
            state = 1;
        } else {

            // search suggest need city parameter, if current city is invalid
            // then request again
            final BaiduSearchImpl instance = BaiduSearchImpl.getInstance(mContext);
            if (CurrentUserData.getInstance().city == null || "".equals(CurrentUserData.getInstance().city)) {
                LatLng latLng = new LatLng(CurrentUserData.getInstance().currentLat, CurrentUserData.getInstance().currentLng);
                if (checkLatLng(latLng.latitude, latLng.longitude)) {
                    boolean result = instance.reverseGeocode(latLng, new BaiduSearchImpl.ReverseGeocodeListener() {

                        @Override
                        public void callback(PoiObject poiObject) {
                            // The resolved city is cached, so later calls skip reverse geocoding
                            // and query directly.
                            CurrentUserData.getInstance().city = poiObject.getCity();
                            BaiduSearchImpl.getInstance(mContext).queryKeywordSuggest(keyword, CurrentUserData.getInstance().city, requestCode);
                        }

                        @Override
                        public void error(String message) {
                        }
                    });

                    // A false result means the reverse-geocode request was not started, so no
                    // suggestion will follow.
                    if (!result) {
                        state = 2;
                    }
                } else {
                    state = 2;
                }
            } else {
                instance.queryKeywordSuggest(keyword, CurrentUserData.getInstance().city, requestCode);
                state = 0;
            }
        }
        return state;
    }

    /**
     * check if the input fit for around search
     */
    public boolean requireAroundSearch(String category) {
        boolean ret = false;

        // Loaded lazily and reloaded whenever the list is empty. Matching is exact equals, so a
        // null category never matches.
        if (allCategory == null || allCategory.size() == 0) {
            allCategory = Util.getAllSearchAround(mContext);
        }
        for (String category2 : allCategory) {
            if (category2.equals(category)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first favorite of the given type, or null when there is none.
     */
    public FavoriteTable getFavorite(String type) {
        FavoriteTable favorite = null;
        List<FavoriteTable> list = DataBaseHelper.getInstance(mContext).getFavoriteDBManager().getListByType(type);
        if (list != null && list.size() > 0) {
            favorite = list.get(0);
        }
        return favorite;
    }

    /**
     * home, company and shortCut get fixed labels and ignore any stored alias. Other types use
     * their alias, falling back to the shortcut label when it is empty.
     */
    public String getFavoriteAlias(FavoriteTable favorite) {
        String alias = "";
        String type = favorite.getType();

        if (type.equals("home")) {
            alias = "回家";
        } else if (type.equals("company")) {
            alias = "公司";
        } else if (type.equals("shortCut")) {
            alias = "快捷点";
        } else {
            alias = favorite.getAlias();
            if (TextUtils.isEmpty(alias)) {
                alias = "快捷点";
            }
        }
        return alias;
    }

    /**
     * add search keyword to list<br>
     * will drop the last entry when the list holds more than {@link SearchAPI#SEARCH_KEYWORD_HISTORY_MAX}<br>
     * newly added keyword will be at the head of list
     */
    public void addSearchKeywordHistory(String keyword, String city, String district) {
        // Nulls become empty strings so the equals calls below cannot throw, and null matches
        // empty.
        if (keyword == null) {
            keyword = "";
        }
        if (city == null) {
            city = "";
        }
        if (district == null) {
            district = "";
        }

        // remove the old one
        for (int index = 0, size = CurrentUserData.getInstance().getSearchKeywordHistory().size(); index < size; index++) {
            Suggest current = CurrentUserData.getInstance().getSearchKeywordHistory().get(index);
            if (keyword.equals(current.getSuggest()) && city.equals(current.getCity()) && district.equals(current.getDistrict())) {
                CurrentUserData.getInstance().getSearchKeywordHistory().remove(index);
                break;
            }
        }

        // if exceed {@value SearchAPI#SEARCH_KEYWORD_HISTORY_MAX} then remove
        // the last one
        int size = CurrentUserData.getInstance().getSearchKeywordHistory().size();
        // The trim runs before the insert and drops only one entry. With 20 entries nothing is
        // dropped and the add makes 21, so the list settles at MAX + 1.
        if (size > SEARCH_KEYWORD_HISTORY_MAX) {
            CurrentUserData.getInstance().getSearchKeywordHistory().remove(size - 1);
        }

        // add the newly one
        CurrentUserData.getInstance().getSearchKeywordHistory().add(0, new Suggest(keyword, city, district));
    }

    public void addFavorite(FavoriteTable favorite) {
        if (favorite != null) {
            DataBaseHelper.getInstance(mContext).getFavoriteDBManager().addOne(favorite);
        }
    }

    public void addFavorite(String type, String name, String address, double lat, double lng) {
        FavoriteTable favorite = new FavoriteTable(type, name, address, lat, lng);
        addFavorite(favorite);
    }

    public void addFavorite(String type, String alias, PoiObject poi) {
        FavoriteTable favorite = new FavoriteTable(type, alias, poi);
        addFavorite(favorite);
    }

    public void removeFavorite(String fid) {
        DataBaseHelper.getInstance(mContext).getFavoriteDBManager().deleteById(fid);
        // Counted in memory so getSyncSize still reports the deletion after the row is gone.
        CurrentUserData.getInstance().removedFavoriteCount += 1;
    }

    public FavoriteTable isFavorite(FavoriteTable table) {
        FavoriteTable result = null;
        // A typed favorite matches any stored favorite of the same type, so at most one per type
        // is found. An untyped one is matched through queryFavorite.
        if (!"".equals(table.getType())) {
            List<FavoriteTable> list = DataBaseHelper.getInstance(mContext).getFavoriteDBManager().getListByType(table.getType());
            if (list != null && list.size() > 0) {
                result = list.get(0);
            }
        } else {
            result = DataBaseHelper.getInstance(mContext).getFavoriteDBManager().queryFavorite(table);
        }

        return result;
    }

    public void addHistoryDestination(PoiObject poi) {
        // A (0, 0) location is treated as missing and is never recorded.
        if (poi.getLocation().latitude == 0 && poi.getLocation().longitude == 0) {
            return;
        }
        HistoryDestination hd = new HistoryDestination(poi);
        // remove duplicate poi history and the oldest
        List<HistoryDestination> list = DataBaseHelper.getInstance(mContext).getHistoryDBM().getAll();
        List<String> removeHids = new ArrayList<String>();
        // In getAll order, entries at index 9 and beyond are removed, as are exact matches on lat,
        // lng, name and address. That keeps at most 9 old entries, 10 after the add.
        int maxSize = 8;
        int size = 0;
        if (list != null && !list.isEmpty()) {
            for (HistoryDestination item : list) {
                if (size > maxSize || (item.getLocation().latitude == poi.getLocation().latitude && item.getLocation().longitude == poi.getLocation().longitude && item.getName().equals(poi.getName()) && item.getAddress().equals(poi.getAddress()))) {
                    removeHids.add(item.getHid());
                }
                size++;
            }
        }
        for (String hid : removeHids) {
            deleteHistoryDestinationByHid(hid);
        }
        // Added only after the deletions, so the new entry cannot match itself as a duplicate.
        DataBaseHelper.getInstance(mContext).getHistoryDBM().addOne(hd);
    }

    public void clearHistoryDestination() {
        DataBaseHelper.getInstance(mContext).getHistoryDBM().deleteAll();
    }

    public void clearFavorites() {
        try {
            // Deletes every favorite row. A failure is only printed, and removedFavoriteCount is
            // not changed, unlike removeFavorite.
            DataBaseHelper.getInstance(mContext).getFavoriteDBManager().dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteHistoryDestinationByHid(String hid) {
        DataBaseHelper.getInstance(mContext).getHistoryDBM().deleteById(hid);
    }

    /**
     * default search keyword<br>
     * will use {@link ISearch#searchForKeyword} or {@link ISearch#searchForRadius} according
     * to type
     *
     * @param searchCenter  search center when search by radius
     * @param searchCity    search bound when search by keyword
     * @param searchRadius  search radius when search by radius
     * @param searchType    create search request by searchAPI class. normal key word search or radius search
     * @param requestCode   search request code
     */
    public void search(String keyword, LatLng searchCenter, String searchCity,
                       int searchRadius, int requestCode, int searchType) {
        String city = searchCity;
        if (searchCity == null || "".equals(searchCity)) {
            city = SEARCH_BOUND_CHINA;
        }
        searchWithType(keyword, searchCenter, city, searchRadius, requestCode, searchType);
    }

    /**
     * search by center and default radius
     */
    public void searchAround(String keyword, LatLng searchCenter, String city, int requestCode) {
        searchRadius(keyword, searchCenter, SEARCH_RADIUS_DEFAULT, city, requestCode);
    }

    /**
     * @param searchCity    search bound
     *
     * @see #search(String, LatLng, String, int, int, int)
     */
    private void searchWithType(String keyword, LatLng searchCenter,
                                String searchCity, int searchRadius, int requestCode, int type) {
        // Runs for every search regardless of the current engine whenever a searchCenter is given.
        if (searchCenter != null) {
            GooglePlaceSearchImpl.getInstance().
                    setLocationPoint(searchCenter.latitude + "," + searchCenter.longitude);
        }
        if (type == SEARCH_TYPE_KEYWORD) {
            searchKeyword(keyword, searchCity, requestCode);
        } else {
            searchRadius(keyword, searchCenter, searchRadius, searchCity, requestCode);
        }
    }

    /**
     * search by center and radius
     */
    public void searchRadius(String keyword,
                             LatLng searchCenter, int radius, String searchCity, int requestCode) {
        this.requestCode = requestCode;
        String city = searchCity;
        if (searchCity == null || "".equals(searchCity)) {
            city = SEARCH_BOUND_CHINA;
        }
        getCurrentSearchEngine()
                .searchForRadius(keyword, searchCenter, city, String.valueOf(radius), requestCode);
    }

    /**
     * search by keyword
     */
    public void searchKeyword(String keyword, String searchCity, int requestCode) {
        this.requestCode = requestCode;
        String city = searchCity;
        if (searchCity == null || "".equals(searchCity)) {
            city = SEARCH_BOUND_CHINA;
        }
        getCurrentSearchEngine().searchForKeyword(keyword, city, requestCode);
    }

    /**
     * go to the page
     */
    public void goToPage(int pageNumber) {
        // Negative pages are clamped to 0; no upper bound is checked here.
        if (pageNumber < 0) {
            pageNumber = 0;
        }

        getCurrentSearchEngine().goToPage(pageNumber);
    }

    /**
     * set current engine
     */
    public void setCurrentSearchEngine(int type) {
        // Not validated; values outside 0–3 fall to the default branch of getSearchEngine.
        this.currentEngineType = type;
    }

    /**
     * Names cover the same indices 0–3 as getSearchEngine. Reports the name for the given type,
     * not necessarily the current one.
     */
    public String getCurrentSearchEngineTypeName(int type) {
        String name = "";
        switch (type) {
            case 0:
                name = "百度引擎";
                break;
            case 1:
                name = "高德引擎";
                break;
            case 2:
                name = "大众点评引擎";
                break;
            case 3:
                name = "谷歌引擎";
                break;
            default:
                name = "百度";
                break;
        }
        return name;
    }

    /**
     * get current engine type
     */
    public int getCurrentSearchEngineType() {
        return this.currentEngineType;
    }

    /**
     * get current engine
     */
    private ISearch getCurrentSearchEngine() {
        return getSearchEngine(currentEngineType);
    }

    /**
     * get the search engine by engine type
     */
    private ISearch getSearchEngine(int type) {
        ISearch search;
        switch (type) {
            case 0:
                search = BaiduSearchImpl.getInstance(mContext);
                break;
            case 1:
                search = GaodeSearchImpl.getInstance(mContext);
                break;
            case 2:
                search = DianpingSearchImpl.getInstance();
                break;
            case 3:
                search = GooglePlaceSearchImpl.getInstance();
                break;
            default:
                // Any type outside 0–3 selects BaiduPlaceSearchImpl.
                search = BaiduPlaceSearchImpl.getInstance();
                break;
        }
        return search;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications carrying anything other than SearchResultState are ignored.
        if (data instanceof SearchResultState) {
            SearchResultState state = (SearchResultState) data;
            int searchType = state.getSearchType();
            // keyword results are forwarded only for the latest request
            if (searchType == 0) {
                if (state.getRequestCode() == requestCode) {
                    // Without setChanged, Observable.notifyObservers does nothing.
                    setChanged();
                    notifyObservers(data);
                }
            } else {
                setChanged();
                notifyObservers(data);
            }
        }
    }

    public void setSyncSize() {
        // Marks favorites as synced in the DB but leaves removedFavoriteCount unchanged.
        DataBaseHelper.getInstance().getFavoriteDBManager().updateSync();
    }
}
