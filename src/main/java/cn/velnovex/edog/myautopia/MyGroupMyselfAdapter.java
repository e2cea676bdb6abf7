/*
 * Backs the "my groups" list with a list of GroupBeanItem that LoadMyGroupsTask sets through
 * setData and then notifies. Rows are MyGroupMyselfItem views, reused when the list passes one
 * back.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velnovex.edog.model.GroupBeanItem;

import java.util.ArrayList;
import java.util.List;

/** The user's own groups, one MyGroupMyselfItem a row. */
public class MyGroupMyselfAdapter extends BaseAdapter {
	private final Activity activity;
	private List<GroupBeanItem> groups = new ArrayList<GroupBeanItem>();

	public MyGroupMyselfAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The given list is kept, not copied, and null becomes an empty list so getCount never fails.
	 * Callers must call notifyDataSetChanged afterwards.
	 */
	public void setData(List<GroupBeanItem> groups) {
		this.groups = groups == null ? new ArrayList<GroupBeanItem>() : groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public GroupBeanItem getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGroupMyselfItem item = convertView instanceof MyGroupMyselfItem ? (MyGroupMyselfItem) convertView
				: new MyGroupMyselfItem(activity);
		// The row is reset first, so a reused row drops the previous group's state before the new
		// one is set.
		item.resetViews();
		item.setData(groups.get(position));
		return item;
	}
}
