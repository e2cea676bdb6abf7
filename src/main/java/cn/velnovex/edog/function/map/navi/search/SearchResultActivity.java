/*
 * Shows one page of POI search results either as a list with previous/next page buttons or on a
 * map with previous/next point buttons, and toggleViewMode swaps the two layouts inside the
 * container. Results come from AppStore.getSearchResult(). updatePageButtons sets the page button
 * states and requests page pageIndex, and refreshListData copies that page into poiItems, puts
 * numbered markers on the first ten items, and then fills the adapter or schedules the map
 * display. In map mode, showMapResults builds the overlay and updatePoiOnMap focuses the point at
 * poiIndex. Picking a result either saves a quick point (searchType 1–4) or opens favorite
 * editing.
 */
package cn.velnovex.edog.function.map.navi.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.ActivityTag;
import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.function.map.navi.favorite.ModifyFavoriteActivity;
import cn.velnovex.edog.function.map.other.AddPointActivity;
import cn.velnovex.edog.function.map.other.PoiDetailActivity;
import cn.velnovex.edog.function.map.poi.SearchPoiOverlay;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.utils.Logger;
import cn.velnovex.edog.utils.PoiList;
import cn.velnovex.edog.utils.ProgressUtil;

import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseMapActivity {
    
    /**
     * Static, so it is shared by every instance; showListView reassigns it each time the list
     * layout is shown.
     */
    private static ListView resultList = null;
    /**
     * A value of 1 makes the next onResume close this screen, and onResume resets it to 0 before
     * closing.
     */
    private static int pendingRefresh = 0;
    private SearchResultAdapter adapter = null;
    
    public static void setPendingRefresh(int pendingRefresh) {
        SearchResultActivity.pendingRefresh = pendingRefresh;
    }
    
    /** 区分选点用途：1回家、2公司、3/4快捷点，其它为普通收藏*/
    public static int searchType;
    /**
     * Holds the current page only; refreshListData replaces the reference with the list returned
     * for pageIndex, or clears it on failure.
     */
    List<PoiItem> poiItems = new ArrayList<PoiItem>();
    
    /**
     * One-based page number. Only updatePoiOnMap changes it, by one step, while a page change is
     * pending.
     */
    int pageIndex = 1;
    
    /**
     * 当前在地图中高亮显示的POI点
     */
    int poiIndex = 0;
    /**
     * POI点的覆盖物
     */
    SearchPoiOverlay poiOverlay = null;
    
    /**
     * Indexed by result position 0–9 in refreshListData; its ten entries are why only the first
     * ten items get a numbered marker.
     */
    private int[] markerIcons = {2130838099, 2130838100,
        2130838104, 2130838105, 2130838106,
        2130838107, 2130838108, 2130838109,
        2130838110, 2130838111};
    
    MapView mapView = null;
    private RelativeLayout container;
    /**
     * Stays null until map mode is first shown; showMapResults checks it before touching the map.
     */
    private com.amap.mapapi.map.e mapController;
    
    /**
     * While set, the next updatePoiOnMap call finishes a page change, stepping pageIndex back when
     * isPrevPage is true and forward otherwise, instead of focusing a point.
     */
    boolean pageChanging = false;
    boolean isPrevPage = false;
    
    /** true:列表模式 false:地图模式*/
    boolean listMode = true;
    
    /**
     * Each layout is inflated once on first use and then reused on every later switch.
     */
    private View listLayout = null;
    private View mapLayout = null;
    
    /**
     * Created once and reused, so showListView must remove it before adding it again.
     */
    private View footerView = null;
    
    private Button prevPageButton, nextPageButton;
    private Button prevPoiButton, nextPoiButton;
    
    /**
     * 延迟执行的刷新任务
     */
    private Runnable refreshRunnable = new SearchRefreshRunnable(this);
    
    /**
     * Every delayed runnable (refresh, popup, focus, map results) goes through this handler so
     * onDestroy can drop them all at once.
     */
    private Handler handler = new Handler();
    
    /**
     * The same listener serves the page buttons and the point buttons.
     */
    private View.OnClickListener clickListener = new SearchClickListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        inflateContent(R.layout.search_result_activity);
        
        initViews();
        
        // Read before the first layout is shown. A missing extra gives -1, which onPoiChosen
        // treats as an ordinary favorite.
        searchType = this.getIntent().getIntExtra("type", -1);
        // Must be looked up before toggleViewMode, which adds and removes views on it.
        container = (RelativeLayout) this.findViewById(R.id.container);
        
        toggleViewMode();
    }
    
    /**
     * 初始化顶部栏、页面标题、按钮监听器
     */
    private void initViews() {
        showLeftButton();
        showRightButton();
        
        setLeftButtonText(R.string.left_backarrow);
        getRightButton().setText(R.string.search_title_list);
        setTitle("\"" + this.getIntent().getStringExtra("keyword") + "\"的搜索结果");
        
        setLeftButtonListener(new SearchBackListener(this));
        setRightButtonListener(new SearchModeSwitchListener(this));
    }

    @Override
    protected void onResume() {
        // The flag is reset before closing, so another instance that resumes later is not closed
        // by the same request.
        if (pendingRefresh == 1) {
            // 如果上一页要求结束本Activity，那关闭自己
            pendingRefresh = 0;
            this.exitWithAnimation();
        }
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.exitWithAnimation();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 按当前模式显示地图或列表
     */
    final boolean toggleViewMode() {
        // listMode chooses which layout to show; the method returns it unchanged, so callers flip
        // listMode before calling.
        if (listMode) {
            if (listLayout == null) {
                listLayout = LayoutInflater.from(this).inflate(
                        R.layout.search_list_layout, null, false);
            }
            showListView(listLayout);
            listMode = true;
        }
        else {
            if (mapLayout == null) {
                mapLayout = LayoutInflater.from(this).inflate(
                        R.layout.search_map_layout, null, false);
            }
            showMapView(mapLayout);
            listMode = false;
        }
        
        // 有搜索结果时刷新翻页按钮状态
        PoiList poiList = AppStore.getSearchResult();
        // Refreshes the new layout's page buttons and re-requests the current page only when a
        // search result with at least one page exists.
        if (poiList != null && poiList.getPageCount() > 0) {
            updatePageButtons();
        }
        
        return listMode;
    }
    
    /**
     * 显示列表模式的布局
     */
    private void showListView(View layout) {
        getRightButton().setText(R.string.search_title_list);
        // Both layouts are removed first, so the container holds only the one being shown.
        container.removeView(listLayout);
        container.removeView(mapLayout);
        container.addView(layout);
        
        resultList = (ListView) layout.findViewById(R.id.results_list);
        if (footerView == null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.search_bar, null, false);
        }
        // Removing before adding keeps the footer from being attached twice when the list is shown
        // again.
        resultList.removeFooterView(footerView);
        resultList.addFooterView(footerView);
        
        // The button references are re-read from the footer and get the shared click listener each
        // time.
        prevPageButton = (Button) footerView.findViewById(R.id.prev_page_button);
        prevPageButton.setOnClickListener(clickListener);
        nextPageButton = (Button) footerView.findViewById(R.id.next_page_button);
        nextPageButton.setOnClickListener(clickListener);
        
        // A new adapter is made on every switch to list mode; refreshListData fills it through
        // setItems.
        adapter = new SearchResultAdapter(this);
        resultList.setAdapter(adapter);
        
        resultList.setOnItemClickListener(itemClickListener);
        
        resultList.setDividerHeight(0);
        resultList.setHeaderDividersEnabled(false);
        resultList.setCacheColorHint(0);
    }
    
    /**
     * 显示地图模式的布局
     */
    private void showMapView(View maplayout) {
        getRightButton().setText(R.string.search_title_map);
        container.removeView(listLayout);
        container.removeView(mapLayout);
        // The map view is removed too, because it is created once and reused and cannot be added
        // again while it still has a parent.
        container.removeView(mapView);
        
        if (mapView == null) {
            mapView = new MapView(this);
        }
        mapView.setVectorMap(true); // 设置使用矢量地图
        container.addView(mapView);
        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added after the map view, so this button layout draws above the map at the top of the
        // container.
        container.addView(maplayout, lp);
        
        mapController = mapView.getController(); // 得到mapView的控制权,可以用它控制和驱动平移和缩放
        
        prevPoiButton = (Button) maplayout.findViewById(R.id.prev_poi_button);
        prevPoiButton.setOnClickListener(clickListener);
        nextPoiButton = (Button) maplayout.findViewById(R.id.next_poi_button);
        nextPoiButton.setOnClickListener(clickListener);
    }
    
    /**
     * 延迟执行刷新任务
     */
    public void scheduleRefresh() {
        // Cancelling first means repeated calls leave only one pending refresh, delayed by
        // AppStore.conf_sTripRefreshPeroid.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, AppStore.conf_sTripRefreshPeroid);
    }
    
    /**
     * 刷新地图上的点在跳转项目中的索引
     */
    final void updatePoiOnMap() {
        // Example: pageChanging true, isPrevPage false and pageIndex 2 gives pageIndex 3 and
        // dismisses the progress dialog.
        if (pageChanging) {
            ProgressUtil.dismiss();
            pageChanging = false;
            
            if (isPrevPage) {
                pageIndex--;
            }
            else {
                pageIndex++;
            }
        }
        else {
            // poiOverlay is created by showMapResults before it calls this method, so the overlay
            // exists whenever the list has items.
            if (poiItems != null && poiItems.size() > 0) {
                // 移动地图视角并清除上一个高亮的poi点
                poiOverlay.hidePopup();
                mapController.b(poiItems.get(poiIndex).e());
                
                // 显示选中的poi信息浮层
                handler.postDelayed(new PoiPopupRunnable(this), 400);
                
                // 高亮显示新的poi点
                handler.postDelayed(new PoiFocusRunnable(this), 500);
                
                // 更新上一个、下一个按钮
                prevPoiButton.setEnabled(poiIndex > 0);
                // Example: with 10 items and poiIndex 9, next is disabled and previous is enabled;
                // with poiIndex 0, only next is enabled.
                nextPoiButton.setEnabled(poiIndex < poiItems.size() - 1);
            }
            else {
                prevPoiButton.setEnabled(false);
                nextPoiButton.setEnabled(false);
            }
        }
    }

    /**
     * 刷新上一页、下一页的按钮可用状态
     */
    final void updatePageButtons() {
        // 是否有内容或只有1页了，这页不够10个
        boolean noResult = false;
        // noResult disables both page buttons when there is no result or only a single page.
        PoiList poiList = AppStore.getSearchResult();
        if (poiList == null || poiList.getPageCount() == 0) {
            noResult = true;
        }
        // Example: one page of 7 items sets noResult, because a page with fewer than 10 items
        // means there is nothing further to page through.
        if (poiList.getPageCount() == 1) {
            try {
                if (poiList.getPage(1).size() < 10) {
                    noResult = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                noResult = true;
            }
        }

        // Previous is enabled only past the first page, for example pageIndex 2 when there are
        // results.
        if (pageIndex > 1 && (!noResult)) {
            if (prevPageButton != null) {
                prevPageButton.setEnabled(true);
            }
        }
        else {
            if (prevPageButton != null) {
                prevPageButton.setEnabled(false);
            }
        }

        if (poiList.getPageCount() > 0) {
            try {
                // Example: with 3 pages, pageIndex 2 enables next and pageIndex 3 disables it.
                if (pageIndex < poiList.getPageCount() && (!noResult)) {
                    if (nextPageButton != null) {
                        nextPageButton.setEnabled(true);
                    }
                }
                else {
                    if (nextPageButton != null) {
                        nextPageButton.setEnabled(false);
                    }
                }
            }
            catch (Exception e) {
                if (nextPageButton != null) {
                    nextPageButton.setEnabled(false);
                }
                if (nextPoiButton != null) {
                    nextPoiButton.setEnabled(false);
                }
                e.printStackTrace();
            }
        }

        // 页码超出总页数时清空结果
        if (poiList.getPageCount() < pageIndex) {
            // A page number beyond the last page leaves an empty list and no page is requested.
            poiItems.clear();
            return;
        }

        // 返回true表示数据已在缓存中，直接刷新列表
        if (poiList.requestPage(pageIndex, new PageLoadCallback(this)) == true) {
            // A true return means the page is already available, so the list is refreshed right
            // away; otherwise nothing more happens here and the loading is left to the
            // PageLoadCallback passed in.
            refreshListData();
        }
    }
    
    /**
     * 设置缓存数据
     */
    public void refreshListData() {
        Logger.log("refresh LIstData");
        PoiList poiList = AppStore.getSearchResult();

        // A page number beyond the last page, or an exception from getPage, leaves poiItems empty.
        if (poiList.getPageCount() < pageIndex) {
            poiItems.clear();
        }
        else {
            try {
                poiItems = poiList.getPage(pageIndex);
            }
            catch (Exception e) {
                poiItems.clear();
                e.printStackTrace();
            }
        }

        // Bounds are set to the drawable's intrinsic size so it draws at its natural size; items
        // from the eleventh on keep their current marker.
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);
            // 前10个结果设置序号图标
            if (i < 10) {
                Drawable markerDrawable = this.getResources().getDrawable(markerIcons[i]);
                markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(),
                        markerDrawable.getIntrinsicHeight());
                item.a(markerDrawable);
            }
        }

        if (listMode) {
            adapter.setItems(poiItems);
            // The list is scrolled back to the top only when there is more than one item.
            if (poiItems.size() > 1) {
                resultList.setSelection(0);
            }
        }
        else {
            // 地图模式下延迟显示这页的结果
            handler.postDelayed(new MapResultsRunnable(this), 300);
        }

        // The progress dialog is dismissed in both modes, even when the page came back empty.
        ProgressUtil.dismiss();
    }
    
    /**
     * 跳转到poi详细页
     */
    final void openPoiDetail(int position) {
        // Positions at or past the end, such as a click on the footer, are ignored.
        if (position < poiItems.size()) {
            Intent intent = new Intent(this, PoiDetailActivity.class);
            intent.putExtra("poi_item", AppStore.toJson(poiItems.get(position)).toString());
            // This activity's own intent is tagged with its source name and embedded whole as the
            // "intent" extra of the detail request.
            this.getIntent().putExtra("cls", "search_result_activity");
            intent.putExtra("intent", this.getIntent());
            this.startIntent(intent);
        }
    }
    
    /**
     * 选择的poi点后的处理
     */
    final void onPoiChosen(int position) {
        // Types 1–4 each save a quick point with a fixed label, set AddPointActivity's pending
        // action to 1, and close. Any other type, including -1, opens favorite editing with the
        // POI as JSON plus the type.
        if (position < poiItems.size()) {
            if(searchType==1) {//回家
                AppStore.saveQuickPoint(new FavoriteInfo("回家", searchType,
                        poiItems.get(position)));
                AddPointActivity.setPendingAction(1);
                this.exitWithAnimation();   
            }else if(searchType==2) {//公司
                AppStore.saveQuickPoint(new FavoriteInfo("公司", searchType,
                        poiItems.get(position)));
                AddPointActivity.setPendingAction(1);
                this.exitWithAnimation();
            }else if(searchType==3) {//快捷点1
                AppStore.saveQuickPoint(new FavoriteInfo("快捷点1", searchType,
                        poiItems.get(position)));
                AddPointActivity.setPendingAction(1);
                this.exitWithAnimation();
            }else if(searchType==4) {//快捷点2
                AppStore.saveQuickPoint(new FavoriteInfo("快捷点2", searchType,
                        poiItems.get(position)));
                AddPointActivity.setPendingAction(1);
                this.exitWithAnimation();
            }else {
                Intent intent = new Intent(this, ModifyFavoriteActivity.class);
                //intent传送poiItem序列化的实体
                intent.putExtra("poi_item",
                        AppStore.toJson(poiItems.get(position)).toString());
                intent.putExtra("type", searchType);
                this.startIntent(intent);
            }
        }
    }
    
    /**
     * 显示地图浏览模式POI列表
     */
    final void showMapResults() {
        // Runs only after map mode has supplied a controller and the current page has items.
        if (mapController != null && poiItems != null && poiItems.size() > 0) {
            mapController.c(16);
            // 从第一条数据开始显示
            poiIndex = 0;
            mapController.a(poiItems.get(0).e()); // 默认显示第一个搜索结果点
            
            // 每次清除前一次的覆盖物
            if (poiOverlay != null) {
                // The previous overlay is removed so that points from earlier pages do not pile up
                // on the map.
                poiOverlay.removeFromMap();
            }
            
            Drawable markerDrawable = this.getResources().getDrawable(
                    R.drawable.amap_bus);
            // amap_bus is the default marker; items that got numbered icons in refreshListData
            // carry their own drawables.
            poiOverlay = new SearchPoiOverlay(this, markerDrawable, poiItems);
            poiOverlay.alignToBottom();
            poiOverlay.addToMap(mapView);
            // 高亮第一个点
            poiOverlay.highlight(0);
            // 更新地图
            mapView.forceLayout();
            mapView.postInvalidate();
            
            // This focuses point 0 only if no page change is pending; otherwise the call only
            // completes the page step.
            updatePoiOnMap();
            
            scheduleRefresh();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Passing null drops every pending runnable, so none runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        App.activityManager.remove(ActivityTag.MAP_ACTIVITY_SEARCH);
        super.onDestroy();
    }
}
