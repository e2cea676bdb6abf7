/*
 * Feeds an expandable list with one group row per help item, showing its name, and one child row
 * per string in that item's child contents. The list first asks for counts through getGroupCount
 * and getChildrenCount, then for rows through getGroupView and getChildView. Both row methods
 * create a shared inflater on first use and reuse recycled rows through a holder kept as the
 * view's tag. The adapter keeps the list it was given rather than a copy, so later changes to it
 * show once the list is refreshed.
 */
package com.norveren.app.search.mapvoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;

import java.util.List;

public class VoiceHelpAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<VoiceHelpItem> helpItems;

	public VoiceHelpAdapter(Context context, List<VoiceHelpItem> helpItems) {
		this.context = context;
		this.helpItems = helpItems;

	}

	@Override
	public int getGroupCount() {
		return helpItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so such a group shows as a plain header;
		// getChild and getChildView index the list without this check.
		return helpItems.get(groupPosition).childContents == null ? 0
				: helpItems.get(groupPosition).childContents.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return helpItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return helpItems.get(groupPosition).childContents.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so they shift when items move, which is why hasStableIds returns
		// false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Created on first use instead of in the constructor, and shared by group and child rows.
		if (null == mInflater) {
			mInflater = LayoutInflater.from(context);
		}
		final ViewHolder holder;
		// A new row is inflated only when no recycled one is offered; the holder saved as its tag
		// spares repeated findViewById calls on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_expand_group_item, parent, false);
			holder.content = (TextView) convertView
					.findViewById(R.id.expand_item_content);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.expand_item_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VoiceHelpItem item = helpItems.get(groupPosition);
		holder.content.setText(item.name);
		// The arrow is set on every bind, because a recycled row may still show the other state's
		// icon.
		if (isExpanded) {
			holder.arrow.setBackgroundResource(cydelor.group.R.drawable.icon_todown);
		} else {
			holder.arrow.setBackgroundResource(cydelor.group.R.drawable.icon_toright);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == mInflater) {
			mInflater = LayoutInflater.from(context);
		}
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_expand_child_item, parent, false);
			holder.content = (TextView) convertView
					.findViewById(R.id.expand_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String content = helpItems.get(groupPosition).childContents.get(childPosition);
		holder.content.setText(content);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		public TextView content;
		public ImageView arrow;
	}
}
