/*
 * Lists past navigation destinations and starts route calculation for the one chosen. onCreate
 * builds the title bar and the list, loads the history at once, and registers a receiver for the
 * navigation broadcast action, which onDestroy unregisters. onResume reloads the same history list
 * in place and passes it to the adapter. The context menu can open, delete or clear entries, and
 * each change is persisted through AppStore and App. routeTo sets the navigation destination and
 * requests a route, and showRouteError turns the failure codes into a dialog or a return to the
 * main screen.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.model.HistoryItem;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a history activity.
 * 
 */
public class DestHistoryActivity extends BaseActivity {
    private HistoryNaviReceiver naviReceiver = null;
    private ListView listView;
    private HistoryAdapter adapter;
    /**
     * Created once in initListView and refilled in place. No header view is added, so the adapter
     * id is used as the index directly.
     */
    private ArrayList<HistoryItem> history;
    private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.history_activity);

        initTitleBar();
        initListView();

        // register broadcast receiver
        naviReceiver = new HistoryNaviReceiver(this, this);
        // Registered here and unregistered in onDestroy.
        naviReceiver.register("com.autonavi.action.INTENT_ACTION_NAVI");
    }

    private void initTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.navi);

        setRightButtonText(R.string.clean);

        setLeftButtonListener(new HistoryTitleBarListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key runs the exit animation and still falls through to super for the
                // default handling.
                exitWithAnimation();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so entries changed while the activity was paused appear.
        loadHistory();
        adapter.setItems(history);
    }

    @Override
    protected void onDestroy() {
        naviReceiver.unregister();
        super.onDestroy();
    }

    /**
     * Only the upper bound is checked. The display name is getPoi().c(), or getPoi().d() when that
     * is the empty string.
     */
    final void openHistory(int index) {
        if (index < history.size()) {
            routeTo(history.get(index).getPoi().e(), "".equals(history.get(index).getPoi().c()) ? history.get(
                    index).getPoi().d() : history.get(index).getPoi().c());
        }
    }

    private void loadHistory() {
        List<HistoryItem> list = AppStore.getHistory(App.getHistoryDb());
        // A null result keeps the current entries; the list object itself is never replaced.
        if (list != null) {
            history.clear();
            history.addAll(list);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.historyListView);
        history = new ArrayList<HistoryItem>();
        adapter = new HistoryAdapter(this);

        // History is loaded here as well as in onResume, so the adapter has its items before it is
        // attached to the list.
        loadHistory();
        adapter.setItems(history);
        adapter.refresh();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        listView.setCacheColorHint(0);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnCreateContextMenuListener(new HistoryContextMenuCreator(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getGroupId() == 0) {
            // pos is used as the history index directly, with no header offset. The guard returns
            // early for ids at or beyond the end of the list.
            final int pos = (int) adapter.getItemId(info.position);

            if (pos >= history.size()) {
                return super.onContextItemSelected(item);
            }

            // Item 0 routes to the entry. Item 2 removes the entry from the store by its poi and
            // from the list. Item 3 clears the list and the stored history. Changes are saved, but
            // the list is not reloaded afterwards.
            if (item.getItemId() == 0) {
                openHistory(pos);
            } else if (item.getItemId() == 2) {
                AppStore.removeHistory(history.get(pos).getPoi());
                history.remove(pos);
                adapter.setItems(history);
                App.save();
            } else if (item.getItemId() == 3) {
                history.clear();
                adapter.setItems(history);
                App.clearHistory();
                App.save();
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The progress dialog is dismissed for every code. Code 1 returns to the main screen. Codes 2
     * to 11 map to their own messages, and any other code reuses the text of code 3.
     */
    public void showRouteError(int code) {
        ProgressUtil.dismiss();
        if (code == 1) {
            returnToMain();
        } else {
            String err_msg = null;
            switch (code) {
                case 2:
                    err_msg = "网络超时";
                    break;
                case 3:
                    err_msg = "网络失败";
                    break;
                case 4:
                    err_msg = "请求参数错误";
                    break;
                case 5:
                    err_msg = "返回数据格式错误";
                    break;
                case 6:
                    err_msg = "起点周围没有道路";
                    break;
                case 7:
                    err_msg = "起点在步行街";
                    break;
                case 8:
                    err_msg = "终点周围没有道路";
                    break;
                case 9:
                    err_msg = "终点在步行街";
                    break;
                case 10:
                    err_msg = "途经点周围没有道路";
                    break;
                case 11:
                    err_msg = "途经点在步行街";
                    break;

                default:
                    err_msg = "网络失败";
                    break;
            }

            DialogUtil.showMessage(this, "路径计算失败", err_msg, Toast.LENGTH_SHORT);
        }
    }

    public void returnToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(intent);
    }

    private void routeTo(GeoPoint target, String poiName) {
        // The destination is set before the distance check, so it is stored even when no route is
        // requested.
        App.getNaviManager().SetDestNameAndLL(poiName, new MapPoint(target.a(), target.b()), null);
        // Each GeoPoint component is divided by 1E6; for example, 39900000 becomes 39.9.
        double[] coords = new double[] {target.a() / 1E6, target.b() / 1E6};
        int strategy = AppSettings.getInstance().getRouteStrategy();
        // Strategies of 5 or more are clamped to 4; smaller values pass through unchanged.
        if (strategy >= 5) {
            strategy = 4;
        }

        // 起终点不能间隔太近
        if (AppStore.distance(AppStore.getCurrentLocation(), target) < 50.0F) {
            DialogUtil.showMessage(this, "提示", "起终点距离不足1公里，建议步行前往。", 3000);
        } else {
            App.getTbt().requestRoute(strategy, 1, coords);

            // This avoids stacking a second progress dialog; showRouteError dismisses it on
            // failure.
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(this, "正在计算");
            }
        }
    }
}
