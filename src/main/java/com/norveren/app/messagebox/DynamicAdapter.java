/*
 * Feeds a list view one DynamicItem row per Dynamic and reuses recycled rows; setData supplies the
 * list that getCount, getItem and getView read by position.
 */
package com.norveren.app.messagebox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.dynamic.Dynamic;

import java.util.ArrayList;
import java.util.List;

/** One row per dynamic (a friend's road report with its new comments), drawn by DynamicItem. */
class DynamicAdapter extends BaseAdapter {
	private List<Dynamic> dynamics = new ArrayList<Dynamic>();
	private final Context context;

	DynamicAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy; null leaves the current list in place.
	 */
	public void setData(List<Dynamic> dynamics) {
		if (dynamics != null) {
			this.dynamics = dynamics;
		}
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row has already shown another Dynamic, so reset runs before the new data is
		// set.
		DynamicItem item = convertView == null ? new DynamicItem(context) : (DynamicItem) convertView;
		item.reset();
		item.setData(dynamics.get(position));
		return item;
	}
}
