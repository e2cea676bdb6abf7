/*
 * Pages through a fixed list of prebuilt views; each page's key object is the view itself, which
 * instantiateItem adds to the pager and destroyItem removes.
 */
package com.norveren.app.offlinemap.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面标签
 */
public class OfflineMapPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;

    public OfflineMapPagerAdapter(Context con, List<View> v) {
        this.context = con;
        views = v;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {

        // A view that already has a parent makes addView throw IllegalStateException, so
        // destroyItem must remove it before the page is created again.
        container.addView(views.get(position));

        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

}
