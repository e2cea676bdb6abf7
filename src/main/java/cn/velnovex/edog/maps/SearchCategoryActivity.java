/*
 * Shows a list of search categories read from category.json and records analytics for page visits
 * and category taps. onCreate builds the list and its adapter, attaches the click handler and then
 * loads the data, notifying the adapter once the list is replaced. A tap only logs an event whose
 * name is a string-resource prefix followed by the 1-based position.
 */
package cn.velnovex.edog.maps;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.center.PoiManager;
import cn.velnovex.edog.maps.model.SearchCategory;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryActivity extends BaseActivity {

    private ListView categoryList;
    List<SearchCategory> categories = new ArrayList<SearchCategory>();
    private CategoryAdapter adapter;
    PoiManager categoryLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setLayout(R.layout.activity_search_home);
        this.setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        PageTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        PageTracker.trackResume(this);
    }

    /**
     * The adapter must exist before loadCategories calls notifyDataSetChanged on it, so initList
     * runs first.
     */
    private void setupViews() {
        this.initList();
        this.bindItemClick();
        this.loadCategories();
    }

    private void initList() {
        setTitleRes(R.string.title_search_category);
        categoryList = (ListView) findViewById(R.id.search_grid);
        adapter = new CategoryAdapter(this);
        categoryList.setAdapter(adapter);
    }

    private void bindItemClick() {
        categoryList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCategoryClick(position);
            }
        });
    }

    final void onCategoryClick(int position) {
        String prefix = getString(R.string.pref_common_poi);
        // Example: a tap on the first row (position 0) logs the prefix followed by 1.
        PageTracker.trackEvent(this, new StringBuffer().append(prefix).append(position + 1).toString());
    }

    private void loadCategories() {
        categoryLoader = new PoiManager(this);
        // The field is replaced by the loader's result rather than filled in place, and then the
        // adapter, which was built with this activity, is told to redraw.
        categories = categoryLoader.readCategories("category.json");
        adapter.notifyDataSetChanged();
    }
}
