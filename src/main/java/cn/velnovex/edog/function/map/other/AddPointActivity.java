/*
 * Lets the user pick a point to save, using a map centered on the stored current point, a search
 * box with a result list, and a speech recognizer dialog. On creation a reverse-geocode lookup
 * starts for the last known location. Typed or spoken keywords go to a POI search through the
 * account manager, and either search results or the stored favorite keywords fill the shared list
 * adapter. submitPoi turns the current keyword and center point into a PoiItem, then either saves
 * it directly under a fixed label chosen by pointType or hands it to ModifyFavoriteActivity. A
 * static pendingAction value, set through setPendingAction, makes the next onResume close the
 * screen.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseMapActivity;
import cn.velnovex.edog.function.map.navi.favorite.ModifyFavoriteActivity;
import cn.velnovex.edog.geo.GeoCoder;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.model.FavoritePoi;
import cn.velnovex.edog.model.PoiResult;
import cn.velnovex.edog.util.DebugLog;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.util.ToastUtil;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;

public class AddPointActivity extends BaseMapActivity implements RecognizerDialogListener {

    private MapView mapView;
    private com.amap.mapapi.map.e mapController;
    /**
     * Read from AppStore once in onCreate; it centers the map and is the location of every PoiItem
     * that submitPoi builds.
     */
    GeoPoint centerPoint;
    /**
     * May be null when AppStore has no location, and each nearby lookup is skipped in that case.
     */
    Location lastLocation;
    EditText searchInput;
    ListView resultList;
    private PoiAdapter adapter;
    /**
     * Results shown by showResults; refreshView empties it on each resume.
     */
    ArrayList<PoiResult> poiResults;

    /**
     * Replaced with AppStore's list on each resume; context-menu removals edit this list and then
     * update AppStore separately by keyword.
     */
    ArrayList<FavoritePoi> favoriteList;
    private ItemClickListener itemClickListener;
    private Button actionButton;
    private Button locateButton;
    /**
     * submitPoi uses this text as the point's name; while it is empty or blank, submitPoi only
     * retries the nearby lookup.
     */
    String keyword = "";

    TextView statusText;
    ProgressBar progressBar;

    private RecognizerDialog speechDialog;
    private String speechText;
    private boolean speechActive = false;

    /**
     * Static, so it outlives this instance: a value of 1 makes the next onResume of any instance
     * reset it to 0 and close the screen.
     */
    private static int pendingAction = 0;
    /**
     * Static slot selector taken from the "type" extra, defaulting to 5; values 1 to 4 pick fixed
     * labels in submitPoi, and any other value is forwarded to ModifyFavoriteActivity.
     */
    public static int pointType;

    /**
     * Created at construction, before onCreate binds any views; bindViews attaches it to
     * searchInput.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    private PoiCallback callback = new PoiSearchCallback(this);


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.other_add_point_choose);
        initToolbar();
        pointType = getIntent().getIntExtra("type", 5);

        // Must run before the adapter and listeners are set and before searchNearby, which shows
        // progressBar.
        bindViews();

        poiResults = new ArrayList<PoiResult>();
        favoriteList = new ArrayList<FavoritePoi>();

        adapter = new PoiAdapter(AddPointActivity.this);
        resultList.setAdapter(adapter);
        itemClickListener = new ItemClickListener(AddPointActivity.this);
        resultList.setOnItemClickListener(itemClickListener);
        mapView = new MapView(AddPointActivity.this);
        ((RelativeLayout) findViewById(R.id.poi_map_container)).addView(mapView);
        mapController = mapView.getController();
        centerPoint = AppStore.getCurrentPoint();
        lastLocation = AppStore.getCurrentLocation();
        // Without a stored location no lookup starts here; submitPoi retries it while the keyword
        // is empty.
        if (lastLocation != null) {
            searchNearby(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        mapController.a(centerPoint);
        mapController.c(15);
        mapView.getOverlays().add(new MapOverlay(AddPointActivity.this));

        initSpeech();
    }

    private void initToolbar() {
        showLeftButton();
        this.setLeftButtonText(R.string.cancel);
        this.setTitleRes(R.string.other_add_point_choose);
        this.setLeftButtonListener(new AddPointBackListener(this));
    }

    /**
     * Back starts the exit animation and still passes the key to the superclass, whose result is
     * returned.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static int getPendingAction() {
        return pendingAction;
    }

    public static void setPendingAction(int pendingAction) {
        AddPointActivity.pendingAction = pendingAction;
    }

    private void loadFavorites() {
        favoriteList = AppStore.getFavoriteList();
    }

    protected void onResume() {
        // The flag is cleared before closing so the close happens once; the reload below still
        // runs on this pass.
        if (getPendingAction() == 1) {
            AddPointActivity.setPendingAction(0);
            exitWithAnimation();
        }
        loadFavorites();
        refreshView();

        // refreshView may have just shown the favorites, but the list is hidden again here, so it
        // stays hidden after resume until something else shows it.
        resultList.setVisibility(View.GONE);

        super.onResume();
    }

    /**
     * Empties the search box and results, returning early if the views are not bound yet.
     * Favorites are shown only when there are some, so with none the list's visibility is left as
     * it was.
     */
    private void refreshView() {

        if (searchInput == null || poiResults == null) return;
        if (poiResults == null || adapter == null || resultList == null) return;

        searchInput.setText("");
        poiResults.clear();

        if (favoriteList.size() > 0) {
            showFavorites();
        }
    }

    /**
     * Only favorites get the long-press context menu that onContextItemSelected handles;
     * showResults removes it.
     */
    final void showFavorites() {
        if (favoriteList.isEmpty()) {
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            adapter.setFavorites(favoriteList);
            resultList.setOnCreateContextMenuListener(new ContextMenuListener(AddPointActivity.this));
        }
    }

    /**
     * Switches the adapter to search results and drops the favorites context menu, so a long press
     * on a result does not offer delete or clear.
     */
    final void showResults() {
        if (poiResults.isEmpty()) {
            resultList.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            adapter.setResults(poiResults);
            resultList.setOnCreateContextMenuListener(null);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Group 0 holds this screen's menu. Item 0 deletes one favorite and item 1 clears them
        // all, and each writes the change through to AppStore and saves.
        if (item.getGroupId() == 0) {
            DebugLog.log("onContext item selected " + item.getItemId());

            if (item.getItemId() == 0) {
                // The adapter's item id, not the raw list position, is the index into
                // favoriteList. The bounds check skips ids outside the list, for example id 3 when
                // there are 3 favorites.
                int id = (int) adapter.getItemId(menuInfo.position);
                DebugLog.log("get item id " + id + "   " + menuInfo.position);

                if (id < favoriteList.size()) {
                    // The keyword is read before removal because AppStore removes favorites by
                    // keyword, not by index.
                    String removedKeyword = favoriteList.get(id).getKeyword();
                    DebugLog.log("keyword " + removedKeyword + " pos: " + id);
                    favoriteList.remove(id);
                    adapter.setFavorites(favoriteList);
                    AppStore.removeFavorite(removedKeyword);
                    AppStore.saveFavorites();
                }
            } else if (item.getItemId() == 1) {
                favoriteList.clear();
                adapter.setFavorites(favoriteList);
                AppStore.clearFavorites();
                AppStore.saveFavorites();
            }

            adapter.notifyDataSetChanged();
        }

        return super.onContextItemSelected(item);
    }

    protected void onPause() {
        App.onActivityPaused();
        super.onPause();
    }

    /**
     * Binds the views that onCreate, refreshView and searchNearby use, so it has to run first.
     */
    private void bindViews() {
        resultList = (ListView) findViewById(R.id.poi_result_list);
        searchInput = (EditText) findViewById(R.id.poi_search_input);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new EditorActionListener(AddPointActivity.this));
        searchInput.setOnFocusChangeListener(new FocusChangeListener(AddPointActivity.this));

        locateButton = (Button) findViewById(R.id.tag_locate__btn);
        locateButton.setOnClickListener(new LocateClickListener(this));

        actionButton = (Button) findViewById(R.id.finish_btn);
        actionButton.setOnClickListener(new SearchClickListener(this));

        statusText = (TextView) findViewById(R.id.poi_result_text);
        progressBar = (ProgressBar) findViewById(R.id.poi_search_progress);
    }


    /**
     * With an empty or whitespace-only keyword, this only retries the nearby lookup and shows a
     * locating toast. Otherwise it builds a PoiItem at centerPoint with a fresh id from App and
     * the trimmed keyword as both text fields.
     */
    final void submitPoi() {

        if (centerPoint.toString() != null) {

            if ("".equals(keyword.trim())) {
                if (lastLocation != null) {
                    searchNearby(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
                ToastUtil.show("获取位置信息中..", Toast.LENGTH_LONG);
            } else {
                Intent intent = new Intent(AddPointActivity.this, ModifyFavoriteActivity.class);
                PoiItem item = new PoiItem(App.newPoiId(), centerPoint, "".equals(keyword.trim()) ? "lat:" + lastLocation.getLatitude() + " lon:" + lastLocation.getLongitude() : keyword.trim(), "".equals(keyword.trim()) ? "lat:" + lastLocation.getLatitude() + " lon:" + lastLocation.getLongitude() : keyword.trim());
                // Types 1 to 4 save the item under a fixed label (home, office, shortcut 1,
                // shortcut 2) and close the screen. Any other type, such as the default 5, sends
                // the item as JSON plus the type to ModifyFavoriteActivity.
                if (pointType == 1) {
                    AppStore.saveFavoriteInfo(new FavoriteInfo("回家", pointType, item));
                    exitWithAnimation();
                } else if (pointType == 2) {
                    AppStore.saveFavoriteInfo(new FavoriteInfo("公司", pointType, item));
                    exitWithAnimation();
                } else if (pointType == 3) {
                    AppStore.saveFavoriteInfo(new FavoriteInfo("快捷点1", pointType, item));
                    exitWithAnimation();
                } else if (pointType == 4) {
                    AppStore.saveFavoriteInfo(new FavoriteInfo("快捷点2", pointType, item));
                    exitWithAnimation();
                } else {
                    intent.putExtra("poi_item", AppStore.poiItemToJson(item).toString());
                    intent.putExtra("type", pointType);
                    startIntent(intent);
                }
            }
        }
    }

    private boolean searchByKeyword(String keyword) {
        GeoCoder.getInstance().geocode(keyword,
                       new KeywordSearchCallback(this));
        return true;
    }

    /**
     * Returns false only for a null or empty keyword, after a toast; a blank keyword such as " "
     * passes the check. Otherwise it shows the progress dialog unless one is already up, records
     * the keyword in AppStore, and starts the search. SearchCompleteCallback receives the keyword
     * along with the result.
     */
    boolean searchPoi(String keyword, boolean inDistrict) {
        boolean searched = false;
        if (keyword == null || "".equals(keyword)) {
            ToastUtil.show("搜索内容不能为空", Toast.LENGTH_SHORT);
        } else {
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(this, "正在搜索...");
            }
            AppStore.addFavorite(keyword);
            AccountManager.getInstance()
                          .searchPoi(keyword, AppStore.getCurrentPoint(), 0, 10,
                             "city", false,
                             new SearchCompleteCallback(this, keyword));
            searched = true;
        }
        return searched;
    }

    /**
     * Shows the inline progress bar, then reverse-geocodes. GeoCoder takes longitude first, so the
     * arguments are passed in the opposite order from this method's parameters. The result comes
     * back through NearbySearchCallback.
     */
    private boolean searchNearby(double latitude, double longitude) {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        GeoCoder.getInstance().reverseGeocode(longitude,
                       latitude,
                       new NearbySearchCallback(this));
        return true;
    }


    /**
     * 初始化讯飞SDK
     */
    public void initSpeech() {
        speechText = "";
        speechDialog = new RecognizerDialog(AddPointActivity.this, "appid=" + getString(R.string.app_id));
        // With this activity as the listener, recognized speech arrives in onResults.
        speechDialog.setListener(this);
        speechDialog.setEngine("poi", null, null);
        speechDialog.setSampleRate(SpeechConfig.RATE.rate16k);
    }


    /**
     * 开始语音搜索
     */
    public void startSpeech() {
        // Resets the accumulated text so each dialog session starts empty.
        speechText = "";
        speechDialog.show();
    }

    public void onEnd(SpeechError error) {

    }

    /**
     * Results can arrive in several batches, so text is appended across calls and searched only
     * when isLast is true. The full stop, comma and enumeration comma are stripped first, so
     * "北京站。" is searched as "北京站".
     */
    public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
        StringBuilder resultBuilder = new StringBuilder();
        for (RecognizerResult result : results) {
            resultBuilder.append(result.text);
        }
        speechText += resultBuilder.toString();
        if (isLast) {
            speechText = speechText.replaceAll("。|，|、", "");
            searchPoi(speechText, true);
        }
    }

}
