/*
 * Runs the point-of-interest search home screen: onCreate binds views, wires click and input
 * listeners, loads the three saved slot points and the history list from a PoiManager, and
 * registers a receiver for search-result broadcasts that onDestroy unregisters. onResume reloads
 * that data and rebuilds the table as three fixed slot rows followed by one row per history entry.
 * setViewMode switches between the table layout and the result-list layout. The searching flag
 * controls the more button and one of the title-bar click cases. Launch extras can open a dialog
 * at start, and a return with result code 100 shows a confirmation dialog.
 */
package cn.velnovex.edog.maps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.adapter.PoiAdapter;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.model.BasicItem;
import cn.velnovex.edog.pick.PositionRequestActivity;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.util.MessageDialog;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.view.UITableView;

import java.util.ArrayList;
import java.util.List;

public class SearchMainActivity extends BaseActivity {
    private String tag = "SearchMainActivity";

    private LinearLayout bottomBar;
    private ImageView searchIcon;
    private ImageView clearIcon;
    private ListView resultList;
    private Button searchButton;
    private Button categoryButton;
    private Button favoriteButton;
    private Button positionButton;

    Button moreButton;
    PoiAdapter searchAdapter;

    private UITableView tableView;
    EditText searchInput;
    /**
     * Slot rows are recreated on every resume by createTableItems and filled by refreshItems, so
     * they never outlive one refresh.
     */
    private BasicItem firstItem = null;
    private BasicItem secondItem = null;
    private BasicItem thirdItem = null;

    private List<BasicItem> resultItems = null;
    /**
     * Filled from PoiManager slots 1, 2 and 3 and its history list; a null slot means nothing is
     * stored there.
     */
    PoiObject firstPoi = null;
    PoiObject secondPoi = null;
    PoiObject thirdPoi = null;
    List<PoiObject> poiList = null;
    String[] historyKeywords = null;
    String[] categoryNames = null;

    /**
     * Set by refreshItems from whether each slot point exists.
     */
    boolean hasFirst = false;
    boolean hasSecond = false;
    boolean hasThird = false;
    /**
     * Read by refreshItems, onClick and onKeyDown; while true, the more button stays hidden even
     * when history exists.
     */
    boolean searching = false;

    /**
     * Only this result code makes onActivityResult show the result dialog, whatever the request
     * code.
     */
    int resultCodeUpdate = 100;

    /**
     * Holds the most recently shown dialog; each new dialog replaces the reference.
     */
    Dialog dialog;

    private SearchResultReceiver searchReceiver;

    PoiManager centerManager;

    /**
     * The "from" extra wins over "type": when from is 3 the message dialog opens in mode 5 and
     * type is ignored; otherwise any non-zero type, for example 2, opens the result dialog for
     * that slot.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903119);
        init();
        if (getIntent().getIntExtra("from", 0) == 3) {
            dialog = new MessageDialog(this,
                    getResources().getString(2131297009),
                    getResources().getString(2131297010), new ExitDialogListener(
                            this), 2);
            ((MessageDialog)dialog).setMode(5);
            dialog.show();
        }else{
            if(getIntent().getIntExtra("type", 0)!=0){
                showResultDialog(getIntent());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    /**
     * Creates the manager once and reuses it on later calls, so reloading on each resume picks up
     * points changed on other screens.
     */
    private void loadPoiData() {
        if (centerManager == null) {
            centerManager = new PoiManager(this);
        }
        firstPoi = centerManager.getPoi(1);
        secondPoi = centerManager.getPoi(2);
        thirdPoi = centerManager.getPoi(3);
        poiList = centerManager.getPoiList();
    }

    /**
     * loadPoiData has to run before setType because it is what creates centerManager; reversing
     * them would dereference null.
     */
    private void init() {
        bindViews();
        setListeners();
        loadPoiData();
        centerManager.setType(1);
        registerSearchReceiver();
    }

    /**
     * Registered once per creation and paired with the unregister call in onDestroy.
     */
    private void registerSearchReceiver() {
        searchReceiver = new SearchResultReceiver(this);
        IntentFilter searchFilter = new IntentFilter();
        searchFilter.addAction("cn.velnovex.edog.search_result_broadcast");
        registerReceiver(searchReceiver, searchFilter);
    }

    /**
     * The table view is not looked up here; createTableItems finds it on first use.
     */
    private void bindViews() {
        setTitleText(2131296983);

        searchInput = (EditText)findViewById(2131493428);
        searchIcon = (ImageView)findViewById(2131493429);
        resultList = (ListView)findViewById(2131493432);
        bottomBar = (LinearLayout)findViewById(2131493434);
        searchButton = (Button)findViewById(2131493431);
        clearIcon = (ImageView)findViewById(2131493430);
        categoryButton = (Button)findViewById(2131493435);
        favoriteButton = (Button)findViewById(2131493436);
        positionButton = (Button)findViewById(2131493437);
        moreButton = (Button)findViewById(2131493077);

        searchAdapter = new PoiAdapter(this, 2130903269);
        resultList.setAdapter(searchAdapter);
    }

    /**
     * Plain buttons, icons and the title-bar buttons are routed to onClick, while the search box
     * gets its own helper listeners, each holding this activity.
     */
    private void setListeners() {
        searchIcon.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        setLeftButtonListener(this);
        setRightButtonListener(this);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));

        searchInput.setOnClickListener(new SearchClickListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        resultList.setOnItemClickListener(new ResultItemClickListener(this));

    }

    /**
     * createTableItems must come before refreshItems, which dereferences the three slot items and
     * adds them to the table.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
        loadPoiData();
        createTableItems();
        refreshItems();

    }

    /**
     * For each slot the subtitle is the address unless it equals the empty string, in which case
     * the name is used; for example address "" with name "Home" gives "Home". A missing slot keeps
     * the default subtitle and loses its chevron.
     */
    final void refreshItems() {
        if (firstPoi != null) {
            firstItem.setTitle(getResources().getString(2131296946));
            firstItem.setSubtitle(("".equals(firstPoi.address) ? firstPoi.poiName
                    : firstPoi.address));
            hasFirst = true;
            firstItem.setHaveChevron(true);
        } else {
            hasFirst = false;
            firstItem.setHaveChevron(false);
        }

        if (secondPoi != null) {
            secondItem.setTitle(getResources().getString(2131296986));
            secondItem.setSubtitle(("".equals(secondPoi.address) ? secondPoi.poiName
                    : secondPoi.address));
            hasSecond = true;
            secondItem.setHaveChevron(true);
        } else {
            hasSecond = false;
            secondItem.setHaveChevron(false);
        }

        if (thirdPoi != null) {
            thirdItem.setTitle(getResources().getString(2131296987));
            thirdItem.setSubtitle(("".equals(thirdPoi.address) ? thirdPoi.poiName
                    : thirdPoi.address));
            hasThird = true;
            thirdItem.setHaveChevron(true);
        } else {
            hasThird = false;
            thirdItem.setHaveChevron(false);
        }

        // Each history row reads name, four spaces, then address, for example "Park    North
        // Road"; an empty or null name leaves the address alone.
        if (poiList != null && poiList.size() > 0) {
            resultItems = new ArrayList<BasicItem>();
            BasicItem historyItem = null;
            String tempString = "";
            for (PoiObject i : poiList) {
                tempString = "";
                if (i.poiName != null && ("".equals(i.poiName) == false)) {
                    tempString += i.poiName + "    ";
                }
                tempString += i.address;
                historyItem = new BasicItem(tempString);
                historyItem.setDrawable(2130838121);
                historyItem.setHaveChevron(true);
                resultItems.add(historyItem);
            }

            if (searching) {
                moreButton.setVisibility(View.GONE);
            } else {
                moreButton.setVisibility(View.VISIBLE);
            }
        } else {
            moreButton.setVisibility(View.GONE);
        }

        // Rows go in a fixed order, three slots first and history after them.
        tableView.addBasicItem(firstItem);
        tableView.addBasicItem(secondItem);
        tableView.addBasicItem(thirdItem);
        if (resultItems != null && resultItems.size() > 0) {
            for (int i = 0; i < resultItems.size(); i++) {
                tableView.addBasicItem(resultItems.get(i));
            }
        }
        // The history list is only a staging buffer; it is rebuilt on the next call.
        resultItems = null;

        // Listeners are attached again because the table may have been cleared, and commit renders
        // the rows just added.
        tableView.setClickListener(new TableClickListener(this));
        tableView.setClickChevronListener(new TableChevronClickListener(this));
        tableView.commit();
    }

    /**
     * The slot type travels as an extra; the reply comes back through onActivityResult, which
     * checks only the result code.
     */
    final void openAddPoint(int type) {
        Intent intent = new Intent(this, AddPointActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, 1);
    }

    /**
     * The first call looks the table up; later calls clear it so that a refresh does not duplicate
     * rows.
     */
    final void createTableItems() {
        if (tableView == null) {
            tableView = (UITableView)findViewById(2131493076);
        } else {
            tableView.clear();
        }

        firstItem = new BasicItem(getString(2131296946), getResources()
                .getString(2131296994));
        secondItem = new BasicItem(getString(2131296948), getResources()
                .getString(2131296994));
        thirdItem = new BasicItem(getString(2131296949), getResources()
                .getString(2131296994));
        firstItem.setDrawable(2130838122);
        secondItem.setDrawable(2130838050);
        thirdItem.setDrawable(2130838303);
    }

    /**
     * Clears the shared static DistanceFormatter.current before the default back handling closes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        DistanceFormatter.current = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131493429:
                PageTracker.onEvent(context, 2131297604);
                centerManager.startSearch();
                break;
            // Searches only when the box holds text; an empty box shows a toast for 3000 ms
            // instead.
            case 2131493431:
                PageTracker.onEvent(context, 2131297601);
                if (searchInput.getText().toString() != null
                        && !"".equals(searchInput.getText().toString()))
                    centerManager.search(searchInput.getText().toString(), searchInput, false,
                            1);
                else {
                    ToastUtil.show("请输入要搜索的关键字", 3000);
                }
                break;
            // Empties the box, hides the keyboard and returns to mode 1.
            case 2131493430:
                searchInput.setText("");
                ((InputMethodManager)context
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                setViewMode(1);
                break;
            case 2131493435:
                PageTracker.onEvent(context, 2131297611);
                centerManager.openActivity(SearchCategoryActivity.class,
                        null);
                break;
            case 2131493436:
                centerManager.openActivity(FavoriteActivity.class,
                        null);
                PageTracker.onEvent(context, 2131297610);
                PageTracker.onEvent(context, 2131297387);
                break;
            case 2131493437:
                PageTracker.onEvent(context, 2131297612);
                PageTracker.onEvent(context, 2131297650);
                centerManager.openActivity(PositionRequestActivity.class, null);
                break;
            case 2131493077:
                PageTracker.onEvent(context, 2131297609);
                centerManager.loadMore(new CenterCallback(this));
                break;
            // While searching this case only cancels the search and keeps the screen open;
            // otherwise it clears DistanceFormatter.current and leaves.
            case 2131494726:
                if (searching) {
                    searchInput.setText("");
                    setViewMode(1);
                    ((InputMethodManager)context
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    break;
                }
                DistanceFormatter.current = null;
                goBack();
                break;
            case 2131494727:
                DistanceFormatter.current = null;
                handleRightButton();
                break;
        }
    }

    /**
     * Unregisters before super, matching the registration made during init.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(searchReceiver);
        super.onDestroy();
    }

    /**
     * Back is consumed only while the result list is visible: it resets the flag and text and
     * returns to mode 1. In every other case, and for all other keys, handling falls through to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.log("searchmain","1111111111111111111");
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.log("searchmain","2222222222222222");
                if (resultList.getVisibility() == View.VISIBLE) {
                    DebugLog.log("searchmain","33333333333333333");
                    searching = false;
                    searchInput.setText("");
                    setViewMode(1);
                    handled = true;
                    DebugLog.log("searchmain","444444444444444444");
                    break;
                }
        }
        return handled ? handled : super.onKeyDown(keyCode, event);
    }

    /**
     * In mode 1 the more button shows only when the history list is non-empty; values other than
     * 1, 2 and 3 change nothing.
     */
    public void setViewMode(int mode) {
        // 1:正常状态２:搜索状态３:有搜索结果
        switch (mode) {
            case 1:
                searchIcon.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
                resultList.setVisibility(View.GONE);
                tableView.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                if (poiList == null || poiList.size() == 0) {
                    moreButton.setVisibility(View.GONE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                searchIcon.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.VISIBLE);
                tableView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                break;
            case 3:
                searchIcon.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                tableView.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == resultCodeUpdate){
            showResultDialog(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Types 1 to 3 choose the slot name placed before the message; any other type leaves the
     * prefix empty, so only the fixed text shows. This dialog uses mode 3, unlike the mode 5
     * launch dialog.
     */
    private void showResultDialog(Intent data){
        String tip = "";
        switch (data.getIntExtra("type", 0)){
            case 1:
                tip = getResources().getString(2131296947);
                break;
            case 2:
                tip = getResources().getString(2131296948);
                break;
            case 3:
                tip = getResources().getString(2131296949);
                break;
        }
        dialog = new MessageDialog(this,
                getResources().getString(2131296951),
                tip + getResources().getString(2131296952), new ResultDialogListener(
                this), 2);
        ((MessageDialog)dialog).setMode(3);
        dialog.show();
    }
}
