/*
 * Shows the saved favourite destinations in a list and starts route calculation for the entry the
 * user taps. The first four entries are kept as fixed slots of types 1 to 4. onCreate builds the
 * title bar and the list, and it registers a receiver for the navigation broadcast action, which
 * onDestroy unregisters. onResume reloads the stored favourites into the shared favorites list and
 * hands that list to the adapter. The context-menu handler edits the list, persists the change
 * through AppStore and App, and reloads so the fixed slots come back. routeTo sets the destination
 * and requests a route, and showRouteError reports the failure codes.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.function.MainActivity;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.model.FavoriteInfo;
import cn.velnovex.edog.utils.AppSettings;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a list view of the favorite destination.
 * 
 */
public class FavoritesActivity extends BaseActivity {
    private ListView listView;
    private Button addButton;
    private FavoritesAdapter adapter;
    private NaviBroadcastReceiver naviReceiver = null;
    /**
     * Both listeners are built during field initialisation with this activity, so they already
     * exist when initListView attaches them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FavoriteItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new FavoriteItemLongClickListener(this);

    /**
     * A single list instance, created in initListView and refilled in place by loadFavorites. It
     * is package-private, so other classes in this package can reach it. Its indices are one less
     * than the list-view positions because of the header view.
     */
    ArrayList<FavoriteInfo> favorites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.favorites_activity);
        initTitleBar();
        initListView();

        // register broadcast receiver
        naviReceiver = new NaviBroadcastReceiver(this, this);
        // Registered here and unregistered in onDestroy, so the registration spans the activity's
        // lifetime.
        naviReceiver.register("com.autonavi.action.INTENT_ACTION_NAVI");
    }

    private void initTitleBar() {
        showLeftButton();
        setLeftButtonText(R.string.navi);

        setRightButtonText(R.string.modify);

        setLeftButtonListener(new FavoriteTitleBarListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key runs the exit animation and still falls through to super, so the
                // default back handling also runs.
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

        // Reloading on every resume picks up changes made while the activity was paused.
        loadFavorites();

        adapter.setItems(favorites);
    }

    @Override
    protected void onDestroy() {
        naviReceiver.unregister();
        super.onDestroy();
    }

    /**
     * Only the upper bound is checked, and index is a favorites index, not a list-view position.
     * The chosen poi becomes AppStore's current poi first. An empty name falls back to
     * getPoi().c(). A null name is passed on unchanged, because "".equals(null) is false.
     */
    final void openFavorite(int index) {
        if (index < favorites.size()) {
            AppStore.setCurrentPoi(favorites.get(index).getPoi());
            routeTo(favorites.get(index).getPoi().e(), "".equals(favorites.get(index).getName()) ? favorites.get(index).getPoi()
                    .c() : favorites.get(index).getName());
        }
    }

    /**
     * Walks slots 0 to 3 and inserts a placeholder with a null poi wherever the entry is missing
     * or has the wrong type, so the list starts with types 1, 2, 3, 4. For example, stored types
     * [2, 5] become [1, 2, 5], then [1, 2, 3, 5], then [1, 2, 3, 4, 5]. A short list gets the
     * placeholder appended, since its size equals the slot index. A null result yields just the
     * four placeholders.
     */
    private void loadFavorites() {
        List<FavoriteInfo> list;
        list = AppStore.getFavorites(App.getFavoritesDb());
        // make sure the four fixed slots lead the list
        if (list != null) {
            if (list.size() > 0) {
                if (list.get(0).getType() != 1) {
                    list.add(0, new FavoriteInfo("回家", 1, null));
                }
            } else {
                list.add(0, new FavoriteInfo("回家", 1, null));
            }

            if (list.size() > 1) {
                if (list.get(1).getType() != 2) {
                    list.add(1, new FavoriteInfo("公司", 2, null));
                }
            } else {
                list.add(1, new FavoriteInfo("公司", 2, null));
            }

            if (list.size() > 2) {
                if (list.get(2).getType() != 3) {
                    list.add(2, new FavoriteInfo("快捷点1", 3, null));
                }
            } else {
                list.add(2, new FavoriteInfo("快捷点1", 3, null));
            }

            if (list.size() > 3) {
                if (list.get(3).getType() != 4) {
                    list.add(3, new FavoriteInfo("快捷点2", 4, null));
                }
            } else {
                list.add(3, new FavoriteInfo("快捷点2", 4, null));
            }
        } else {
            list = new ArrayList<FavoriteInfo>();
            list.add(new FavoriteInfo("回家", 1, null));
            list.add(1, new FavoriteInfo("公司", 2, null));
            list.add(2, new FavoriteInfo("快捷点1", 3, null));
            list.add(3, new FavoriteInfo("快捷点2", 4, null));
        }

        if (list != null) {
            // The contents are replaced rather than the reference, so the list held since
            // initListView stays the one the adapter is given.
            favorites.clear();
            favorites.addAll(list);
        }
    }

    /**
     * Must run before onResume, because it creates the favorites list and the adapter that
     * onResume uses.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        // 添加一个头部视图
        View footer = LayoutInflater.from(this).inflate(R.layout.favorites_activity_footer, null);
        addButton = (Button) footer.findViewById(R.id.addLocation);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(footer);

        addButton.setOnClickListener(new AddButtonClickListener(this));

        favorites = new ArrayList<FavoriteInfo>();
        adapter = new FavoritesAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        listView.setCacheColorHint(0);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // The choices from this context menu are handled in onContextItemSelected.
        listView.setOnCreateContextMenuListener(new FavoriteContextMenuCreator(this));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getGroupId() == 0) {
            // the header view takes the first position
            final int pos = (int) adapter.getItemId(info.position);

            if (pos - 1 > favorites.size()) {
                return super.onContextItemSelected(item);
            }

            // Item 2 deletes one entry. In the first four slots, a placeholder without a poi is
            // left alone, and a real entry is removed from the store and from the list. Later
            // entries are always dropped from the list, and from the store only when they have a
            // poi. The save and reload put back any deleted fixed slot as a placeholder: deleting
            // a saved type-1 entry leaves a new type-1 placeholder at index 0.
            if (item.getItemId() == 2) {
                if (pos - 1 < 4) {
                    if (favorites.get(pos - 1).getPoi() == null) {
                        return super.onContextItemSelected(item);
                    }
                    AppStore.removeFavorite(favorites.get(pos - 1));
                    favorites.remove(pos - 1);
                } else {
                    if (favorites.get(pos - 1).getPoi() != null) {
                        AppStore.removeFavorite(favorites.get(pos - 1));
                    }
                    favorites.remove(pos - 1);
                }
                adapter.setItems(favorites);
                App.save();
                loadFavorites();
                adapter.setItems(favorites);
            } else if (item.getItemId() == 3) {
                favorites.clear();
                adapter.setItems(favorites);
                App.clearFavorites();
                App.save();
                loadFavorites();
                adapter.setItems(favorites);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The progress dialog is dismissed for every code. Code 1 returns to the main screen instead
     * of showing a message. Codes 2 to 11 each map to their own message, and any other code gets
     * the same text as code 3.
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
        // When MainActivity is already in the task, CLEAR_TOP finishes the activities above it
        // rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent(intent);
    }

    private void routeTo(GeoPoint target, String poiName) {
        // The destination name and point are set before the distance check, so they are stored
        // even when no route is requested.
        App.getNaviManager().SetDestNameAndLL(poiName, new MapPoint(target.a(), target.b()), null);
        // Both GeoPoint components are divided by 1E6; for example, 116400000 becomes 116.4.
        double[] coords = new double[] {target.a() / 1E6, target.b() / 1E6};
        int strategy = AppSettings.getInstance().getRouteStrategy();
        // Strategies of 5 or more are clamped to 4, so 7 becomes 4; smaller values pass through
        // unchanged.
        if (strategy >= 5) {
            strategy = 4;
        }

        // 起终点不能间隔太近
        if (AppStore.distance(AppStore.getCurrentLocation(), target) < 50.0F) {
            DialogUtil.showMessage(this, "提示", "起终点距离不足1公里，建议步行前往。", 3000);
        } else {
            App.getTbt().requestRoute(strategy, 1, coords);

            // The check avoids opening a second progress dialog while one is already showing;
            // showRouteError dismisses it on failure.
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(this, "正在计算");
            }
        }
    }

}
