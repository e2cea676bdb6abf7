/*
 * Feeds a list view from a flat list of Group entries, each pairing a section name with one city.
 * getView reuses or creates a CityItemView and shows a section header only where the name differs
 * from the row above. It also picks the item style by matching the group name against resource
 * strings. One expanded row is tracked in currExtIndex: showExtItem toggles it and refreshes the
 * list, so getView shows that row's child cities. setDate swaps the list later and also refreshes
 * it.
 */
package com.norveren.app.offlinemap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.R;

import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.offlinemap.model.Group;
import com.norveren.app.offlinemap.view.CityItemView;

import java.util.List;

public class CityCursorAdapter extends BaseAdapter {

    private Context mContext;
    private List<Group> groups;

    /**
     * Position of the single row whose child cities are shown; -1 means no row is expanded.
     */
    private int currExtIndex = -1;

    public CityCursorAdapter(Context context) {
        mContext = context;
    }

    public CityCursorAdapter(Context context, List<Group> group) {
        mContext = context;
        groups = group;
    }

    /**
     * The list may be null, in which case getCount returns 0 and the view asks for no rows.
     */
    public void setDate(List<Group> group) {
        groups = group;
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Returns null for a null or empty list; otherwise an out-of-range position throws from
     * List.get.
     */
    public Object getItem(int position) {
        if (groups != null && groups.size() != 0)
            return groups.get(position);
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // groups is not null here, because getCount returns 0 for a null list and no rows are
        // requested.
        Group group = groups.get(position);
        // A row in the downloading section always gets a new CityItemView instead of a recycled
        // one.
        if (convertView == null
                || group.name.equals(mContext.getResources().getString(
                        R.string.tag_downloading))) {
            convertView = new CityItemView(mContext);
        }

        // headerview
        showHeader(position, group, (CityItemView) convertView);

        // The location, around, hot and other sections share the city-list style and differ only
        // in their header text.
        if (group.name.equals(mContext.getResources().getString(
                R.string.tag_location))
                || group.name.equals(mContext.getResources().getString(
                        R.string.tag_around))
                || group.name.equals(mContext.getResources().getString(
                        R.string.tag_hot))
                || group.name.equals(mContext.getResources().getString(
                        R.string.tag_other))) {

            ((CityItemView) convertView).setItemStyle(group.city,
                    OLCommonData.ITEM_TYPE_CITY_LIST);

            // The expanded row shows its children on a white background. Every other row in these
            // sections is collapsed and given the selector background, so a recycled view does not
            // keep an earlier row's expansion.
            if (currExtIndex == position) {
                ((CityItemView) convertView).showChildCitys(group.city);
                ((CityItemView) convertView).item_content
                        .setBackgroundColor(mContext.getResources().getColor(
                                cn.velnovex.edog.R.color.white));
            } else {
                ((CityItemView) convertView).hideChildCitys();
                ((CityItemView) convertView).item_content
                        .setBackgroundResource(R.color.search_listview_item_selector);
            }
        } else if (group.name.equals(mContext.getResources().getString(
                R.string.tag_downloading))) {
            ((CityItemView) convertView).setItemStyle(group.city,
                    OLCommonData.ITEM_TYPE_DOWN_DOWNING);
        } else if (group.name.equals(mContext.getResources().getString(
                R.string.tag_update))) {
            ((CityItemView) convertView).setItemStyle(group.city,
                    OLCommonData.ITEM_TYPE_DOWN_FINISH);
        } else if (group.name.equals(mContext.getResources().getString(
                R.string.tag_finish))) {
            ((CityItemView) convertView).setItemStyle(group.city, 4);
        }

        return convertView;
    }

    /**
     * The header appears on row 0 and wherever the name changes from the row above. For example,
     * names [hot, hot, other] give headers on rows 0 and 2 only. This depends on entries of the
     * same section being adjacent in the list.
     */
    private void showHeader(int position, Group group, CityItemView cityItemView) {
        if (position == 0) {
            cityItemView.item_header.setText(group.name);
            cityItemView.item_header.setVisibility(View.VISIBLE);
        } else {
            Group previousGroup = groups.get(position - 1);
            if (previousGroup.name.equals(group.name))
                cityItemView.item_header.setVisibility(View.GONE);
            else {
                cityItemView.item_header.setText(group.name);
                cityItemView.item_header.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Tapping the expanded row again sets currExtIndex to -1 and collapses it. Tapping any other
     * row moves the expansion there.
     */
    public void showExtItem(CityItemView item, List<City> childCitys,
            int position) {
        if (currExtIndex == position) {
            currExtIndex = -1;
        } else {
            currExtIndex = position;
        }
        this.notifyDataSetChanged();
    }

    public void changeProgress(City city) {
        for (Group group : groups) {
            if (group.city.equals(city)) {
                break;
            }
        }

    }

}
