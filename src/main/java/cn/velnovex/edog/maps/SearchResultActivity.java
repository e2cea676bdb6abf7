/*
 * Shows keyword search results from up to four search sources, as a list and, when toggled, as
 * numbered markers on a map. onCreate reads the keyword, search type and caller code from the
 * intent, builds the views and the map, registers two broadcast receivers and starts a search on
 * the default source. Each source keeps its own cached result list with its own page and offset,
 * and showSelectedResults copies the cache for searchSource into poiList and refreshes the adapter
 * and, in map view, the markers. poiList, overlays and currentIndex share indexes, so prev/next,
 * showPoi and the save and send buttons all act on poiList.get(currentIndex). The save and send
 * buttons send the chosen place to a different screen depending on the caller code in fromSource.
 */
package cn.velnovex.edog.maps;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.adapter.SearchResultAdapter;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.map.MapOptions;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.overlay.MarkerOptions;
import cn.velnovex.edog.maps.overlay.MarkerOverlay;
import cn.velnovex.edog.maps.overlay.PopupController;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.send.SendActivity;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.PrefsHelper.PrefsStore;
import cn.velnovex.edog.util.ShareStateManager;
import cn.velnovex.edog.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity {

    /**
     * 搜索关键字
     */
    String keyword = "";
    /**
     * 搜索半径
     */
    int searchRadius = 101;
    /**
     * 当前使用的搜索源 : 1--百度, 2--高德, 3--大众, 4--谷歌
     */
    int searchSource = 1;
    /**
     * 数据列表
     */
    List<PoiObject> poiList = new ArrayList<PoiObject>();
    /**
     * 结果列表适配器
     */
    SearchResultAdapter resultAdapter;
    /**
     * 结果列表
     */
    private ListView listView;
    /**
     * 地图Fragment
     */
    MapFragment mapFragment;
    /**
     * 标题栏
     */
    private RelativeLayout titleBar;
    /**
     * 标题
     */
    TextView titleText;
    /**
     * 搜索控制栏
     */
    private LinearLayout topBar;
    /**
     * 百度数据结果
     */
    List<PoiObject> baiduResults = null;
    /**
     * 高德数据结果
     */
    List<PoiObject> gaodeResults = null;
    /**
     * 大众点评数据结果
     */
    List<PoiObject> crowdResults = null;
    /**
     * 谷歌数据结果
     */
    List<PoiObject> googleResults = null;
    /**
     * 当前结果列表当前页面
     */
    int currentPage = 1;
    /**
     * 当前结果列表页面偏移
     */
    int currentPageOffset = 0;
    /**
     * 百度页面
     */
    int baiduPage = 1;
    /**
     * 百度页面偏移
     */
    int baiduOffset = 0;
    /**
     * 高德页面
     */
    int gaodePage = 1;
    /**
     * 高德页面偏移
     */
    int gaodeOffset = 0;
    /**
     * 大众点评页面
     */
    int crowdPage = 1;
    /**
     * 大众点评页面偏移
     */
    int crowdOffset = 0;
    /**
     * 谷歌页面
     */
    int googlePage = 1;
    /**
     * 谷歌页面偏移
     */
    int googleOffset = 0;
    /**
     * 搜索结果类型
     */
    int searchType = 1001;
    /**
     * 地图控制
     */
    PopupController mapController;
    /**
     * 列表与地图切换标志，为true时隐藏地图面板，为false时在地图上添加标注
     */
    private boolean mapMode = true;
    /**
     * 搜索提示框 是否显示
     */
    boolean tipVisible = true;
    /**
     * 地图面板
     */
    private RelativeLayout mapOptionsPanel;
    /**
     * 结果信息面板
     */
    private LinearLayout resultPanel;

    /**
     * Previous/next arrows; showPoi swaps each to its disabled image when currentIndex is at the
     * first or last result.
     */
    private ImageView prevImage;
    private ImageView nextImage;

    /**
     * Source tabs whose ids are cloud_baidu, cloud_gaode, cloud_crowd and cloud_google set
     * searchSource to 1 to 4 in onClick; updateTabs gives exactly one of them its selected image.
     */
    private ImageButton baiduTab;
    private ImageButton gaodeTab;
    private ImageButton crowdTab;
    private ImageButton googleTab;
    /**
     * 广播接收器
     */
    private SearchResultReceiver searchResultReceiver;
    /**
     * Registered for the search_result_btn_instance action in registerReceivers and unregistered
     * in onDestroy, together with searchResultReceiver.
     */
    private SearchButtonReceiver buttonReceiver;
    /**
     * 搜索管理器
     */
    PoiManager searchManager;
    /**
     * 提示框
     */
    LinearLayout tipLayout;
    /**
     * 标注覆盖物列表
     */
    private List<MarkerOverlay> overlays;
    /**
     * 用于地图Fit操作的点数组
     */
    private MapPoint[] resultPoints;
    /**
     * 进度条对话框
     */
    Dialog progressDialog;
    /**
     * 计时器
     */
    private Timer hideTimer;
    /**
     * 计时任务
     */
    private TimerTask hideTask;
    /**
     * 表示当前选中标记的序号
     */
    private int currentIndex = 0;

    boolean enabled = true;
    /**
     * 从什么地方被调用
     */
    int fromSource = -1;
    /**
     * 好友列表来源
     */
    private static final int FROM_FRIEND_LIST = 6;
    /**
     * 我的收藏来源
     */
    private static final int FROM_MY_FAVORITE = 4;

    /**
     * Caller code 7: the save button stores the place unchanged and returns to FavoriteActivity,
     * unlike code 4, which renames it by favorite type first.
     */
    private static final int FROM_MY_FAVORITE_SELECT = 7;

    Handler handler = new SearchResultHandler(this);

    /**
     * The single extra marker drawn by showHighlight for the focused result; it is kept so the
     * previous one can be removed before a new one is added.
     */
    private MarkerOverlay highlightOverlay = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.search_result);
        // The intent is read before init because startSearch uses keyword and searchType; a
        // missing searchType defaults to 1001 and a missing caller code to -1, which selects the
        // default branches of the save and send buttons.
        keyword = getIntent().getStringExtra("keyword");
        searchType = getIntent().getIntExtra("searchType", 1001);
        fromSource = getIntent().getIntExtra("from", -1);
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map options are applied again on every resume, not just once in initMap.
        configureMap();
        PageTracker.onResume(this);
    }

    /**
     * 初始化操作
     */
    private void init() {
        // Order matters: the views must exist before listeners are attached, and the receivers are
        // registered before the search starts, so a broadcast sent for that search can reach this
        // activity.
        initViews();
        bindListeners();
        registerReceivers();
        startSearch();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setTitleText(R.string.search_result_title);
        setRightImage(R.drawable.parking_detail_toggle_btn_map);
        listView = (ListView) findViewById(R.id.listviews);
        titleBar = (RelativeLayout) findViewById(R.id.cloud_search_name);
        titleText = (TextView) findViewById(R.id.cloud_search_name_text);
        topBar = (LinearLayout) findViewById(R.id.cloud_top_bar);
        mapOptionsPanel = (RelativeLayout) findViewById(R.id.biaozhu_start_list_top);
        resultPanel = (LinearLayout) findViewById(R.id.cloud_result_panel);
        tipLayout = (LinearLayout) findViewById(R.id.cloud_keyword_layout);
        prevImage = (ImageView) findViewById(R.id.cloud_prev_result);
        nextImage = (ImageView) findViewById(R.id.cloud_next_result);
        baiduTab = (ImageButton) findViewById(R.id.cloud_baidu);
        gaodeTab = (ImageButton) findViewById(R.id.cloud_gaode);
        crowdTab = (ImageButton) findViewById(R.id.cloud_crowd);
        googleTab = (ImageButton) findViewById(R.id.cloud_google);

        // The adapter starts with the empty poiList; showSelectedResults and the tab handlers
        // later hand it other lists through setData.
        resultAdapter = new SearchResultAdapter(this, poiList);
        listView.setAdapter(resultAdapter);
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The map fragment is looked up from the layout by id and must be set before configureMap
        // and the zoom call run.
        mapFragment = (MapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapfragment);
        configureMap();
        // Zoom 16 is only the starting level; showPoi and the single-result fit use 17.
        mapFragment.setZoom2(16.0F);
        // On first creation poiList is still empty, so the map opens at the latitude, longitude
        // and zoom level last saved in preferences. When initMap is reached again from the map
        // toggle with results present, this restore is skipped.
        if (poiList == null || poiList.size() == 0) {
            MapPoint mp = new MapPoint(PrefsStore.getInstance(
                            this).readCoordinate("save_last_latitude"),
                            PrefsStore.getInstance(
                                            this).readCoordinate("save_last_longitude")
                            );
            mp.zoomLevel = PrefsStore.getInstance(this).readZoomLevel(
                            "save_last_zoom_level");
            mapFragment.setMapStatus2(mp);
        }

        mapFragment.setListener(new MapStateListener(this));

        RelativeLayout lineLayout = (RelativeLayout) findViewById(R.id.ll_line);
        // The popup is bound to the map fragment and the ll_line layout and starts hidden; showPoi
        // opens it over the marker of the focused result, while tab switches, the list toggle and
        // onDestroy hide it.
        mapController = new PopupController(mapFragment,
                        lineLayout);
        mapController.setOnClickListener(this);
        mapController.setSize(lineLayout.getWidth(),
                        lineLayout.getHeight());

        mapController.hide();
    }

    /**
     * 配置地图
     */
    private void configureMap() {
        // Fixed map settings: zoom and scrolling allowed; rotation, tilt, traffic and compass off;
        // scale bar shown.
        MapOptions options = new MapOptions();
        options.showTraffic = false;
        options.zoomEnabled = true;
        options.rotateEnabled = false;
        options.overlookEnabled = false;
        options.scrollEnabled = true;
        options.showScale = true;
        options.showCompass = false;
        mapFragment.applyMapOptions(options);
    }

    /**
     * 绑定组件事件处理监听器
     */
    private void bindListeners() {
        setLeftClickListener(this);
        setRightClickListener(this);
        baiduTab.setOnClickListener(this);
        gaodeTab.setOnClickListener(this);
        crowdTab.setOnClickListener(this);
        googleTab.setOnClickListener(this);
        prevImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        listView.setOnItemClickListener(new ResultItemClickListener(this));
        listView.setOnScrollListener(new ResultScrollListener(this));
        titleBar.setOnClickListener(this);
    }

    /**
     * 启动搜索
     */
    private void startSearch() {
        searchManager = new PoiManager(this);
        // The search runs only when the keyword is non-empty; otherwise no dialog, timer or tab
        // update happens and the list stays empty.
        if (!"".equals(keyword)) {
            progressDialog = new LoadingDialog(
                            this,
                            "正在用百度搜索", null);
            progressDialog.show();
            // The first search uses the manager's defaultSource, which is then copied into
            // searchSource so updateTabs highlights the matching tab.
            searchManager.search(keyword,
                            searchRadius, searchType,
                            searchManager.defaultSource);
            searchSource = searchManager.defaultSource;
            updateTabs();
            // SearchTimeoutTask runs once, 3000 ms later, on the Timer's own background thread
            // rather than the UI thread.
            hideTimer = new Timer();
            hideTask = new SearchTimeoutTask(this);
            hideTimer.schedule(hideTask, 3000);
        }
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        // Both receivers were registered with this activity in registerReceivers and must be
        // unregistered before it is destroyed.
        if (searchResultReceiver != null) {
            unregisterReceiver(searchResultReceiver);
        }
        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }
        if (mapController != null) {
            mapController.hide();
        }
        super.onDestroy();
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        searchResultReceiver = new SearchResultReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.velnovex.edog.search_result_broadcast");
        registerReceiver(searchResultReceiver, filter);

        buttonReceiver = new SearchButtonReceiver(this);
        IntentFilter buttonFilter = new IntentFilter();
        buttonFilter.addAction("cn.velnovex.edog.search_result_btn_instance");
        registerReceiver(buttonReceiver, buttonFilter);
    }

    /**
     * 展示选中数据结果
     */
    public void showSelectedResults() {
        // Copies the cached list and paging state of the selected source into the shared fields.
        // If that source's cache is still null, poiList, currentPage and currentPageOffset keep
        // their previous values.
        switch (searchSource) {
            case 1:
                if (baiduResults != null) {
                    poiList = baiduResults;
                    currentPageOffset = baiduOffset;
                    currentPage = baiduPage;
                }
                break;
            case 2:
                if (gaodeResults != null) {
                    poiList = gaodeResults;
                    currentPageOffset = gaodeOffset;
                    currentPage = gaodePage;
                }
                break;
            case 3:
                if (crowdResults != null) {
                    poiList = crowdResults;
                    currentPageOffset = crowdOffset;
                    currentPage = crowdPage;
                }
                break;
            case 4:
                if (googleResults != null) {
                    poiList = googleResults;
                    currentPageOffset = googleOffset;
                    currentPage = googlePage;
                }
                break;
        }
        // poiList is null right after a tab with no cached results is picked, and then nothing is
        // refreshed. Otherwise the focus returns to the first result, the list scrolls to the top,
        // and markers are rebuilt only while the map is showing (mapMode false). Example: with
        // searchSource 2, a cached gaode list of 10 places, gaodePage 2 and gaodeOffset 10, the
        // adapter receives that list with page 2 and offset 10.
        if (poiList != null) {
            currentIndex = 0;
            resultAdapter.setData(poiList, currentPage,
                            currentPageOffset);
            listView.setSelection(0);
            if (!mapMode) {
                addMarkers();
            }
            resultPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示地点
     * 
     * @param index 结果序号
     */
    public void showPoi(int index) {
        // Precondition: index lies in 0..poiList.size()-1, and addMarkers has built overlays from
        // this same poiList, because overlays.get(index) must be the marker for
        // poiList.get(index). The pixel center is reset to mid-screen before the map centers on
        // the place at zoom 17.
        mapFragment.setCenterToPixel2(App.instance.displayMetrics.widthPixels / 2,
                        App.instance.displayMetrics.heightPixels / 2);
        mapFragment.setZoom2(17.0F);
        mapFragment.setCenter2(poiList.get(index).point);
        // index + 1 makes the highlight number match the 1-based numbers that addMarkers gives the
        // markers.
        showHighlight(poiList.get(index), index + 1);
        mapController.show(overlays.get(index));
        // The arrow images mark the bounds: with 5 results, index 0 disables prev and index 4
        // disables next; with a single result both are disabled.
        if (index == 0) {
            prevImage.setImageResource(R.drawable.cloud_search_prev_dis);
        } else {
            prevImage.setImageResource(R.drawable.cloud_search_prev);
        }
        if (index == poiList.size() - 1) {
            nextImage.setImageResource(R.drawable.cloud_search_next_dis);
        } else {
            nextImage.setImageResource(R.drawable.cloud_search_next);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // 切换到上一个
            case R.id.cloud_prev_result:
                // Both arrows clamp instead of wrapping: at the first or last result the index
                // stays put and showPoi just refocuses the same place.
                if (currentIndex > 0) {
                    currentIndex--;
                }
                showPoi(currentIndex);
                break;
        // 切换到下一个
            case R.id.cloud_next_result:
                if (currentIndex < poiList.size() - 1) {
                    currentIndex++;
                }
                showPoi(currentIndex);
                break;
        // 打开或关闭提示面板
            case R.id.cloud_search_name:
                toggleTipBar();
                break;
        // 选择百度搜索源
            case R.id.cloud_baidu:
                // Each source tab follows the same pattern: select the tab and hide the popup,
                // then start a new search for that source if its cache is null, or show the cached
                // list again.
                searchSource = 1;
                updateTabs();
                if (mapController != null) {
                    mapController.hide();
                }
                if (baiduResults == null) {
                    // With no cache yet, the list, the result panel and the map markers are
                    // cleared, so no results from the previous source stay on screen while the new
                    // search runs.
                    poiList = null;
                    resultAdapter.setData(poiList, 0, 0);
                    resultPanel.setVisibility(View.INVISIBLE);
                    if (mapFragment != null) {
                        mapFragment.clearOverlays();
                    }
                    // One LoadingDialog is reused across searches; only its message changes for
                    // each source.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, "正在用百度搜索", null);
                    }
                    ((LoadingDialog)progressDialog).setMessage("正在用百度搜索");
                    progressDialog.show();
                    // Source number 1 is passed explicitly instead of defaultSource. This call
                    // only starts the search; showSelectedResults is the method that later puts a
                    // filled per-source list on screen.
                    searchManager.search(keyword,
                                    searchRadius, searchType,
                                    1);

                } else {
                    // showSelectedResults sets currentPage and currentPageOffset again from
                    // baiduPage and baiduOffset, so these two lines do not change the result when
                    // the cache is present.
                    currentPage = baiduPage;
                    currentPageOffset = baiduOffset;
                    showSelectedResults();
                }
                break;
        // 选择高德搜索源
            case R.id.cloud_gaode:
                searchSource = 2;
                updateTabs();
                if (mapController != null) {
                    mapController.hide();
                }
                if (gaodeResults == null) {
                    poiList = null;
                    resultAdapter.setData(poiList, 0, 0);
                    resultPanel.setVisibility(View.INVISIBLE);
                    if (mapFragment != null) {
                        mapFragment.clearOverlays();
                    }
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, "正在用高德搜索", null);
                    }
                    ((LoadingDialog)progressDialog).setMessage("正在用高德搜索");
                    progressDialog.show();
                    searchManager.search(keyword,
                                    searchRadius, searchType,
                                    2);
                } else {
                    currentPage = gaodePage;
                    currentPageOffset = gaodeOffset;
                    showSelectedResults();
                }
                break;
        // 选择大众搜索源
            case R.id.cloud_crowd:
                searchSource = 3;
                updateTabs();
                if (mapController != null) {
                    mapController.hide();
                }
                if (crowdResults == null) {
                    poiList = null;
                    resultAdapter.setData(poiList, 0, 0);
                    resultPanel.setVisibility(View.INVISIBLE);
                    if (mapFragment != null) {
                        mapFragment.clearOverlays();
                    }
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, "正在用大众点评搜索", null);
                    }
                    ((LoadingDialog)progressDialog).setMessage("正在用大众点评搜索");
                    progressDialog.show();
                    searchManager.search(keyword,
                                    searchRadius, searchType,
                                    3);
                } else {
                    currentPage = crowdPage;
                    currentPageOffset = crowdPage;
                    showSelectedResults();
                }
                break;
        // 选择谷歌搜索源
            case R.id.cloud_google:
                searchSource = 4;
                updateTabs();
                if (mapController != null) {
                    mapController.hide();
                }
                if (googleResults == null) {
                    poiList = null;
                    resultAdapter.setData(poiList, 0, 0);
                    resultPanel.setVisibility(View.INVISIBLE);
                    if (mapFragment != null) {
                        mapFragment.clearOverlays();
                    }
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(this, "正在用谷歌搜索", null);
                    }
                    ((LoadingDialog)progressDialog).setMessage("正在用谷歌搜索");
                    progressDialog.show();
                    searchManager.search(keyword,
                                    searchRadius, searchType,
                                    4);
                } else {
                    currentPage = googlePage;
                    currentPageOffset = googleOffset;
                    showSelectedResults();
                }
                break;
        // 关闭按钮
            case R.id.btn_back_cloud_search:
                finish();
                break;
        // 在地图和列表中切换
            case R.id.rightImageView:
                // mapMode true means list view with the map options panel hidden; false shows the
                // panel and the result markers.
                mapMode = !mapMode;
                if (mapMode) {

                    PageTracker.onEvent(context, R.string.search_result_map_toggle);
                    setRightImage(R.drawable.parking_detail_toggle_btn_map);
                    mapOptionsPanel.setVisibility(View.INVISIBLE);
                    if (mapController != null) {
                        mapController.hide();
                    }
                } else {

                    PageTracker.onEvent(context, R.string.search_result_list_toggle);
                    setRightImage(R.drawable.parking_detail_toggle_btn_list);
                    mapOptionsPanel.setVisibility(View.VISIBLE);
                    // The fragment is normally set in initMap during onCreate; this call runs only
                    // if that lookup left it null.
                    if (mapFragment == null) {
                        initMap();
                    }
                    // A null or empty list hides the result panel and shows the result_is_null
                    // layout as a toast for 3000 ms instead of drawing markers.
                    if (poiList == null || poiList.size() <= 0) {
                        resultPanel.setVisibility(View.INVISIBLE);
                        ToastUtil.show(
                                        R.layout.result_is_null,
                                        3000, 80,
                                        0, 240);
                    } else {
                        // Marker drawing is deferred through a posted runnable, while the panel is
                        // made visible in this same click.
                        postLayoutUpdate();
                        resultPanel.setVisibility(View.VISIBLE);
                    }
                }
                break;
        // 保存为常用地点
            case R.id.isfavoritable:
                // What the save button does depends on fromSource, the caller code read from the
                // intent's from extra. Every branch uses poiList.get(currentIndex), so a result
                // list must be present.
                switch (fromSource) {
                    case FROM_MY_FAVORITE:
                        // Caller code 4: the place takes the favoritetype extra (default 0) as its
                        // type, and the matching name from getFavoriteName, before it is saved.
                        // The activity then returns to SearchMainActivity, and
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                        // SearchMainActivity in the task.
                        poiList.get(currentIndex).favorite_type = getIntent().getIntExtra("favoritetype", 0);
                        poiList.get(currentIndex).poiName = searchManager.getFavoriteName(getIntent().getIntExtra("favoritetype", 0));
                        searchManager.saveFavorite(poiList.get(currentIndex));
                        Intent intent = new Intent(this, SearchMainActivity.class);
                        intent.putExtra("type", getIntent().getIntExtra("favoritetype", 0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case FROM_FRIEND_LIST:
                        // Caller code 6: the share state is set to 203, then the place and the
                        // from code are handed to SendActivity; the send button repeats the same
                        // steps.
                        ShareStateManager.getInstance().setState(203);
                        Map<String, Object> infoMap = new HashMap<String, Object>();
                        infoMap.put("poiObject", poiList.get(currentIndex));
                        infoMap.put("from", FROM_FRIEND_LIST);
                        searchManager.openActivity(SendActivity.class, infoMap);
                        break;
                    case FROM_MY_FAVORITE_SELECT:
                        searchManager.saveFavorite(poiList.get(currentIndex));
                        Intent intent1 = new Intent(this, FavoriteActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        finish();
                        break;
                    default:
                        // Any other caller opens the place in SearchPoiDetailActivity with
                        // isSingleMode set to true.
                        Map<String, Object> infoMap1 = new HashMap<String, Object>();
                        infoMap1.put("isSingleMode", true);
                        infoMap1.put("poiObject", poiList.get(currentIndex));
                        searchManager
                                        .openActivity(SearchPoiDetailActivity.class,
                                                        infoMap1);
                        break;
                }
                break;
        // 当前界面的发送
            case R.id.sendable_main:
                switch (fromSource) {
                    case FROM_FRIEND_LIST:
                        ShareStateManager.getInstance().setState(203);
                        Map<String, Object> infoMap = new HashMap<String, Object>();
                        infoMap.put("poiObject", poiList.get(currentIndex));
                        infoMap.put("from", FROM_FRIEND_LIST);
                        searchManager.openActivity(SendActivity.class, infoMap);
                        break;
                    default:
                        // Callers other than the friend list hand the focused place to the
                        // manager's sendPoi.
                        searchManager.sendPoi(poiList.get(currentIndex));
                        break;
                }
                break;
        }
    }

    /**
     * 延迟更新地图标注
     */
    private void postLayoutUpdate() {
        // The runnable is queued on the looper of the calling thread (the UI thread for clicks)
        // with a 1 ms delay, so it runs only after this click handler has returned.
        new Handler().postDelayed(new ResultLayoutRunnable(this), 1);
    }

    /**
     * 添加覆盖物
     */
    final void addMarkers() {
        // overlays is created on first use and reused after that; both it and the map's overlays
        // are cleared first, so markers from an earlier list or source do not remain.
        if (overlays == null) {
            overlays = new ArrayList<MarkerOverlay>();
        }
        overlays.clear();
        mapFragment.clearOverlays();
        int count = 0;
        // count starts at 1, so the marker for poiList.get(i) is numbered i + 1 and stored at
        // overlays index i; showPoi and showHighlight depend on that alignment.
        for (PoiObject poi : poiList) {
            count++;
            MarkerOptions icon2 = new MarkerOptions();
            icon2.icon = new BitmapDrawable(DistanceFormatter
                            .createMarkerIcon(this,
                                            2,
                                            count));
            icon2.point = poi.point;
            icon2.title = poi.poiName;
            icon2.snippet = poi.address;

            MarkerOverlay marker = new MarkerOverlay(icon2);
            mapFragment.addOverlayItem(marker);
            overlays.add(marker);
        }
        fitMapToResults();
    }

    /**
     * 适应地图到结果显示范围
     */
    private void fitMapToResults() {
        // With two or more results, the map zooms to the bounds that DistanceFormatter.getBounds
        // computes from all result points. With exactly one result it centers on that result at
        // zoom 17, and with none or a null list the view is left unchanged.
        if (poiList != null && poiList.size() > 1) {
            resultPoints = new MapPoint[poiList.size()];
            for (int i = 0; i < poiList.size(); i++) {
                resultPoints[i] = poiList.get(i).point;
            }
            MapPoint[] bounds = DistanceFormatter.getBounds(resultPoints);
            mapFragment.setCenterToPixel2(App.instance.displayMetrics.widthPixels / 2,
                            App.instance.displayMetrics.heightPixels / 2);
            mapFragment.zoomToFit(bounds[0], bounds[1]);
        } else if (poiList != null && poiList.size() > 0) {
            mapFragment.setZoom2(17.0F);
            mapFragment.setCenterToPixel2(App.instance.displayMetrics.widthPixels / 2,
                            App.instance.displayMetrics.heightPixels / 2);
            mapFragment.setCenter2(poiList.get(0).point);
        }
    }

    /**
     * 切换提示框
     */
    private void toggleTipBar() {
        // Showing the tip box also schedules TipHideTask to run once after 3000 ms, and hiding it
        // cancels hideTimer. The title icons are set the same way in both branches: a down arrow
        // on the right, plus an up arrow on the left for source 3.
        tipVisible = !tipVisible;
        if (tipVisible) {
            tipLayout.setVisibility(View.VISIBLE);
            if (searchSource == 3) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.cloud_search_arrow_shadow_up,
                                0,
                                R.drawable.cloud_search_arrow_shadow_down, 0);
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.cloud_search_arrow_shadow_down, 0);
            }
            // The new Timer replaces the one held in hideTimer, including the one startSearch
            // created, so the cancel in the else branch stops only the latest timer.
            hideTimer = new Timer();
            hideTask = new TipHideTask(this);
            hideTimer.schedule(hideTask, 3000);
        } else {
            tipLayout.setVisibility(View.GONE);
            if (searchSource == 3) {
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.cloud_search_arrow_shadow_up,
                                0,
                                R.drawable.cloud_search_arrow_shadow_down, 0);
            } else {
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.cloud_search_arrow_shadow_down, 0);
            }
            if (hideTimer != null) {
                hideTimer.cancel();
            }
        }
    }

    /**
     * 在地图上高亮显示
     * 
     * @param poiObject 要显示的地点
     * @param count 标注序号
     */
    private void showHighlight(PoiObject poiObject, int count) {
        // At most one highlight marker exists, because the previous one is removed before the new
        // one is added.
        if (highlightOverlay != null) {
            mapFragment.removeOverlayItem(highlightOverlay);
        }

        MarkerOptions marker1 = new MarkerOptions();
        // The highlight uses the same createMarkerIcon call and the same numbering as the markers
        // in addMarkers.
        marker1.icon = new BitmapDrawable(
                        DistanceFormatter.createMarkerIcon(this,
                                        2,
                                        count)
                        );
        marker1.point = poiObject.point;
        marker1.title = poiObject.poiName;
        marker1.snippet = poiObject.address;

        highlightOverlay = new MarkerOverlay(marker1);
        mapFragment.addOverlayItem(highlightOverlay);
    }

    /**
     * 键盘按下监听器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event on to the superclass, whose return
        // value is returned.
        switch (keyCode) {
            // 返回键
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按当前搜索源更新标签与标题
     */
    final void updateTabs() {
        // Exactly one tab gets its selected image, and the title shows that source's name; source
        // 3 also gets an up arrow on the left of the title. Any value outside 1 to 4 leaves the
        // tabs and the title unchanged.
        switch (searchSource) {
            case 1:
                baiduTab.setImageResource(R.drawable.cloud_search_baidu_selected);
                gaodeTab.setImageResource(R.drawable.cloud_search_gaode);
                crowdTab.setImageResource(R.drawable.cloud_search_dazhong);
                googleTab.setImageResource(R.drawable.cloud_search_google);
                titleText.setText(getResources()
                                .getString(R.string.search_result_title_baidu));
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.cloud_search_arrow_shadow_down,
                                0);
                break;
            case 2:
                baiduTab.setImageResource(R.drawable.cloud_search_baidu);
                gaodeTab.setImageResource(R.drawable.cloud_search_gaode_selected);
                crowdTab.setImageResource(R.drawable.cloud_search_dazhong);
                googleTab.setImageResource(R.drawable.cloud_search_google);
                titleText.setText(getResources()
                                .getString(R.string.search_result_title_gaode));
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.cloud_search_arrow_shadow_down,
                                0);
                break;
            case 3:
                baiduTab.setImageResource(R.drawable.cloud_search_baidu);
                gaodeTab.setImageResource(R.drawable.cloud_search_gaode);
                crowdTab.setImageResource(R.drawable.cloud_search_dazhong_selected);
                googleTab.setImageResource(R.drawable.cloud_search_google);
                titleText.setText(getResources()
                                .getString(R.string.search_result_title_dianping));
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.cloud_search_arrow_shadow_up,
                        0,
                        R.drawable.cloud_search_arrow_shadow_down, 0);
                break;
            case 4:
                baiduTab.setImageResource(R.drawable.cloud_search_baidu);
                gaodeTab.setImageResource(R.drawable.cloud_search_gaode);
                crowdTab.setImageResource(R.drawable.cloud_search_dazhong);
                googleTab.setImageResource(R.drawable.cloud_search_google_selected);
                titleText.setText(getResources()
                                .getString(R.string.search_result_title_google));
                titleText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.cloud_search_arrow_shadow_down,
                                0);
                break;
            default:
                break;
        }
    }
}
