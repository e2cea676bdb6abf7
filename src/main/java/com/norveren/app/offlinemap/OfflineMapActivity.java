/*
 * Runs the offline map screen, a two-page pager with a city picker (with search) and a download
 * list, both filled from Group lists supplied by the city data provider. Taps, handler messages
 * and network broadcasts all lead to singleDownload or batchDownload. These first call
 * showDownDialog to check the network type and free space, then call changeCityObj to set each
 * city's status, record it in the shared OLCommonData collections and start it through the
 * download interface. City status codes are 1 downloading, 2 finished, 3 paused, 4 waiting and 5
 * not downloaded, and notifyChangeUI must follow every change so the adapters redraw. onCreate
 * hands this activity's handler to OLCommonData, and onDestroy takes it back only if it is still
 * the registered one.
 */
package com.norveren.app.offlinemap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.sharelogin.model.DialogUtils;
import cydelor.group.sharelogin.model.DialogUtils.OnDialogSelectId;
import cydelor.group.sharelogin.model.LogController;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.Utils;
import cydelor.group.view.CustomProgressLayout;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.norveren.app.offlinemap.adapter.CityCursorAdapter;
import com.norveren.app.offlinemap.adapter.OfflineMapPagerAdapter;
import com.norveren.app.offlinemap.adapter.OfflineMapSearchResultAdapter;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.center.IMapDownload;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.CityDataProviter;
import com.norveren.app.offlinemap.model.Group;
import com.norveren.app.offlinemap.view.CityItemView;
import com.norveren.app.offlinemap.view.NotificationController;
import com.velnovex.app.file.FileCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 离线地图主类
 */

public class OfflineMapActivity extends CTBActivity implements OnClickListener {
    // 填充数组
    private List<View> pageItems = new ArrayList<View>();

    private static final String TAG = "OfflineMapActivity";
    // 页面标题栏
    private TextView offline_tab_city,
            offline_tab_down;

    // 选择城市，下载城市页面
    private View offline_map_city_list,
            offline_map_down_list;

    // 选择城市页面组件
    private EditText offline_map_search_input;
    /**
     * Network prompt at the top of the city page; changeTopPromptBar always writes the same text
     * here and on the download page prompt.
     */
    private TextView offline_map_city_top_prompt;
    /**
     * The full city list and the search results share the city page, and the search TextWatcher
     * toggles which of the two is visible.
     */
    private ListView mCityListView;
    private ListView mSearchListView;

    // 下载城市页面组件
    private TextView offline_map_down_top_prompt;
    /**
     * Rows come from downList; a long press on a row offers to delete that city's map.
     */
    private ListView mDownListView;
    private Button button_all_pause,
            button_all_download,
            button_all_update;
    // 清空输入数据
    private ImageView city_list_search_clear;

    // 下载地图适配器
    private ViewPager mViewPager;
    /**
     * One adapter class serves both pages: this instance is bound to cityList and mDownAdapter to
     * downList, both set in initData.
     */
    private CityCursorAdapter mCityAdapter;
    private CityCursorAdapter mDownAdapter;
    /**
     * Created only on the first search that inserts text, so every use elsewhere is null-checked.
     */
    private OfflineMapSearchResultAdapter searchResultAdapter;

    // 记录剩余空间大小
    private long memorySize = 0;
    // 储存路径下的存储空间总大小
    private long totalSize = 1;
    /**
     * Formatted once in initData, because the total capacity is not re-read when free space
     * changes.
     */
    private String totalSizeFormat;

    // 是否更新数据，是否下载所有更新地图
    private boolean update, download;

    /**
     * Cleared and refilled on each searching text change; the search adapter is handed this same
     * list.
     */
    private List<City> searchResultList = new LinkedList<City>();

    // 网络广播监听
    private NetStateChangeReceiver mNetStateChangeReceiver;

    // 加载城市数据对象
    private List<Group> cityList;
    /**
     * Edited in place by handler messages, deletion and update callbacks; mDownAdapter holds the
     * same reference, so each edit must be followed by notifyChangeUI.
     */
    private List<Group> downList;
    private CityDataProviter mDataProviter;
    private IMapDownload mDownload;

    /**
     * Shared by the delete confirmation, the low-space alert and the mobile-network prompt; each
     * caller dismisses a showing one before replacing it.
     */
    private DialogUtils dialog = null;
    /**
     * Built once on first use and reused, so later update prompts show the same dialog object.
     */
    private DialogUtils updateDialog = null;

    // 启动完成后默认跳转的页面设置
    private int indexTag = 0;

    /**
     * Set to null on dismissal, so the next showProgressDialog builds a dialog with its new text;
     * while it is non-null, the old text is kept.
     */
    private ProgressDialogUtils progressUtils;

    // 进度条
    private CustomProgressLayout progressLayout;

    // 存储路径
    private String validPath;

    // 储存布局
    private TextView tv_storage_free_space;// 竖向

    private TextView tv_storage_free_space_hor;// 横向

    private LinearLayout layout_show_storage_info;

    private LinearLayout layout_storage_free_space;

    private LinearLayout layout_change_storate_location;

    private Button btn_change_storate_location;

    private MemoryChangeReceiver mMemoryChangeReceiver;

    /**
     * Always this activity; used as the context for analytics events and intents.
     */
    private OfflineMapActivity mContext;

    /**
     * Receives download events through OLCommonData; each message carries a city code under key
     * "code" in its data bundle, and the case branches look the city up by that code before acting
     * on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String cityCode = bundle.getString("code");
            final City city = CityDataProviter.getCityForCode(cityCode);
            switch (msg.what) {
                case 1:
                    // Case 1 and case 4 both pause the city, mark it paused (3), drop it from
                    // loadingCity and redraw; they differ only in whether pause runs before or
                    // after the state change.
                    mDownload.pause(Integer.valueOf(city.code));
                    // 暂停
                    city.status = 3;
                    OLCommonData.loadingCity.remove(city);
                    // 友盟统计
                    UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_s);
                    notifyChangeUI();
                    break;
                case 3:
                    // 友盟统计
                    UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_st);
                    // Starts the city again without a toast and without inserting a new downList
                    // row.
                    singleDownload(city, false, false, null);
                    break;
                case 4:
                    // 暂停
                    city.status = 3;
                    OLCommonData.loadingCity.remove(city);
                    mDownload.pause(Integer.valueOf(city.code));
                    // 友盟统计
                    UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_s);
                    notifyChangeUI();
                    break;
                case 5:
                    // For a city with a pending update, the listener runs just before
                    // changeCityObj. It pauses the current transfer, removes the code from
                    // updating, removes the city's old downList row and clears the update flag, so
                    // changeCityObj can insert one fresh downloading row.
                    if (city.update) {
                        // 友盟统计
                        UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_cl_ud);
                        singleDownload(city, true, true, new UpdateCityListener() {

                            public void callback() {
                                mDownload.pause(Integer.valueOf(city.code));
                                OLCommonData.updating.remove(city.code);
                                Group tempGroup = null;
                                // Matches by object identity, so only the row holding this exact
                                // City instance is removed.
                                for (Group group : downList) {
                                    if (group.city == city) {
                                        tempGroup = group;
                                        break;
                                    }
                                }
                                if (tempGroup != null) {
                                    downList.remove(tempGroup);
                                }
                                city.update = false;
                            }
                        });
                    } else {
                        // 友盟统计
                        UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_dl);
                        singleDownload(city, true, true, null);
                    }
                    break;
                // Progress report: a ratio of 100 means the download finished, and any other value
                // only refreshes the display.
                case 10002:
                    // 下载进度更新
                    if (city.ratio == 100) {
                        // 下载完成
                        city.status = 2;
                        // On completion the city's row is moved to the end of downList under the
                        // finished tag, out of the downloading section at the top.
                        Group tempGroup = null;
                        for (Group group : downList) {
                            if (group.city == city) {
                                tempGroup = group;
                                break;
                            }
                        }
                        // Free space is re-read because the finished map now takes storage; the
                        // broadcast below reaches MemoryChangeReceiver, which refreshes the
                        // storage bar.
                        memorySize = Utils.getStorageAvailabelSize(validPath);
                        OLCommonData.loadingCity.remove(city);
                        downList.remove(tempGroup);
                        downList.add(new Group(getResString(R.string.tag_finish), city));
                        sendBroadcast(new Intent().setAction("cn.velnovex.edog.offlinemap.sdcard_change"));
                        notifyChangeUI();
                    } else {
                        // A progress message sets status 1 only if the city is neither downloading
                        // nor paused and its code is in downLoading, so a late report cannot undo
                        // a pause.
                        if (city.status != 1
                                && city.status != 3) {
                            if (OLCommonData.downLoading.contains(city.code)) {
                                // 下载中
                                city.status = 1;
                            }
                        }
                        notifyChangeUI();
                    }
                    break;
                // Starts every child city of the given city that is still status 5 (not
                // downloaded), through the mobile-network and space checks.
                case 10003:
                    // 批量下载子城市
                    batchDownload(city, false, true);
                    break;
                // Asks the user whether to update the map data.
                case 10004:
                    // 检测更新完成
                    showUpdateDialog();
                    break;
                // Copies every code in downLoading into updating without duplicates, then reloads
                // all data through updateList.
                case 10005:
                    // 更新数据
                    for (String code : OLCommonData.downLoading) {
                        if (!OLCommonData.updating.contains(code)) {
                            OLCommonData.updating.add(code);
                        }
                    }
                    updateList();
                    break;
                // Sent by the deletion thread once the files are removed; announces the storage
                // change and closes the deleting progress dialog.
                case 10006:
                    // 删除城市完成，更新用户的空间
                    sendBroadcast(new Intent().setAction("cn.velnovex.edog.offlinemap.sdcard_change"));
                    destroyProgressDialog();
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.velnovex.edog.R.layout.offlinemap_activity_offline_map);

        mContext = this;

        // Registering the handler here lets download events reach this instance; onDestroy clears
        // it only if no newer instance has replaced it.
        OLCommonData.mCommonData.setHandler(handler);

        // 默认显示的tab
        indexTag = getIntent().getIntExtra("indexTag", 0);
        // The update and download extras trigger allUpdate and allDownload at the end of onCreate,
        // after initData has filled downList, because both walk that list.
        update = getIntent().getBooleanExtra("update", false);
        download = getIntent().getBooleanExtra("download", false);
        // Both receivers stay registered until onDestroy unregisters them.
        registerReceiver();
        // 启动地图下载服务
        OLCommonData.startService(mContext);
        // Order matters: findView creates the adapters and views, setEvent attaches listeners to
        // them, and initData hands the adapters their lists and calls switchTab.
        findView();
        setEvent();
        initData();
        if (mDownload != null) {
            // 检测更新
            mDownload.checkUpdate();
        }
        // allDownload runs before allUpdate, so rows flagged for update are skipped by the first
        // call and handled by the second.
        if (download) {
            allDownload();
        }
        if (update) {
            allUpdate();
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Connectivity changes go to NetStateChangeReceiver, which pauses or resumes downloads and
        // updates the prompts.
        mNetStateChangeReceiver = new NetStateChangeReceiver();
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(this.mNetStateChangeReceiver, ifilter);

        // The custom storage-change action is sent by this class after a download finishes and
        // after a deletion; the receiver re-reads free space.
        mMemoryChangeReceiver = new MemoryChangeReceiver();
        IntentFilter mMemIfilter = new IntentFilter();
        mMemIfilter.addAction("cn.velnovex.edog.offlinemap.sdcard_change");
        this.registerReceiver(this.mMemoryChangeReceiver, mMemIfilter);
    }

    /**
     * 初始化默认数据
     */
    private void initData() {
        validPath = FileCache.getInstance().getOfflineDirPath(this);
        // An empty offline directory path falls back to the SD card path from FileCache;
        // memorySize and totalSize below are both measured at whichever path is chosen.
        if (TextUtils.isEmpty(validPath)) {
            validPath = FileCache.getInstance().getValidSdCardPath();
        }
        // 获得目前存储的可用大小
        memorySize = Utils.getStorageAvailabelSize(validPath);
        // 获得可用存储的总大小
        totalSize = Utils.getStorageTotalSize(validPath);
        // totalSize also feeds the usage percentage in setStorageInfo, where 0 is handled as full.
        totalSizeFormat = Formatter.formatFileSize(this, totalSize);
        // These empty lists are replaced right after by the provider's lists, so after initData
        // both fields point at the provider's lists.
        cityList = new LinkedList<Group>();
        downList = new LinkedList<Group>();
        // 获得下载的接口实现
        mDownload = CTBMapDownloadImpl.getInstances(this);

        mDataProviter = CityDataProviter.getInstance(OfflineMapActivity.this);
        // The provider is loaded with the download object before its lists are read, so the
        // getters return data built for mDownload.
        mDataProviter.initData(mDownload);

        // The adapters receive these same list references, so later in-place edits show up after
        // notifyDataSetChanged without another setDate.
        cityList = mDataProviter.getCityListData();
        downList = mDataProviter.getDownListData();
        // 填装适配器数据
        mCityAdapter.setDate(cityList);
        mDownAdapter.setDate(downList);

        // Only restyles the tabs; the pager page itself was already set from indexTag in findView.
        switchTab(indexTag);

        // 存储位置多于一个时显示更改存储位置
        if (FileCache.getInstance().getStorageLocationSize() > 1) {
            // With more than one storage location, the stacked free-space text and the
            // change-location button are shown; otherwise only the single-line text is shown.
            tv_storage_free_space_hor.setVisibility(View.GONE);
            tv_storage_free_space.setVisibility(View.VISIBLE);
            layout_change_storate_location.setVisibility(View.VISIBLE);
        } else {
            tv_storage_free_space_hor.setVisibility(View.VISIBLE);
            tv_storage_free_space.setVisibility(View.GONE);
            layout_change_storate_location.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化监听事件
     */
    private void setEvent() {
        // Tab titles, the batch buttons and the clear icon all go through onClick, which
        // dispatches on the view id.
        offline_tab_city.setOnClickListener(this);
        offline_tab_down.setOnClickListener(this);
        button_all_download.setOnClickListener(this);
        button_all_pause.setOnClickListener(this);
        button_all_update.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mCityListView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cityList directly, which holds because mCityAdapter was given
                // that same list.
                Group group = cityList.get(position);
                // Only rows with child cities react: the adapter expands the children under the
                // tapped row, and the list then scrolls to that row.
                if (group.city.childCitys != null) {
                    mCityAdapter.showExtItem((CityItemView) view, group.city.childCitys, position);
                    mCityListView.setSelection(position);
                }
            }
        });

        // The index is captured at long-press time and used when the dialog button is pressed
        // later.
        mDownListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, final int index,
                    long id) {
                // Dismisses any dialog still showing before the shared field is overwritten.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = new DialogUtils(OfflineMapActivity.this, getResString(R.string.offline_map_dialog_alert), getResString(R.string.offline_map_dialog_delete),
                        new OnDialogSelectId() {

                            public void onClick(int whichButton) {

                                switch (whichButton) {
                                    case 0:
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        // Checked again on confirmation because downList can
                                        // shrink while the dialog is open; if the index is now
                                        // past the end, nothing is deleted.
                                        if (downList != null && downList.size() > index) {
                                            final Group group = downList.get(index);
                                            // Pausing comes before the background removal so the
                                            // transfer stops before its files are deleted.
                                            mDownload.pause(Integer.valueOf(group.city.code));
                                            final String code = group.city.code;
                                            new Thread(new Runnable() {

                                                // File removal runs off the main thread; message
                                                // 10006 then brings the result back to the handler,
                                                // which broadcasts the storage change and closes the
                                                // progress dialog.
                                                public void run() {
                                                    mDownload.remove(Integer.valueOf(code));
                                                    handler.sendEmptyMessage(10006);
                                                    // 未下载
                                                    group.city.status = 5;
                                                    group.city.downSize = 0;
                                                    group.city.ratio = 0;
                                                }
                                            }).start();
                                            // The city is taken out of all three shared
                                            // collections so it is neither resumed nor counted as
                                            // loading, and it is reset to status 5 on the main
                                            // thread so the list redraws at once.
                                            OLCommonData.loadingCity.remove(group.city);
                                            OLCommonData.downLoading.remove(group.city.code);
                                            OLCommonData.updating.remove(group.city.code);
                                            group.city.status = 5;
                                            group.city.downSize = 0;
                                            group.city.ratio = 0;
                                            // Only this row goes; the City object stays in the
                                            // provider's data with status 5.
                                            downList.remove(group);
                                            notifyChangeUI();
                                            dialog.dismiss();
                                            // Stays up until message 10006 arrives from the
                                            // deletion thread.
                                            showProgressDialog(R.string.offline_map_dialog_deleting);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }, 0);
                dialog.show();
                return true;
            }
        });

        city_list_search_clear.setOnClickListener(this);
        offline_map_search_input.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 友盟统计
                    UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_s);
                }
            }
        });
        // Searches on every edit that inserts characters.
        offline_map_search_input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this edit, so an edit that only
                // deletes, such as backspacing "ab" to "a", hides the results and shows the full
                // city list.
                if (count > 0) {
                    searchResultList.clear();
                    city_list_search_clear.setVisibility(View.VISIBLE);
                    // A group with child cities contributes only its children as matches; a group
                    // without children is matched by its own city.
                    for (Group group : cityList) {
                        String key = s.toString();
                        if (group.city.childCitys != null && group.city.childCitys.size() > 0) {
                            for (City city : group.city.childCitys) {
                                comparePinyin(key, city);
                            }
                        } else {
                            comparePinyin(key, group.city);
                        }
                    }
                    // The adapter is created and bound on the first search only; later searches
                    // just pass it the refilled list.
                    if (searchResultAdapter == null) {
                        searchResultAdapter = new OfflineMapSearchResultAdapter(
                                OfflineMapActivity.this, searchResultList);
                        mSearchListView.setAdapter(searchResultAdapter);
                    }
                    searchResultAdapter.setData(searchResultList);
                    mSearchListView.setVisibility(View.VISIBLE);
                    mCityListView.setVisibility(View.GONE);
                } else {
                    mSearchListView.setVisibility(View.GONE);
                    mCityListView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 判断字符串是否匹配
             * 
             * @param content
             * @param city
             */
            private void comparePinyin(String content, City city) {
                // pinyin and pyHead are compared with the input upper-cased and name with the
                // input as typed; for example, "ab" becomes "AB" and matches any city whose pinyin
                // or pyHead starts with "AB".
                if ((city.pinyin.startsWith(content.toUpperCase())
                        || city.pyHead.startsWith(content.toUpperCase()) || city.name.startsWith(content))) {
                    // Keeps each City object in the results at most once.
                    if (!searchResultList.contains(city)) {
                        searchResultList.add(city);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化页面布局
     */
    private void findView() {
        // 设置标题栏
        setUpTitleBar();

        // The tab titles and the pager belong to the activity layout, while the page widgets below
        // are looked up inside the two inflated pages.
        mViewPager = (ViewPager) this.findViewById(cn.velnovex.edog.R.id.offline_viewpage);
        offline_tab_city = (TextView) this.findViewById(cn.velnovex.edog.R.id.offline_map_city);
        offline_tab_down = (TextView) this.findViewById(cn.velnovex.edog.R.id.offline_map_down);
        // 初始化填充数组
        offline_map_city_list = View.inflate(this, cn.velnovex.edog.R.layout.offlinemap_map_city_list, null);
        // Both pages are inflated without a parent and handed to the pager adapter.
        offline_map_down_list = View.inflate(this, cn.velnovex.edog.R.layout.offlinemap_map_down_list, null);
        offline_map_search_input = (EditText) offline_map_city_list
                .findViewById(cn.velnovex.edog.R.id.city_list_search_content);
        offline_map_city_top_prompt = (TextView) offline_map_city_list
                .findViewById(cn.velnovex.edog.R.id.city_list_prompt);
        city_list_search_clear = (ImageView) offline_map_city_list
                .findViewById(cn.velnovex.edog.R.id.city_list_search_clear);
        offline_map_down_top_prompt = (TextView) offline_map_down_list
                .findViewById(cn.velnovex.edog.R.id.down_list_prompt);
        mCityListView = (ListView) offline_map_city_list.findViewById(cn.velnovex.edog.R.id.lv_city);
        mDownListView = (ListView) offline_map_down_list.findViewById(cn.velnovex.edog.R.id.lv_down);
        mSearchListView = (ListView) offline_map_city_list.findViewById(cn.velnovex.edog.R.id.lv_search);
        button_all_pause = (Button) offline_map_down_list.findViewById(cn.velnovex.edog.R.id.button_all_pause);
        button_all_download = (Button) offline_map_down_list
                .findViewById(cn.velnovex.edog.R.id.button_all_download);
        button_all_update = (Button) offline_map_down_list.findViewById(cn.velnovex.edog.R.id.button_all_update);

        // 初始化地图区域列表适配器
        mCityAdapter = new CityCursorAdapter(this);
        // 初始化下载列表适配器
        mDownAdapter = new CityCursorAdapter(this);
        // Adapters start without data; initData supplies cityList and downList.
        mCityListView.setAdapter(mCityAdapter);
        mDownListView.setAdapter(mDownAdapter);
        // 将下载城市列表和选城市列表添加至填充数组
        pageItems.add(offline_map_city_list);
        // Page order is city list at 0 and download list at 1; setCurrentItem calls and switchTab
        // rely on these indexes.
        pageItems.add(offline_map_down_list);
        // 设置ViewPage分页器
        mViewPager.setAdapter(new OfflineMapPagerAdapter(this, pageItems));
        // 设置两个页面之间的距离
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(cn.velnovex.edog.R.dimen.page_margin));
        // 设置两个页面分割线
        mViewPager.setPageMarginDrawable(getResources().getDrawable(cn.velnovex.edog.R.drawable.viewpage_divider));
        // 设置左右页面滑动边距
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(cn.velnovex.edog.R.dimen.page_margin));
        // 设置左右页面分割线
        mViewPager.setPageMarginDrawable(getResources().getDrawable(cn.velnovex.edog.R.drawable.viewpage_divider));
        // 通过数据设置当前页
        mViewPager.setCurrentItem(indexTag);

        // Usage bar for storage, filled by setStorageInfo and placed inside
        // layout_storage_free_space.
        progressLayout = new CustomProgressLayout(this);

        // The storage views come from the activity layout, not from either page, so they stay
        // visible across page swipes unless switchTab hides them.
        tv_storage_free_space_hor = (TextView) this.findViewById(cn.velnovex.edog.R.id.tv_storage_free_space_hor);

        tv_storage_free_space = (TextView) this.findViewById(cn.velnovex.edog.R.id.tv_storage_free_space);

        layout_show_storage_info = (LinearLayout) this.findViewById(cn.velnovex.edog.R.id.layout_show_storage_info);

        layout_storage_free_space = (LinearLayout) this.findViewById(cn.velnovex.edog.R.id.layout_storage_free_space);

        layout_change_storate_location = (LinearLayout) this
                .findViewById(cn.velnovex.edog.R.id.layout_change_storate_location);
        btn_change_storate_location = (Button) this.findViewById(cn.velnovex.edog.R.id.btn_change_storate_location);
        btn_change_storate_location.setOnClickListener(this);

        layout_storage_free_space.addView(progressLayout, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        progressLayout.setArrowsVisibility(View.GONE);
        progressLayout.setProgressBackgroundColor(Color.parseColor("#9bc93a"));

    }

    /**
     * 设置存储空间剩余
     */
    private void setStorageInfo() {
        // Both texts get the same string, and initData decides which of the two is visible.
        String availableSize = Formatter.formatFileSize(this, memorySize);
        tv_storage_free_space_hor.setText(getString(R.string.offline_map_storage_info,
                availableSize, totalSizeFormat));
        tv_storage_free_space.setText(getString(R.string.offline_map_storage_info, availableSize,
                totalSizeFormat));

        // The bar shows the percentage used, and stays at 100 when totalSize is 0.
        int progress = 100;
        if (totalSize != 0) {
            // Example: 2 GB free of 8 GB gives 2/8*100 = 25, so progress is 75; 1 of 3 units free
            // gives 33.3, cast down to 33, so progress is 67.
            progress = 100 - (int) ((float) memorySize / (float) totalSize * 100);
        }
        progressLayout.setProgress(progress);
    }

    /**
     * 初始化标题栏
     */
    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) this.findViewById(cn.velnovex.edog.R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) this.findViewById(cn.velnovex.edog.R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);
        TextView text_title = (TextView) this.findViewById(cn.velnovex.edog.R.id.text_title);
        text_title.setText(R.string.offline_map_title);
    }

    public void onClick(View v) {
        // The title bar buttons are handled by this if-chain, and their ids match no case in the
        // switch below.
        int id = v.getId();
        if (id == cn.velnovex.edog.R.id.imagebutton_left) {
            TitleBarUtils.leftEvent(this);
        } else if (id == cn.velnovex.edog.R.id.imagebutton_right) {
            TitleBarUtils.rightEnent(this);
        }
        switch (v.getId()) {
            case cn.velnovex.edog.R.id.offline_map_city:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_cl);
                mViewPager.setCurrentItem(0);
                break;
            case cn.velnovex.edog.R.id.offline_map_down:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl);
                mViewPager.setCurrentItem(1);
                break;
            case cn.velnovex.edog.R.id.btn_change_storate_location:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_change);
                // 跳转到切换储存位置页面
                Intent intent = new Intent(mContext, ChoiceStorageActivity.class);
                // Opens the storage choice screen with "reboot" set to true.
                intent.putExtra("reboot", true);
                startActivity(intent);
                break;
            // Clearing the text fires the TextWatcher with count 0, which brings back the full
            // city list.
            case cn.velnovex.edog.R.id.city_list_search_clear:
                city_list_search_clear.setVisibility(View.GONE);
                offline_map_search_input.setText("");
                break;
            case cn.velnovex.edog.R.id.button_all_pause:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_sa);
                allPause();
                break;
            case cn.velnovex.edog.R.id.button_all_download:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_da);
                allDownload();
                break;
            case cn.velnovex.edog.R.id.button_all_update:
                // 友盟统计
                UMengClickAgent.onEvent(mContext, R.string.umeng_key_set_offmap_dl_dela);
                allUpdate();
                break;
        }
    }

    /**
     * 更新所有可更新地图
     */
    private void allUpdate() {
        // Collects the downList rows whose city is flagged for update.
        final List<Group> updateCity = new LinkedList<Group>();
        for (Group group : downList) {
            if (group.city.update) {
                updateCity.add(group);
            }
        }
        if (updateCity.size() > 0) {
            // The listener clears each update flag and removes the old rows just before
            // changeCityObj inserts new downloading rows for the same cities.
            batchDownload(updateCity, false, true, new UpdateCityListener() {

                public void callback() {
                    for (Group group : updateCity) {
                        group.city.update = false;
                        downList.remove(group);
                    }
                }
            });
            // updating is cleared as soon as the batch is requested, whether it starts at once or
            // waits on the mobile-network dialog.
            OLCommonData.updating.clear();
        }
    }

    /**
     * 下载所有下载任务
     */
    private void allDownload() {
        List<Group> loadCity = new LinkedList<Group>();
        for (Group group : downList) {
            // 跳过待更新和已下载完成的城市
            if (!group.city.update && group.city.status != 2) {
                // Takes every row that is neither pending update nor finished (status 2), so
                // paused, waiting and running cities are included; changeCityObj returns early for
                // any city already in loadingCity.
                loadCity.add(group);
            }
        }

        // With an empty list the total size is 0, yet showDownDialog still runs, so a mobile or
        // missing network still shows its dialog.
        batchDownload(loadCity, false, false, null);
    }

    /**
     * 全部暂停
     */
    private void allPause() {
        if (OLCommonData.loadingCity != null && OLCommonData.loadingCity.size() > 0) {
            // Each loading city is marked paused (3) through the provider's lookup by code before
            // the list is cleared.
            for (City city : OLCommonData.loadingCity) {
                CityDataProviter.getCityForCode(city.code).status = 3;
            }
        }
        // Stops all transfers with one call, then empties loadingCity so nothing counts as
        // running.
        mDownload.stop();
        OLCommonData.loadingCity.clear();
        notifyChangeUI();
    }

    /**
     * 网络恢复后更新记录城市的状态
     */
    private void netConnectChangeUI(int status) {
        // Re-applies the given status to the cities recorded when the network dropped or turned
        // mobile; on Wi-Fi this is 3, so they show as paused and are not restarted.
        for (City city : netErrTempCities) {
            city.status = status;
        }
        notifyChangeUI();
    }

    /**
     * Filled by netErrorChangeUI, and cleared there or when the user confirms downloading over
     * mobile data.
     */
    List<City> netErrTempCities = new ArrayList<City>();

    /**
     * 网络发生变化
     */
    private void netErrorChangeUI(int status) {
        // While downloads are running, each is paused and given the network status; only the
        // statuses 1000010 and 1000020 passed by NetStateChangeReceiver make a city recorded for
        // later resumption.
        if (OLCommonData.loadingCity != null && OLCommonData.loadingCity.size() > 0) {
            netErrTempCities.clear();
            for (City city : OLCommonData.loadingCity) {
                mDownload.pause(Integer.parseInt(city.code));
                // 记录网络断开或切换到非WiFi时的城市
                if (status == 1000020
                        || status == 1000010) {
                    netErrTempCities.add(city);
                }
                city.status = status;
            }
        } else {
            // With nothing running, the cities recorded earlier just take the new status, so a
            // second network change updates their display without pausing anything.
            for (City city : netErrTempCities) {
                city.status = status;
            }
        }
        // loadingCity ends empty either way, so onDestroy and onStop see no active downloads
        // afterwards.
        OLCommonData.loadingCity.clear();
        notifyChangeUI();
    }

    /**
     * 更改ViewPage tab显示
     */
    private void switchTab(int index) {
        // Indexes other than 0 and 1 leave the tabs unchanged.
        switch (index) {
            case 0:
                offline_tab_city.setTextColor(getResources().getColor(cn.velnovex.edog.R.color.txt_gray));
                offline_tab_down.setTextColor(getResources().getColor(cn.velnovex.edog.R.color.txt_gray666666));
                offline_tab_city.setBackgroundResource(cn.velnovex.edog.R.drawable.common_bg);
                offline_tab_down.setBackgroundColor(getResources()
                        .getColor(cn.velnovex.edog.R.color.transparent));

                // Storage info is shown on the city page and hidden on the download page.
                layout_show_storage_info.setVisibility(View.VISIBLE);

                break;
            case 1:
                offline_tab_city.setTextColor(getResources().getColor(cn.velnovex.edog.R.color.txt_gray666666));
                offline_tab_down.setTextColor(getResources().getColor(cn.velnovex.edog.R.color.txt_gray));
                offline_tab_city.setBackgroundColor(getResources()
                        .getColor(cn.velnovex.edog.R.color.transparent));
                offline_tab_down.setBackgroundResource(cn.velnovex.edog.R.drawable.common_bg);

                layout_show_storage_info.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Holds the action to run once the user accepts downloading over mobile data.
     */
    public interface DialogCallback {
        public void callback();
    }

    /**
     * The mobile dialog is rebuilt on each call, while the no-network dialog is built once and
     * shown again.
     */
    private DialogUtils notWifiDialog = null, notNetworkDialog = null;

    /**
     * 3G网络提示窗
     */
    private boolean showDownDialog(long size, final DialogCallback dialogCallback) {
        // Returns true only when the network type is neither 2 nor -1 and size fits in memorySize;
        // the caller then starts at once. A false return means a dialog was shown instead.
        int netType = Utils.getNetType(this);
        switch (netType) {
            case 2:
                // 移动网络
                if (notWifiDialog != null && notWifiDialog.isShowing()) {
                    // A mobile-network dialog that is already showing is dismissed before the
                    // field is overwritten.
                    notWifiDialog.dismiss();
                    notWifiDialog = null;
                }
                notWifiDialog = new DialogUtils(OfflineMapActivity.this, getResString(R.string.offline_map_dialog_3g_title), getResources().getString(R.string.offline_map_dialog_3g),
                        new OnDialogSelectId() {

                            public void onClick(int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        notWifiDialog.dismiss();
                                        break;
                                    // The callback runs only on button 1, and this path skips the
                                    // free-space check below.
                                    case 1:
                                        dialogCallback.callback();
                                        notWifiDialog.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, 0);
                notWifiDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                notWifiDialog.show();
                return false;
            // With no network nothing runs; the dialog only informs the user.
            case -1:
                // 无网络
                if (notNetworkDialog == null) {
                    notNetworkDialog = new DialogUtils(this, getResString(R.string.offline_map_dialog_alert), getResources().getString(R.string.offline_map_dialog_notnetwork), new OnDialogSelectId() {

                        public void onClick(int whichButton) {
                            notNetworkDialog.dismiss();
                        }
                    }, 2);
                }
                notNetworkDialog.show();
                return false;
        }
        // 存储空间不足
        if (size > memorySize) {
            // Example: on Wi-Fi, a 300 MB request with 200 MB free shows the low-space alert and
            // returns false, so nothing starts.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new DialogUtils(OfflineMapActivity.this,
                    getResString(R.string.offline_map_dialog_notroom_title), getResources().getString(R.string.offline_map_dialog_notroom_content),
                    new OnDialogSelectId() {

                        public void onClick(int whichButton) {
                            dialog.dismiss();
                        }
                    }, 2);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * 单个下载
     */
    private void singleDownload(final City city, final boolean isShowToast,
            final boolean isAddDownList, final UpdateCityListener updateCity) {
        // The same steps appear twice because they run either at once, when this returns true, or
        // later from the mobile dialog's confirm button; in both cases the update listener runs
        // before changeCityObj.
        if (showDownDialog(city.size, new DialogCallback() {

            public void callback() {
                if (updateCity != null) {
                    updateCity.callback();
                }
                changeCityObj(city, isShowToast, isAddDownList);
            }
        })) {
            if (updateCity != null) {
                updateCity.callback();
            }
            changeCityObj(city, isShowToast, isAddDownList);
        }
    }

    /**
     * 批量下载
     */
    private void batchDownload(final List<Group> groups, final boolean isShowToast,
            final boolean isAddDownList, final UpdateCityListener updateCity) {
        // Total size of every city in the batch, checked against free space in one go.
        int size = 0;
        for (Group group : groups) {
            size += group.city.size;
        }
        if (showDownDialog(size, new DialogCallback() {

            public void callback() {
                if (updateCity != null) {
                    updateCity.callback();
                }
                for (Group group : groups) {
                    changeCityObj(group.city, isShowToast, isAddDownList);
                }
            }
        })) {
            if (updateCity != null) {
                updateCity.callback();
            }
            for (Group group : groups) {
                changeCityObj(group.city, isShowToast, isAddDownList);
            }
        }
    }

    /**
     * 批量下载
     */
    private void batchDownload(final City city, final boolean isShowToast,
            final boolean isAddDownList) {
        // Only child cities still at status 5 count toward the size and get started.
        int size = 0;
        final List<City> citys = new ArrayList<City>();
        // The children are walked straight from city.childCitys, so this overload expects a city
        // that has child cities.
        for (City ccity : city.childCitys) {
            // 只下载未下载的子城市
            if (ccity.status == 5) {
                size += ccity.size;
                citys.add(ccity);
            }
        }
        if (showDownDialog(size, new DialogCallback() {

            public void callback() {
                Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.offline_map_toast_down), Toast.LENGTH_LONG).show();
                for (City ccity : citys) {
                    changeCityObj(ccity, isShowToast, isAddDownList);
                }
            }
        })) {
            // The toast is shown once for the whole batch regardless of isShowToast, even when no
            // child qualified and nothing starts.
            Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.offline_map_toast_down), Toast.LENGTH_LONG).show();
            for (City ccity : citys) {
                changeCityObj(ccity, isShowToast, isAddDownList);
            }
        }
    }

    /**
     * 添加地图下载
     * 
     * @param city 下载城市
     * @param isShowToast 弹出提示（单个下载可以弹出提示，全部下载不弹出提示）
     */
    private void changeCityObj(City city, boolean isShowToast, boolean isAddDownList) {
        // isExist becomes true if loadingCity has any entry, and the method returns early if this
        // exact City object is already queued.
        boolean isExist = false;
        for (City tempCity : OLCommonData.loadingCity) {
            isExist = true;
            if (tempCity == city) {
                return;
            }
        }
        // Example: with loadingCity empty the city gets status 1 (downloading); with [A] queued,
        // adding B gives B status 4 (waiting), and adding A again changes nothing.
        if (isExist) {
            // 等待下载
            city.status = 4;
        } else {
            // 下载中
            city.status = 1;
        }
        // downLoading holds codes without duplicates, while loadingCity holds the City objects.
        if (!OLCommonData.downLoading.contains(city.code)) {
            OLCommonData.downLoading.add(city.code);
        }
        OLCommonData.loadingCity.add(city);
        if (isShowToast) {
            Toast.makeText(OfflineMapActivity.this, getResources().getString(R.string.offline_map_toast_down), Toast.LENGTH_LONG).show();
        }
        if (isAddDownList) {

            // The new row goes before the first row tagged finished or update, so downloading rows
            // stay at the top of the list.
            int index = -1;
            if (downList.size() > 0) {
                for (int i = 0; i < downList.size(); i++) {
                    try {
                        // Example: for [downloading X, finished Y] index becomes 1 and the new row
                        // lands between them; for [downloading X] index ends at 1 and the row is
                        // appended.
                        if (downList.get(i).name.equals(getResString(R.string.tag_finish))
                                || downList.get(i).name.equals(
                                        getResString(R.string.tag_update))) {
                            index = i;
                            break;
                        } else {
                            index = downList.size();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // An empty downList leaves index at -1, so the row becomes the first entry.
            if (index == -1) {
                downList.add(0, new Group(getResString(R.string.tag_downloading), city));
            } else {
                downList.add(index, new Group(getResString(R.string.tag_downloading), city));
            }
        }
        // Redraws before starting so the new status is already visible when the transfer begins.
        notifyChangeUI();
        mDownload.start(Integer.valueOf(city.code));
    }

    /**
     * 更新上侧标题布局
     */
    private void changeTopPromptBar(int stringid) {
        // Writes the same prompt to both pages.
        offline_map_city_top_prompt.setText(getResString(stringid));
        offline_map_down_top_prompt.setText(getResString(stringid));

        // Also redraws the storage texts and bar from the current memorySize.
        setStorageInfo();
    }

    /**
     * 下拉列表布局更新
     */
    public void notifyChangeUI() {
        // Refreshes the two list adapters and, when it exists, the search adapter; every state
        // change in this class ends with this call.
        LogController.d(TAG, "notifyChangeUI");
        mCityAdapter.notifyDataSetChanged();
        mDownAdapter.notifyDataSetChanged();
        if (searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
    }

    protected void onStart() {
        // Cancels the download notification once, clearing the flag that onStop set while
        // downloads were running.
        if (OLCommonData.isShowNotification) {
            OLCommonData.isShowNotification = false;
            NotificationController.getInstace(this).cancel();
        }
        super.onStart();
    };

    @Override
    protected void onStop() {
        // With downloads still running, stores their count and sets isShowNotification, which the
        // next onStart uses to cancel the notification.
        if (OLCommonData.loadingCity != null && OLCommonData.loadingCity.size() > 0) {
            OLCommonData.downloadCount = OLCommonData.loadingCity.size();
            NotificationController.getInstace(getApplicationContext()).setCanle(false);
            OLCommonData.isShowNotification = true;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogController.d(TAG, "==================onDestroy");
        // The download service stops only when nothing is loading; otherwise it keeps running and
        // a toast says so.
        if (OLCommonData.loadingCity == null || OLCommonData.loadingCity.size() == 0) {
            OLCommonData.stopService(this);
            OLCommonData.isStartService = false;
        } else {
            Toast.makeText(this, "已在后台继续为您下载", Toast.LENGTH_LONG).show();
        }
        // The download and update lists are saved on every destroy, whether or not the service
        // keeps running.
        OLCommonData.saveDownList();
        OLCommonData.saveUpdateList();
        if (mNetStateChangeReceiver != null)
            unregisterReceiver(mNetStateChangeReceiver);
        if (mMemoryChangeReceiver != null) {
            unregisterReceiver(mMemoryChangeReceiver);
        }
        // Drops pending messages and runnables, including the delayed update call posted from
        // showUpdateDialog.
        handler.removeCallbacksAndMessages(null);
        // Clears the shared handler only if it is still this one, so a newer instance's handler is
        // left in place.
        if (OLCommonData.mCommonData.oLHandler == handler) {
            OLCommonData.mCommonData.setHandler(null);
        }
    }

    private String getResString(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage info is refreshed 200 ms after each resume, through a new Handler on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setStorageInfo();
            }
        }, 200);
    }

    /**
     * ViewPager页面切换监听器
     */
    class MyOnPageChangeListener implements OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Keeps tab styling and storage visibility in step with swipes as well as tab taps.
         */
        public void onPageSelected(int position) {
            // 切换tab显示
            switchTab(position);
        }

    }

    /**
     * Re-reads free space on the storage-change broadcast and redraws the prompt and storage bar.
     */
    private class MemoryChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a connection nothing is refreshed, and for network types other than 1 and 2
            // memorySize is updated but not redrawn.
            if (Utils.checkNetworkConnection(context)) {
                memorySize = Utils.getStorageAvailabelSize(validPath);
                int netType = Utils.getNetType(context);
                switch (netType) {
                    case 1:
                        // wifi状态
                        changeTopPromptBar(R.string.offline_map_prompt_net_wifi);
                        break;
                    case 2:
                        // 移动网络
                        changeTopPromptBar(R.string.offline_map_prompt_net_notwifi);
                        break;
                }
            }
        }

    }

    /**
     * 监听网络状态变化，更新提示与下载状态
     */
    public class NetStateChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            // 当前网络状态是否连通
            boolean isConn = Utils.checkNetworkConnection(context);
            // Wi-Fi restores the recorded cities as paused, mobile data pauses everything and asks
            // before resuming, and no connection pauses everything.
            if (isConn) {
                // 获取网络类型
                int netType = Utils.getNetType(context);
                switch (netType) {
                    case 1:
                        // wifi状态
                        changeTopPromptBar(R.string.offline_map_prompt_net_wifi);
                        // Cities stopped by an earlier change are shown as paused (3) and are not
                        // restarted automatically.
                        netConnectChangeUI(3);
                        break;
                    case 2:
                        // 移动网络
                        changeTopPromptBar(R.string.offline_map_prompt_net_notwifi);
                        // Pauses running downloads with status 1000010 and records them in
                        // netErrTempCities.
                        netErrorChangeUI(1000010);
                        // The recorded cities, including ones stopped by an earlier loss of
                        // connection, go back into loadingCity so the dialog below can offer to
                        // resume them.
                        for (City city : netErrTempCities) {
                            OLCommonData.loadingCity.add(city);
                        }
                        if (OLCommonData.loadingCity != null && OLCommonData.loadingCity.size() > 0) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            dialog = new DialogUtils(OfflineMapActivity.this,
                                    getResString(R.string.offline_map_dialog_3g_title),
                                    getResString(R.string.offline_map_dialog_3g),
                                    new OnDialogSelectId() {

                                        public void onClick(int whichButton) {

                                            switch (whichButton) {
                                                // Declining empties loadingCity; the cities keep
                                                // status 1000010 and stay recorded.
                                                case 0:
                                                    dialog.dismiss();
                                                    OLCommonData.loadingCity.clear();
                                                    break;
                                                // Accepting restarts every queued city as waiting
                                                // (4) and clears the record.
                                                case 1:
                                                    netErrTempCities.clear();
                                                    for (City city : OLCommonData.loadingCity) {
                                                        mDownload.start(Integer
                                                                .parseInt(city.code));
                                                        city.status = 4;
                                                        notifyChangeUI();
                                                    }
                                                    dialog.dismiss();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }, 0);
                            if (!dialog.isShowing()) {
                                dialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            }
                            dialog.show();
                        }
                        break;
                }
            } else {
                // Both pages show the no-network prompt before everything is paused with status
                // 1000020.
                offline_map_city_top_prompt.setText(getResString(R.string.offline_map_prompt_net_notnet));
                offline_map_down_top_prompt.setText(getResString(R.string.offline_map_prompt_net_notnet));
                netErrorChangeUI(1000020);
            }
        }
    }

    /**
     * Runs just before changeCityObj so update flows can remove a city's old row and flag first.
     */
    private interface UpdateCityListener {
        public void callback();
    }

    private void updateList() {
        // Recreates the download object if it is missing, then re-initialises it before the data
        // is reloaded.
        if (mDownload == null) {
            // 获得下载的接口实现
            mDownload = CTBMapDownloadImpl.getInstances(getApplicationContext());
        }
        mDownload.init();

        // initData re-reads storage sizes, fetches fresh lists from the provider and rebinds both
        // adapters.
        initData();

        // The city page is shown after the reload.
        mViewPager.setCurrentItem(0);

        // Closes the updating progress dialog that showUpdateDialog opened.
        destroyProgressDialog();

    }

    /**
     * 显示更新进度条
     */
    private void showProgressDialog(int stringRes) {
        // Reuses an existing dialog with its old text, because only destroyProgressDialog sets the
        // field back to null.
        if (progressUtils == null) {
            progressUtils = new ProgressDialogUtils(this, getString(stringRes), null);
        }
        progressUtils.show();
    }

    /**
     * 消除更新进度条
     */
    private void destroyProgressDialog() {
        // Only a showing dialog is dismissed and released; a hidden one keeps its text for reuse.
        if (progressUtils != null && progressUtils.isShowing()) {
            progressUtils.dismiss();
            progressUtils = null;
        }
    }

    /**
     * Built once and reused; confirming pauses all downloads and starts the data update.
     */
    private void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new DialogUtils(OfflineMapActivity.this, getResString(R.string.offline_map_dialog_alert),
                    getResString(R.string.offline_map_dialog_update_prompt), new OnDialogSelectId() {

                        public void onClick(int whichButton) {
                            switch (whichButton) {
                                case 0:
                                    updateDialog.dismiss();
                                    break;
                                case 1:
                                    // 全部暂停
                                    allPause();
                                    // The update request runs one second after allPause on this
                                    // activity's handler, so onDestroy's
                                    // removeCallbacksAndMessages cancels it if the screen closes
                                    // first.
                                    handler.postDelayed(new Runnable() {

                                        public void run() {
                                            if (mDownload != null) {
                                                mDownload.update();
                                            }
                                        }
                                    }, 1000);
                                    updateDialog.dismiss();
                                    // Stays up until destroyProgressDialog runs, in updateList or
                                    // in the 10006 case.
                                    showProgressDialog(R.string.offline_map_dialog_updating);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, 0);
        }
        updateDialog.setContentGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        updateDialog.show();
    }
}
