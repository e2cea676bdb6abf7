/*
 * Shows POI categories in an expandable list, with groups and children from CategoryUtil mapped
 * through the "g" and "c" keys onto the group and child layouts. Child clicks go to
 * ChildClickListener. searchPoi sends a keyword to the account manager's POI search after storing
 * it as the current search keyword and in AppStore's favorites, with results going to
 * SearchCallback.
 */
package cn.velnovex.edog.function.map.other;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AccountManager;
import cn.velnovex.edog.callback.PoiCallback;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.function.map.navi.favorite.CategoryAdapter;
import cn.velnovex.edog.utils.CategoryUtil;
import cn.velnovex.edog.utils.ProgressUtil;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.widget.ExpandListView;

import java.util.List;
import java.util.Map;

public class PoiCategoryActivity extends BaseActivity {

    private ExpandListView eListView = null;
    private CategoryAdapter cateAdapter = null;
    private List<Map<String, String>> parGroups = null;
    List<List<Map<String, String>>> chiGroups = null;
    private String searchKeyword;
    private PoiCallback poiCallback = new CategoryPoiCallback(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.poi_category);
        initToolbar();
        initList();
    }

    private void initToolbar() {
        this.showLeftButton();
        this.setLeftButtonText(R.string.other_camera_type_label);
        this.getRightButton().setText(R.string.setting_about_version);
        this.setTitleRes(R.string.other_camera_type);
        this.setLeftButtonListener(new BackListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitWithAnimation();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void initList() {
        eListView = (ExpandListView) findViewById(R.id.category);
        // Inflated with the list as parent so it gets layout params, but not attached, since
        // setHeaderView places it.
        View v =getLayoutInflater().inflate(R.layout.category_parent, eListView , false);
        eListView.setHeaderView(v);
        // A null indicator removes the default expand arrow from the groups.
        eListView.setGroupIndicator(null);

        parGroups = CategoryUtil.getInstance().getGroups();
        chiGroups = CategoryUtil.getInstance().getChildren();
        cateAdapter = new CategoryAdapter(this, eListView, parGroups,
                                          R.layout.category_parent, new String[]{"g"},
                                          new int[]{R.id.group}, chiGroups,
                                          R.layout.category_child, new String[]{"c"},
                                          new int[]{R.id.child});
        eListView.setAdapter(cateAdapter);
        eListView.setDividerHeight(0);
        eListView.setHeaderDividersEnabled(true);
        // A zero cache color hint keeps the list background transparent while scrolling.
        eListView.setCacheColorHint(0);
        eListView.setOnChildClickListener(new ChildClickListener(this));
    }

    /**
     * Returns false only for a null or empty keyword, after a toast. Unlike the search in
     * AddPointActivity, it stores the keyword before showing progress and passes true instead of
     * false as the flag after "city".
     */
    final boolean searchPoi(String keyword, boolean pNearby) {
        boolean searched = true;
        if (keyword == null || "".equals(keyword)) {
            ToastUtil.show("搜索内容不能为空", Toast.LENGTH_SHORT);
            searched = false;
        } else {
            AppStore.addFavorite(keyword);
            searchKeyword = keyword;
            if (!ProgressUtil.isShowing()) {
                ProgressUtil.show(PoiCategoryActivity.this, "正在搜索...");
            }
            AccountManager.getInstance()
                          .searchPoi(keyword, AppStore.getCurrentPoint(), 0, 10,
                             "city", true,
                             new SearchCallback(this, keyword));
        }
        return searched;
    }
}
