/*
 * Lists second-level search categories in an expandable list: initAll sets up the list and its
 * adapter, attaches child-click and group-expand listeners, then loads categories from
 * "category_second.json" through a new PoiManager. Page tracking is paired across onResume and
 * onPause.
 */
package cn.velnovex.edog.maps;

import android.os.Bundle;
import android.widget.ExpandableListView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.SearchCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchMoreCategoryActivity extends BaseActivity {
    ExpandableListView expandableList;
    List<SearchCategory> categories = new ArrayList<SearchCategory>();
    private SearchCategoryAdapter categoryAdapter;
    PoiManager centerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2130903094);
        initAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onResume(this);
    }

    private void initAll() {
        initList();
        setListeners();
        loadCategories();
    }

    private void initList() {
        setTitleText(2131296955);
        expandableList = (ExpandableListView)findViewById(2131493230);
        categoryAdapter = new SearchCategoryAdapter(this);
        expandableList.setAdapter(categoryAdapter);
        // Passing null removes the default expand/collapse indicator drawn beside each group.
        expandableList.setGroupIndicator(null);
    }

    private void setListeners() {
        expandableList.setOnChildClickListener(new CategoryChildClickListener(this));
        expandableList.setOnGroupExpandListener(new CategoryGroupExpandListener(this));
    }

    /**
     * Replaces the initially empty list; the adapter is notified afterwards so the list redraws
     * with the loaded data.
     */
    private void loadCategories() {
        centerManager = new PoiManager(this);
        categories = centerManager
                .loadCategories("category_second.json");
        categoryAdapter.notifyDataSetChanged();
    }
}
