/*
 * Shows the results of a place search as a paged list and as numbered map markers, and starts
 * route guidance, a favorite or a home/company shortcut from a chosen result. The activity
 * registers itself as an observer of the search singleton and either shows results already held in
 * the shared SearchResultData or starts its own search. Each state it is notified of is matched
 * against the latest request code; on success the shared list is copied into searchResultData,
 * which then feeds the list adapter, the marker lists and the detail screen. Page turns go back to
 * the search singleton and return through the same observer callback. Navigation first ends any
 * running guidance, then asks the navigation fragment for a route.
 */
package com.norveren.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.dialog.EasyProgressDialog;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.DownPullRefreshListView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.map.CTBNaviFragment;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MMarker;
import cn.velnovex.edog.maps.overlay.MarkerPoiObject;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.android.maps.model.LatLng;
import com.norveren.android.navi.CTBNavi;
import com.norveren.app.main.MapMainDialogFragment;
import com.norveren.app.search.adapter.SearchResultAdapter;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.api.SearchResultData;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.view.PopupWindow;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Listens both to the search singleton, through update(), and to the title bar buttons and the map
 * popup, through onClick().
 */
public class SearchResultActivity extends CTBMapBaseActivity implements Observer, View.OnClickListener {

    /**
     * Route-calculation progress dialog. Each navigation start cancels any earlier one before
     * making a new one; mHandler and startNavi cancel it when routing fails or is refused.
     */
    private ProgressDialogUtils progress;

    /**
     * Ask-to-navigate dialog built in updateData. Any earlier one is dismissed before a new one is
     * added.
     */
    private MapMainDialogFragment mDialog;

    /**
     * True only when onCreate started the search itself. Only then do empty answers trigger a
     * retry on another engine.
     */
    private boolean bAutoSearch;

    /**
     * City used for engine 0. It starts from the intent's "city" extra and is reset by
     * searchKeyword: the given city for engine 0, empty for any other engine. The keyword fallback
     * reuses it when it cycles back to engine 0.
     */
    private String baiduCurrentCity;

    private static final int MSG_CLOSE_SWITCH_ENGINE_BAR = 0x3e9;


    /**
     * Normal or around search. update() picks the no-result path from this field, not from the
     * state it receives.
     */
    private int searchType = SEARCH_TYPE_NORMAL;

    /**
     * The "search_result_operate" extra selects one of these; it decides what a tap on a list row
     * does.
     */
    public static final int SEARCH_RESULT_OPERATE_SEARCH = 0;//普通搜索状态
    public static final int SEARCH_RESULT_OPERATE_ADD_FAVORITE = 1;//搜索添加到收藏夹状态
    public static final int SEARCH_RESULT_OPERATE_ADD_SHORTCUT = 2;//搜索设为主页或公司状态

    private int searchResultOperate;

    /**
     * Taken from the intent when results are handed over, otherwise regenerated by every
     * searchKeyword call.
     */
    private int requestCode;

    private String keyword = "";

    private String type = "";

    private String searchCity;


    private LatLng search_center;

    private TextView btn_search_result_bar_title_txt;
    private TextView tv_new_center_title;

    private ImageButton btn_search_result_bar_back;

    private RelativeLayout btn_search_result_bar_title;

    private ImageButton btn_search_result_bar_switch;

    /**
     * The single list instance behind the list, the markers and the detail screens. It is only
     * cleared and refilled, never replaced, which is why goDetail and showDetail can cast it to
     * ArrayList.
     */
    private List<PoiObject> searchResultData = new ArrayList<PoiObject>();

    /**
     * Parallel to markerResultIndexes: entry k there is the searchResultData position of marker k
     * here.
     */
    private List<MMarker> markerPoiObjects = new ArrayList<MMarker>();

    private List<Integer> markerResultIndexes = new ArrayList<Integer>();

    /**
     * Index into markerPoiObjects of the marker whose popup is shown. The previous/next actions
     * keep it within 0..size-1, which is -1 when there are no markers.
     */
    private int currentShowPopIndex;

    /**
     * Raised by searchKeyword while the current engine type is not 0, and reset on engine 0 and
     * after a final no-result. The engine fallback only runs while it is below 1.
     */
    private int searchCount;

    private PopupWindow popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Handed to the base class before super.onCreate runs.
        super.mainThreadHandler = mainThreadHandler;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Order matters here: init reads keyword and the other intent values that initTitleBar
        // shows, and initView creates the list that initMap's switchListMode shows.
        init();
        initTitleBar();
        initView();
        initMap();

        // Results were fetched by the caller and wait in SearchResultData, so they are shown
        // without a new search. The page count defaults to 1 and a missing request code is
        // replaced with a fresh random one.
        if ("main_search".equals(getIntent().getStringExtra("main_search"))) {
            int totalPage = getIntent().getIntExtra("totalPage", 1);
            requestCode = getIntent().getIntExtra("requestCode", Util.getRandomRequestCode());
            mClickByaround = getIntent().getBooleanExtra("clickByaround", false);
            reflashTitle();
            updateData(totalPage, SearchResultData.getInstance().getSearchResultData());
        } else {
            // Own search: start on engine 0 with auto fallback enabled.
            bAutoSearch = true;
            SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
            searchKeyword(keyword, searchType);
        }
    }

    /**
     * Only when opened from an around click: hides the tappable title and shows the keyword in a
     * plain centre title instead.
     */
    private void reflashTitle() {
        if (mClickByaround) {
            btn_search_result_bar_title.setVisibility(View.GONE);
            tv_new_center_title.setVisibility(View.VISIBLE);
            tv_new_center_title.setText(keyword);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops pending posts, including the 2-second delayed startNavi runnables, so no route
        // request starts after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Stops search callbacks, and detaches mHandler from the navigation fragment that
        // startNavi attached it to.
        SearchAPI.getInstance(getApplicationContext()).deleteObserver(this);
        if (CTBNaviFragment.getInstance() != null) {
            CTBNaviFragment.getInstance().setErrorOccurredHandler(null);
        }
    }

    /**
     * Registers the observer before any search runs, then resolves keyword, type, centre and city
     * from the intent with fallbacks to the current user.
     */
    private void init() {
        SearchAPI.getInstance(getApplicationContext()).addObserver(this);//添加监听类
        searchCount = 0;
        keyword = getIntent().getStringExtra("keyword");
        type = getIntent().getStringExtra("type");

        searchType = getIntent().getIntExtra("search_type", SEARCH_TYPE_NORMAL);

        search_center = (LatLng) getIntent().getParcelableExtra("search_center");
        searchCity = getIntent().getStringExtra("city");

        // With no centre in the intent, the user's current location is used, and the user's city
        // fills the city only if the intent gave none.
        if (search_center == null) {
            CurrentUserData userData = getCurrentUser();
            search_center = userData.getCurrentLocation();
            if (searchCity == null || ("").equals(searchCity)) {
                if (userData.city != null && !("").equals(userData.city)) {
                    searchCity = userData.city;
                }
            }
        }

        // A second fallback that runs whatever the centre was. The city can still be empty here;
        // searchKeyword then uses its fixed default.
        if (TextUtils.isEmpty(searchCity)) {
            searchCity = getCurrentUser().city;
        }

        searchResultOperate = getIntent().getIntExtra("search_result_operate", SEARCH_RESULT_OPERATE_SEARCH);

        //如关键字需要周边搜索，改为周边搜索
        if (isAroundKeyword(keyword)) {
            searchType = SEARCH_TYPE_AROUND;
        }

        // Page counters are 1-based.
        currentPage = 1;
        totalPage = 1;

        // Same extra as searchCity, but kept as an empty string rather than null.
        baiduCurrentCity = getIntent().getStringExtra("city");
        if (baiduCurrentCity == null) {
            baiduCurrentCity = "";
        }
    }

    private void initTitleBar() {
        btn_search_result_bar_title_txt = (TextView) findViewById(cydelor.group.R.id.btn_search_result_bar_title_txt);
        tv_new_center_title = (TextView) findViewById(R.id.tv_new_center_title);
        btn_search_result_bar_back = (ImageButton) findViewById(cydelor.group.R.id.btn_search_result_bar_back);
        btn_search_result_bar_title = (RelativeLayout) findViewById(cydelor.group.R.id.btn_search_result_bar_title);
        btn_search_result_bar_back.setOnClickListener(this);
        btn_search_result_bar_title.setOnClickListener(this);
        btn_search_result_bar_switch = (ImageButton) findViewById(cydelor.group.R.id.btn_search_result_bar_switch);
        btn_search_result_bar_switch.setOnClickListener(this);

        btn_search_result_bar_title_txt.setText(keyword);
    }

    private DownPullRefreshListView lv_search_result_list;
    private TextView mLoadMoreTextView;
    private SearchResultAdapter searchResultAdapter;
    private int currentPage;
    private int totalPage;
    private RelativeLayout footer;
    private boolean loadMore;
    private boolean loadMore1;
    private DownPullRefreshListView.OnRefreshListener mOnRefreshListener;
    private AbsListView.OnScrollListener loadMoreListener;
    private boolean loadMoreState;
    private int isUp;

    private void initView() {
        // The user's position is handed to the adapter; updateData refreshes it with updateInfo
        // before each redraw.
        LatLng currentLocation = new LatLng(getCurrentUser().currentLat, getCurrentUser().currentLng);

        initReflashView();

        // The adapter receives the same list object that updateData later clears and refills.
        searchResultAdapter = new SearchResultAdapter(SearchResultActivity.this, R.layout.view_item_search_result, currentLocation, searchResultData, onItemButtonClickListener);

        lv_search_result_list.setOnItemClickListener(resultListOnItemClickListener);
        lv_search_result_list.setAdapter(searchResultAdapter);
        removeFooter();
    }

    private void initMap() {
        // The popup lives in a container inside the map fragment's view; its clicks come back to
        // onClick.
        mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_result);
        RelativeLayout popContainer = (RelativeLayout) mapFragment.getView()
                .findViewById(R.id.rl_pop_container);
        popupWindow = new PopupWindow(mapFragment, popContainer);
        popupWindow.setOnClickListener(this);
        popupWindow.hidePopupWindow();
        // The screen starts in list mode with the map hidden.
        switchListMode();
    }

    private boolean mClickByaround = false;

    // 地图或者列表切换
    private void switchMode() {

        // Toggles by list visibility and logs a map or list event for the mode being entered.
        if (lv_search_result_list.getVisibility() == View.VISIBLE) {
            UMengClickAgent.onEvent(SearchResultActivity.this, cydelor.group.R.string.umeng_key_rout_poi_map);
            switchMapMode();
        } else {
            UMengClickAgent.onEvent(SearchResultActivity.this, cydelor.group.R.string.umeng_key_rout_poi_list);
            switchListMode();
        }
    }

    private void switchMapMode() {
        mapFragment.getView().setVisibility(View.VISIBLE);
        lv_search_result_list.setVisibility(View.GONE);
        btn_search_result_bar_switch.setImageResource(cydelor.group.R.drawable.btn_search_result_bar_list);
        // Markers are built only once the map is loaded; any later switch to map mode rebuilds
        // them from searchResultData.
        if (mapFragment.isMapLoaded()) {
            updateMapMarker();
        }
    }

    private void switchListMode() {
        mapFragment.getView().setVisibility(View.GONE);
        lv_search_result_list.setVisibility(View.VISIBLE);
        btn_search_result_bar_switch.setImageResource(cydelor.group.R.drawable.btn_search_result_bar_map);
    }

    private SearchResultAdapter.OnItemButtonClickListener onItemButtonClickListener = new SearchResultAdapter.OnItemButtonClickListener() {

        // Unlike row taps, position here indexes searchResultData directly, with no shift of one.
        // When guidance is running, the end event is sent first and the route request waits 2000
        // ms.
        @Override
        public void onItemNavigationClick(View view, View listItemView, final int position) {
            if (searchResultData != null && searchResultData.size() > position) {
                if (progress != null) {
                    progress.cancel();
                }
                progress = new ProgressDialogUtils(SearchResultActivity.this, "正在计算路线", null);
                progress.show();
                final CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
                if (naviFragment != null && naviFragment.isGuiding()) {
                    naviFragment.onEventUpdate(naviFragment.getCTBNavi(),
                            CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startNavi(searchResultData.get(position));
                        }
                    }, 2000);
                } else {
                    startNavi(searchResultData.get(position));
                }
            }
        }
    };

    private boolean isAroundKeyword(String keyword) {
        return SearchAPI.getInstance(getApplicationContext()).requireAroundSearch(keyword);
    }

    /**
     * Installed as the navigation fragment's error handler by startNavi. A route-drawing error
     * falls through to the route-dialog case, so both cancel the progress dialog and call
     * TitleBarUtils.rightEnent; closing an error navigation only cancels the dialog.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_MSG_WHAT_DRAW_ROUTE:
                    // 搜索路线出错提示
                case MAIN_MSG_WHAT_NAVI_WITH_REQUEST_ROUTE_DIALOG:
                    if (progress != null)
                        progress.cancel();
                    TitleBarUtils.rightEnent(SearchResultActivity.this);
                    break;

                case MAIN_MSG_WHAT_CLOSE_ERROR_NAVI:
                    if (progress != null)
                        progress.cancel();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * List positions are shifted down by one before indexing searchResultData, so list position 1
     * is result 0.
     */
    private AdapterView.OnItemClickListener resultListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (searchResultOperate == SEARCH_RESULT_OPERATE_ADD_FAVORITE) {
                // 跳转到“添加收藏夹”页面
                if (searchResultData != null && searchResultData.size() > (position - 1)) {
                    // An empty favorite type opens the alias screen and leaves this activity open.
                    // Any other type returns the favorite to the caller with result code 289 and
                    // finishes.
                    String favoriteType = getIntent().getStringExtra("favorite_type");
                    if (favoriteType == null) {
                        favoriteType = "";
                    }
                    FavoriteTable favorite = new FavoriteTable(favoriteType, "", searchResultData.get(position - 1));
                    if (favoriteType.equals("")) {
                        Intent favoirteAddAliasIntent = new Intent(SearchResultActivity.this, SearchFavoriteAddAliasActivity.class);
                        favoirteAddAliasIntent.putExtra("favorite", favorite);
                        startActivity(favoirteAddAliasIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("favorite", favorite);
                        setResult(289, intent);
                        finish();
                    }
                }
            } else if (searchResultOperate == SEARCH_RESULT_OPERATE_ADD_SHORTCUT) {
                // 设为主页／公司
                if (searchResultData != null && searchResultData.size() > (position - 1)) {
                    String favoriteType = getIntent().getStringExtra("favorite_type");
                    if (favoriteType == null) {
                        favoriteType = "";
                    }
                    FavoriteTable favorite = new FavoriteTable(favoriteType, "", searchResultData.get(position - 1));
                    // The shortcut is saved right away. CLEAR_TOP then returns to an existing
                    // SearchMainActivity, closing the activities above it.
                    SearchAPI.getInstance(getApplicationContext()).addFavorite(favorite);

                    Intent intent = new Intent(SearchResultActivity.this, SearchMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            } else {
                goDetail(position - 1);
            }
        }
    };

    private void changeSwitchEngineBtnBar(boolean isShow) {
    }

    /**
     * Values for searchType. Around search is also forced in init when SearchAPI says the keyword
     * requires it.
     */
    private static final int SEARCH_TYPE_NORMAL = 0;    //普通搜索
    private static final int SEARCH_TYPE_AROUND = 1;    //周边搜索

    public CTBMapBaseActivity.MainHandler mainThreadHandler = new CTBMapBaseActivity.MainHandler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    private void switchEngineUI(int engineType) {
        switch (engineType) {
            default:
                if (isFirst) {
                    isFirst = false;
                }
                break;
        }
    }


    /**
     * Fills in a fixed default city when none was resolved, then delegates.
     */
    private void searchKeyword(String keyword, int searchType) {
        removeFooter();
        if (searchCity == null || ("").equals(searchCity)) {
            searchCity = "北京";
        }

        searchKeyword(keyword, searchCity, searchType);
    }

    private void searchKeyword(String keyword, String city, int searchType) {

        // A null or empty keyword returns before any progress dialog or request.
        if (keyword == null || "".equals(keyword)) {
            return;
        }

        changeSwitchEngineBtnBar(false);
        String msg = "正在" + (searchType == SEARCH_TYPE_AROUND ? "周边" : "") + "搜索";
        // During engine fallback the dialog is already showing, so only its text is replaced.
        if (EasyProgressDialog.isShowing()) {
            EasyProgressDialog.setProgressMessage(msg);
        } else {
            EasyProgressDialog.showProgressDialog(this, msg);
        }

        // Each search starts over at page 1 of 1; update() later sets the real page count.
        currentPage = 1;
        totalPage = 1;

        // 每次搜索生成新的请求码，回调时请求码不同则不处理
        requestCode = Util.getRandomRequestCode();
        CurrentUserData currentUserData = getCurrentUser();
        if (search_center == null) {
            search_center = new LatLng(currentUserData.currentLat, currentUserData.currentLng);
        }

        // Engine 0 resets the fallback counter and remembers the city. Any other engine counts as
        // a retry. For example, engine 0 returns nothing, the fallback selects engine 1, and
        // searchKeyword counts 1, so the next empty answer ends with the no-result toast.
        if (SearchAPI.getInstance(getApplicationContext()).getCurrentSearchEngineType() == 0) {
            baiduCurrentCity = city;
            searchCount = 0;
        } else {
            baiduCurrentCity = "";
            searchCount++;
        }

        // Only normal search passes Radius and the search type; around search sends keyword,
        // centre, city and request code.
        if (searchType == SEARCH_TYPE_NORMAL) {
            SearchAPI.getInstance(getApplicationContext()).search(keyword, search_center, city, Radius, requestCode, searchType);
        } else {
            SearchAPI.getInstance(getApplicationContext()).searchAround(keyword, search_center, city, requestCode);
        }
    }

    private void removeFooter() {
    }

    /**
     * Passes the whole result list plus the chosen index, so the detail screen can page through
     * all results.
     */
    private void goDetail(int index) {
        Intent intent = new Intent(SearchResultActivity.this, SearchPoiDetailActivity.class);
        intent.setAction("view_poi_list");
        ArrayList<PoiObject> poiList = (ArrayList<PoiObject>) searchResultData;
        intent.putParcelableArrayListExtra("poi_list", poiList);
        intent.putExtra("poi_current_select_index", index);
        startActivity(intent);
    }

    /**
     * Steps back one marker, never below 0. All markers are set to z-index 3 and the chosen one to
     * 4 so it draws on top; the map then centres on it and shows its popup.
     */
    public void onMapPreviousAction() {
        currentShowPopIndex--;
        if (currentShowPopIndex < 0) {
            currentShowPopIndex = 0;
        }

        int totalNumber = markerPoiObjects.size();
        updateFragmentBtns(currentShowPopIndex, totalNumber);

        if (currentShowPopIndex >= 0 && currentShowPopIndex <= totalNumber - 1) {
            for (int i = 0; i < markerPoiObjects.size(); i++) {
                MMarker poiObject = markerPoiObjects.get(i);
                poiObject.marker.setZIndex(3);
            }
            MMarker poiObject = markerPoiObjects.get(currentShowPopIndex);
            poiObject.marker.setZIndex(4);
            mapFragment.animateTo(poiObject.marker.getPosition());
            popupWindow.showPopupWindow(poiObject);
        }
    }

    /**
     * Steps forward one marker, clamped to the last. With 3 markers at index 2, the index becomes
     * 3 and is set back to 2. With no markers it becomes -1, so the range check skips drawing.
     */
    public void onMapNextAction() {
        currentShowPopIndex++;

        if (currentShowPopIndex + 1 >= markerPoiObjects.size()) {
            currentShowPopIndex = markerPoiObjects.size() - 1;
        }

        int totalNumber = markerPoiObjects.size();

        updateFragmentBtns(currentShowPopIndex, totalNumber);
        if (currentShowPopIndex >= 0 && currentShowPopIndex <= totalNumber - 1) {
            for (int i = 0; i < markerPoiObjects.size(); i++) {
                MMarker poiObject = markerPoiObjects.get(i);
                poiObject.marker.setZIndex(3);
            }
            MMarker poiObject = markerPoiObjects.get(currentShowPopIndex);
            poiObject.marker.setZIndex(4);
            mapFragment.animateTo(poiObject.marker.getPosition());
            popupWindow.showPopupWindow(poiObject);
        }
    }

    /**
     * Sets the index one below the tapped marker so that onMapNextAction's increment lands on it
     * and reuses its display path. An unmatched marker leaves the index unchanged, so the popup
     * simply advances by one.
     */
    public void onMapSelectAction(MMarker item) {
        if (item == null) {
            return;
        }
        if (markerPoiObjects != null && !markerPoiObjects.isEmpty()) {
            for (int i = 0; i < markerPoiObjects.size(); i++) {
                MMarker poiObject = markerPoiObjects.get(i);
                if (item.marker.getId() == poiObject.marker.getId()) {
                    currentShowPopIndex = i - 1;
                    break;
                }
            }
        }
        onMapNextAction();
    }

    /**
     * Rebuilds all markers from searchResultData. A result whose marker is not added is skipped,
     * and labels count only added markers. For results A, B, C where B gets no marker,
     * markerPoiObjects holds A and C labelled 1 and 2, and markerResultIndexes holds 0 and 2.
     */
    public void updateMapMarker() {
        if (mapFragment.getOverlayManager() != null) {
            mapFragment.getOverlayManager().removePoiMMarker(markerPoiObjects);
        }
        markerPoiObjects.clear();
        markerResultIndexes.clear();
        int i = 0;
        int resultIndex = 0;
        for (PoiObject obj : searchResultData) {
            MarkerPoiObject markerPoiObject = mapFragment.getOverlayManager().didAddPoiMarker(
                    obj, Util.getPoiMarker(this, 3, i + 1));
            if (markerPoiObject != null) {
                markerPoiObjects.add(markerPoiObject);
                markerResultIndexes.add(resultIndex);
                i++;
            }
            resultIndex++;
        }
        // With no markers, the previous/next buttons and the popup are left untouched.
        if (markerPoiObjects.size() == 0) {
            return;
        }
        updateFragmentBtns(0, markerPoiObjects.size());
        if (mapFragment.getOverlayManager() != null) {
            MMarker poiObject = markerPoiObjects.get(0);
            currentShowPopIndex = 0;
            mapFragment.animateTo(poiObject.marker.getPosition());
            popupWindow.showPopupWindow(poiObject);
        } else {
            // If the overlay manager is not ready, the first popup is tried once more after 200
            // ms, and only if the manager exists by then.
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (mapFragment.getOverlayManager() != null) {
                                        MMarker poiObject = markerPoiObjects.get(0);
                                        currentShowPopIndex = 0;
                                        mapFragment.animateTo(poiObject.marker.getPosition());
                                        popupWindow.showPopupWindow(poiObject);
                                    }
                                }
                            }, 200);
        }
    }

    public void updatePopupPoint() {
        popupWindow.refreshPopPosition();
    }

    /**
     * currentShowPopIndex is a marker index; a result without a marker has none, so
     * markerResultIndexes maps it to searchResultData.
     */
    private int resultIndex(int markerIndex) {
        return markerIndex < markerResultIndexes.size() ? markerResultIndexes.get(markerIndex) : markerIndex;
    }

    public void startNavigation() {
        // currentShowPopIndex counts markers, so it is mapped to a result position before the
        // bounds check.
        if (resultIndex(currentShowPopIndex) < searchResultData.size()) {
            final PoiObject poiObject = searchResultData.get(resultIndex(currentShowPopIndex));

            if (progress != null) {
                progress.cancel();
            }
            progress = new ProgressDialogUtils(SearchResultActivity.this, "正在计算路线", null);
            progress.show();

            // Same end-guidance-then-wait-2000-ms sequence as the list's navigation button.
            final CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
            if (naviFragment != null && naviFragment.isGuiding()) {
                naviFragment.onEventUpdate(naviFragment.getCTBNavi(),
                        CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startNavi(poiObject);
                    }
                }, 2000);
            } else {
                startNavi(poiObject);
            }
        }
    }

    /**
     * Attaches mHandler first, so routing errors reported by the fragment cancel the progress
     * dialog.
     */
    private void startNavi(PoiObject dest) {
        CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
        if (naviFragment != null) {
            naviFragment.setErrorOccurredHandler(mHandler);
        }
        // A position of exactly 0,0 is taken as no location fix yet, so no route is requested.
        if (getCurrentUser().currentLat == 0.0 && getCurrentUser().currentLng == 0.0) {
            Toast.makeText(this, "正在定位中，无法启动导航...", Toast.LENGTH_SHORT).show();
            if (progress != null) progress.cancel();
        } else if (dest != null && dest.getLocation() != null && !dest.getAddress().equalsIgnoreCase("")
                && !dest.getAddress().equalsIgnoreCase(
                getString(cydelor.group.R.string.tv_searching_address))
                && !dest.getAddress().equalsIgnoreCase(
                getString(cydelor.group.R.string.tv_searching_address_error))) {
            // Destination label: the name when it is not empty, otherwise the address. The chosen
            // label and the coordinates go onto the current user.
            getCurrentUser().naviDestAddress = dest.getName().equalsIgnoreCase("")
                    ? dest.getAddress()
                    : dest.getName();
            getCurrentUser().naviDestLat = dest.getLocation().latitude;
            getCurrentUser().naviDestLng = dest.getLocation().longitude;

            SearchAPI.getInstance(getApplicationContext()).addHistoryDestination(dest);

            // 是否使用通用的路线计算方式
            boolean isCommonNavi = true;

            if (isCommonNavi) {
                // Setting defaults apply when unset: avoid congestion on, traffic rules and
                // no-highway off. The rule is time-based unless no-highway is set, which selects
                // the less-highway rule.
                boolean crowd = SettingPreferences.getSettingValue(this, "navi_away_crowd", true);
                boolean regulate = SettingPreferences.getSettingValue(this, "navi_regulate", false);
                boolean noHighSpeed = SettingPreferences.getSettingValue(this, "navi_no_high_speed", false);
                CTBNavi.CTBNaviRule naviRule = CTBNavi.CTBNaviRule.kCTBRuleTime;
                if (noHighSpeed) {
                    naviRule = CTBNavi.CTBNaviRule.kCTBRuleLessHighSpeed;
                }
                naviFragment.requestRouteWithRule(naviRule, new PoiObject(getMyLocation()), dest,
                        false, regulate, crowd);
            } else {
                naviFragment.requestRouteWithSummerCloud(new PoiObject(getMyLocation()), dest);
            }
            // statistics navi start point
            getCurrentUser().naviStartAddress = getCurrentUser().address;
            getCurrentUser().naviStartLat = getCurrentUser().currentLat;
            getCurrentUser().naviStartLng = getCurrentUser().currentLng;
            saveCurrentToDisk();
        } else {
            Toast.makeText(this, "抱歉，终点无地址信息...", Toast.LENGTH_SHORT).show();
            if (progress != null) progress.cancel();
        }
    }

    /**
     * Same as goDetail, but for the marker whose popup is shown, mapped to its result position.
     */
    public void showDetail() {
        Intent intent = new Intent(SearchResultActivity.this, SearchPoiDetailActivity.class);
        intent.setAction("view_poi_list");
        ArrayList<PoiObject> poiList = (ArrayList<PoiObject>) searchResultData;
        intent.putParcelableArrayListExtra("poi_list", poiList);
        intent.putExtra("poi_current_select_index", resultIndex(currentShowPopIndex));
        startActivity(intent);
    }

    /**
     * Handles only MSG_CLOSE_SWITCH_ENGINE_BAR, by calling changeSwitchEngineBtnBar(false).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE_SWITCH_ENGINE_BAR:
                    changeSwitchEngineBtnBar(false);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cleared by switchEngineUI after the first successful answer; updateData offers the
     * navigation dialog only while it is still true.
     */
    private boolean isFirst = true;
    /**
     * Keywords that get the fixed single result in update().
     */
    private String[] titles = new String[]{"车托帮", "车拖帮", "车托邦", "车拖邦"};

    @Override
    public void update(Observable observable, Object data) {
        // If the keyword contains any string from titles, the shared list is replaced with one
        // fixed entry, and the state is forced to code 200 with one page before the normal
        // handling below.
        if (data instanceof SearchResultState) {
            final SearchResultState state = (SearchResultState) data;
            for (String title : titles) {
                if (keyword.contains(title)) {
                    PoiObject poiObj = new PoiObject("示例出行", "示例出行科技公司", new LatLng(39.955435333240175, 116.47332824402224));
                    SearchResultData.getInstance().getSearchResultData().clear();
                    SearchResultData.getInstance().getSearchResultData().add(poiObj);
                    state.setResponseCode(200);
                    state.setObject(1);
                    if (state.getEngineType() == 0) {

                    }

                    break;
                }
            }

            // Only states whose search type is 0 are handled; states with any other value are
            // ignored here.
            if (state.getSearchType() == 0) {
                if (state.getRequestCode() != requestCode) {
                    EasyProgressDialog.cancelProgressDialog();
                    //自动搜索，切换了搜索引擎，引擎没来得及停止的回调，直接跳出
                    return;
                }
                if (state.getResponseCode() == 200) {
                    if (state.getEngineType() == 0) {

                    }
                    try {
                        // The state's object carries the total page count. If parsing or updating
                        // throws, the trace is printed and the dialog is still closed below.
                        int totalPage = Integer.valueOf(String.valueOf(state.getObject()));
                        updateData(totalPage, SearchResultData.getInstance().getSearchResultData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switchEngineUI(state.getEngineType());
                    EasyProgressDialog.cancelProgressDialog();
                } else if (state.getResponseCode() == 201) {
                    if (searchType == SEARCH_TYPE_NORMAL) {
                        processResponseKeywordSearchNoResult(state);

                    } else {
                        processResponseAroundSearchNoResult(state);
                    }
                } else if (state.getResponseCode() == 202) {
                    if (searchType == SEARCH_TYPE_NORMAL) {
                        processResponseKeywordSearchNoResult(state);
                    } else {
                        processResponseAroundSearchNoResult(state);
                    }
                } else if (state.getEngineType() == 0 && state.getResponseCode() == 204) {
                    processResponseKeywordSearchNoResult(state);
                } else {
                    EasyProgressDialog.cancelProgressDialog();
                    Toast.makeText(SearchResultActivity.this, "没有搜索到结果", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Cycles engines 0, 1, 2 and back to 0 while auto fallback is allowed. Returning to 0 reuses
     * the city remembered for engine 0. Otherwise it shows the no-result toast, closes the dialog
     * and resets the counter for the next search.
     */
    private void processResponseKeywordSearchNoResult(SearchResultState state) {
        if (bAutoSearch && searchCount < 1) {
            if (state.getEngineType() == 0) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(1);
                searchKeyword(keyword, SEARCH_TYPE_NORMAL);
            } else if (state.getEngineType() == 1) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(2);
                searchKeyword(keyword, SEARCH_TYPE_NORMAL);
            } else if (state.getEngineType() == 2) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
                searchKeyword(keyword, baiduCurrentCity, SEARCH_TYPE_NORMAL);
            }
        } else {
            Toast.makeText(SearchResultActivity.this, "没有搜索到结果", Toast.LENGTH_LONG).show();
            EasyProgressDialog.cancelProgressDialog();
            searchCount = 0;
        }
    }

    /**
     * Around-search twin of the keyword fallback. Here the return to engine 0 resolves its city
     * through searchKeyword(keyword, type), not from baiduCurrentCity.
     */
    private void processResponseAroundSearchNoResult(SearchResultState state) {
        if (bAutoSearch && searchCount < 1) {
            if (state.getEngineType() == 0) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(1);
                searchKeyword(keyword, SEARCH_TYPE_AROUND);
            } else if (state.getEngineType() == 1) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(2);
                searchKeyword(keyword, SEARCH_TYPE_AROUND);
            } else if (state.getEngineType() == 2) {
                SearchAPI.getInstance(getApplicationContext()).setCurrentSearchEngine(0);
                searchKeyword(keyword, SEARCH_TYPE_AROUND);
            }
        } else {
            Toast.makeText(SearchResultActivity.this, "没有搜索到结果", Toast.LENGTH_LONG).show();
            EasyProgressDialog.cancelProgressDialog();
            searchCount = 0;
        }
    }

    @Override
    public boolean enableLocationRequest() {
        return false;
    }

    /**
     * Re-enables paging, copies the results into the shared list instance, and redraws the list,
     * which is reset to the top, plus the markers when the map is loaded. A null list leaves the
     * results empty.
     */
    private void updateData(int totalPage, List<PoiObject> poiObjectList) {
        loadMoreState = true;

        searchResultData.clear();
        if (poiObjectList != null) {
            searchResultData.addAll(poiObjectList);
        }
        CurrentUserData currentUserData = getCurrentUser();
        LatLng currentLocation = new LatLng(currentUserData.currentLat, currentUserData.currentLng);

        this.totalPage = totalPage;
        searchResultAdapter.updateInfo(currentLocation);
        setItemList(true);

        lv_search_result_list.setSelection(0);
        if (mapFragment.isMapLoaded()) {
            updateMapMarker();
        }

        // Only for navi-type searches with at least one result, and only before the first
        // successful answer: speaks a prompt and asks whether to navigate to the first result.
        if (type != null && type.equalsIgnoreCase("navi") && searchResultData.size() > 0 && isFirst) {
            MapVoiceController.getInstance().playText("搜索成功，10秒后开始导航");
            if (mDialog != null) {
                mDialog.dismissAllowingStateLoss();
            }
            mDialog = MapMainDialogFragment.newInstance(12, new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Message 12, the same value passed to newInstance, is handled like the
                        // right button: navigate to the first result.
                        case 12:
                        case R.id.button_normal_dialog_right:
                            if (mDialog != null) {
                                mDialog.dismissAllowingStateLoss();
                            }

                            // The destination is a new PoiObject built from the first result's
                            // name, address, location and city.
                            final PoiObject destPoiObject = new PoiObject(searchResultData.get(0).getName(), searchResultData.get(0).getAddress(), searchResultData.get(0).getLocation(),
                                    "", searchResultData.get(0).getCity(), true);

                            if (progress != null) {
                                progress.cancel();
                            }
                            progress = new ProgressDialogUtils(SearchResultActivity.this, "正在计算路线", null);
                            progress.show();
                            final CTBNaviFragment naviFragment = CTBNaviFragment.getInstance();
                            if (naviFragment != null && naviFragment.isGuiding()) {
                                naviFragment.onEventUpdate(naviFragment.getCTBNavi(),
                                        CTBNavi.CTBNaviEvent.kCTBEventNavigationEnded);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startNavi(destPoiObject);
                                    }
                                }, 2000);
                            } else {
                                startNavi(destPoiObject);
                            }
                            break;

                        // The left button only dismisses; it then falls into default.
                        case R.id.button_normal_dialog_left:
                            if (mDialog != null) {
                                mDialog.dismissAllowingStateLoss();
                            }
                        default:
                            break;
                    }
                }
            });
            mDialog.setMessage("是否立即导航到" + searchResultData.get(0).getName() + "？");
            mDialog.setCancelable(false);
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            // The dialog's hash code serves as its fragment tag. commitAllowingStateLoss lets the
            // transaction go through even after state was saved.
            tran.add(mDialog, mDialog.hashCode() + "");
            tran.addToBackStack(null);
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Previous is disabled at the first marker, next at the last, and both are hidden when there
     * are fewer than two markers. Example: index 0 of 3 gives previous off, next on, both visible.
     */
    private void updateFragmentBtns(int currIndex, int size) {
        if (currIndex <= 0) {
            ((SearchResultMapFragment) mapFragment).setPreviousEnable(false);
        } else {
            ((SearchResultMapFragment) mapFragment).setPreviousEnable(true);
        }
        if (currIndex + 1 >= size) {
            ((SearchResultMapFragment) mapFragment).setNextEnable(false);
        } else {
            ((SearchResultMapFragment) mapFragment).setNextEnable(true);
        }
        if (size > 1) {
            ((SearchResultMapFragment) mapFragment).previousNextVisible(true);
        } else {
            ((SearchResultMapFragment) mapFragment).previousNextVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and the title both close the screen. poi_description and go_daohang
        // arrive from the map popup and act on the shown marker's result.
        switch (v.getId()) {
            case cydelor.group.R.id.btn_search_result_bar_back:
            case cydelor.group.R.id.btn_search_result_bar_title:
                finish();
                break;
            case cydelor.group.R.id.btn_search_result_bar_switch:
                switchMode();
                break;
            case R.id.poi_description:
                goDetail(resultIndex(currentShowPopIndex));
                break;

            case R.id.go_daohang:
                startNavigation();

            default:
                break;
        }
    }

    /**
     * Search radius passed only to normal searches.
     */
    private static final int Radius = 20000;

    private void initReflashView() {
        lv_search_result_list = (DownPullRefreshListView) findViewById(R.id.lv_search_result_list);
        // 初始化Footer
        footer = (RelativeLayout) View.inflate(this, cydelor.group.R.layout.serach_result_load_more, null);
        mLoadMoreTextView = (TextView) footer.findViewById(cydelor.group.R.id.load_text);

        // Pull-down refresh asks for the previous page.
        mOnRefreshListener = new DownPullRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        };

        loadMoreListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load the next page only when scrolling stops at the list end (loadMore), there
                // is more than one page (loadMore1), and no page request is pending
                // (loadMoreState).
                if (scrollState == SCROLL_STATE_IDLE && loadMore && loadMore1 && loadMoreState) {
                    load(false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                lv_search_result_list.setFirstItemIndex(firstVisibleItem);
                // Reaching the list end counts only when the first visible item is not 1.
                if (firstVisibleItem != 1) {
                    loadMore = (firstVisibleItem + visibleItemCount != totalItemCount) ? false : true;
                } else {
                    loadMore = false;
                }
            }
        };
        lv_search_result_list.setOnItemClickListener(resultListOnItemClickListener);
    }

    /**
     * true means pull-down (isUp 1, previous page) and false means scroll-up at the end (isUp 2,
     * next page). Without a network, the pull-down still sends the request after the toast, while
     * the scroll-up returns before sending. isUp stays set, so setItemList can move currentPage
     * once the answer arrives.
     */
    protected void load(boolean b) {

        isUp = 0;
        if (b) {
            if (!Util.isNetwork(SearchResultActivity.this)) {
                ToastUtil.showToast(SearchResultActivity.this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT);
            }
            isUp = 1;
            asynGetData(currentPage - 1);
        } else {
            isUp = 2;
            if (!Util.isNetwork(SearchResultActivity.this)) {
                ToastUtil.showToast(SearchResultActivity.this, "网络异常,请检查网络设置", Toast.LENGTH_SHORT);
                return;
            }
            mLoadMoreTextView.setText("上拉加载下一页");
            asynGetData(currentPage - 1);
        }
        // Blocks further page loads until updateData sets loadMoreState true again.
        loadMoreState = false;
    }

    /**
     * currentPage1 is the 0-based index of the page shown (currentPage is 1-based). It is moved by
     * one in the direction given by isUp, then clamped to 0..totalPage-1. With the third of three
     * pages shown (index 2) and isUp 2, the value 3 becomes 2.
     */
    private void asynGetData(int currentPage1) {
        if (isUp == 1) {
            currentPage1 -= 1;
        } else if (isUp == 2) {
            currentPage1 += 1;
        }
        loadMoreState = false;
        if (currentPage1 <= 0) {
            currentPage1 = 0;
        }
        // The upper clamp runs last, so a totalPage of 0 yields -1.
        if (currentPage1 >= totalPage - 1) {
            currentPage1 = totalPage - 1;
        }

        SearchAPI.getInstance(getApplicationContext()).goToPage(currentPage1);
    }

    /**
     * Moves the 1-based currentPage the same way asynGetData moved the request, clamped to
     * 1..totalPage. Example: page 2 of 3 with isUp 2 gives 3, and a further step stays at 3.
     */
    private void setItemList(boolean refresh) {
        if (isUp == 1) {
            currentPage--;
            if (currentPage <= 1) {
                currentPage = 1;
            }
        } else if (isUp == 2) {
            currentPage++;
            if (currentPage >= totalPage) {
                currentPage = totalPage;
            }
        }

        // Setting the adapter again also reattaches the scroll and refresh listeners; updateData
        // always takes this branch.
        if (refresh) {
            searchResultAdapter.notifyDataSetChanged();
            if (lv_search_result_list != null) {
                lv_search_result_list.setAdapter(searchResultAdapter);
                lv_search_result_list.setOnScrollListener(loadMoreListener);
                lv_search_result_list.setOnRefreshListener(mOnRefreshListener);
                lv_search_result_list.onRefreshComplete();
            }
        } else {
            searchResultAdapter.notifyDataSetChanged();
            mLoadMoreTextView.setText("上拉加载下一页");
        }

        // A single page has no load-more footer; with several pages the footer is added once. A
        // totalPage of 0 adds no footer but still sets loadMore1.
        if (totalPage == 1) {
            loadMore1 = false;
            if (lv_search_result_list != null) {
                if (lv_search_result_list.getFooterViewsCount() == 1) {
                    lv_search_result_list.removeFooterView(footer);
                }
            }
        } else {
            loadMore1 = true;
            if (lv_search_result_list != null) {
                if (lv_search_result_list.getFooterViewsCount() == 0) {
                    if (totalPage != 0) {
                        lv_search_result_list.addFooterView(footer);
                    }
                }
            }
        }

        if (lv_search_result_list != null)
            lv_search_result_list.onRefreshComplete();

        // An empty result hides the list, and the check below then calls switchListMode, which
        // shows the list again and hides the map. So an empty answer always ends in list mode.
        if (searchResultData.isEmpty()) {
            lv_search_result_list.setVisibility(View.GONE);
        } else {
            lv_search_result_list.setVisibility(View.VISIBLE);
        }

        if (lv_search_result_list.getVisibility() != View.VISIBLE) {
            switchListMode();
        }
    }
}
