/*
 * Shows city search results as CityItemView rows in list style, with each row's header hidden;
 * setData swaps the list and refreshes the view.
 */
package com.norveren.app.offlinemap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.view.CityItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图城市搜索结果：每个匹配的城市一行，样式与城市列表相同（可下载/暂停/状态）
 */
public class OfflineMapSearchResultAdapter extends BaseAdapter {

    private Context mContext;
    private List<City> cities;

    public OfflineMapSearchResultAdapter(Context context, List<City> cities) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.cities = cities != null ? cities : new ArrayList<City>();
    }

    public void setData(List<City> cities) {
        this.cities = cities != null ? cities : new ArrayList<City>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other kind of recycled view is dropped, and a fresh CityItemView is built.
        CityItemView view = convertView instanceof CityItemView ? (CityItemView) convertView
                : new CityItemView(mContext);
        // This is set on every call because a recycled view keeps whatever visibility it last had.
        view.item_header.setVisibility(View.GONE);
        view.setItemStyle(cities.get(position), CityItemView.STYLE_TYPE_LIST);
        return view;
    }
}
