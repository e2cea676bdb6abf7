/*
 * A list adapter that reads the activity's groups and selectedPosition on every call instead of
 * copying them. After changing either, the activity only needs notifyDataSetChanged. Position 0 is
 * a fixed public row, and position n shows groups[n-1].
 */
package cn.velnovex.edog.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.myautopia.GroupTypeIcons;

/**
 * The choices of ShareToMyGroupActivity: row 0 is "public", then the user's groups; the chosen row
 * (selectedPosition) is ticked.
 */
public class GroupAdapter extends BaseAdapter {
	private final ShareToMyGroupActivity activity;

	public GroupAdapter(ShareToMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null groups list still yields one row, the public one.
		return 1 + (activity.groups == null ? 0 : activity.groups.size());
	}

	@Override
	public Object getItem(int position) {
		// The public row has no item, so callers get null for position 0.
		return position == 0 ? null : activity.groups.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in full below, tick included, so nothing from its previous
		// position carries over.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.item_share_group, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.share_group_icon);
		TextView name = (TextView) row.findViewById(R.id.share_group_name);
		if (position == 0) {
			icon.setImageResource(R.drawable.default_group_icon);
			name.setText(R.string.share_group_public);
		} else {
			GroupBeanItem group = activity.groups.get(position - 1);
			int type = 0;
			// A group type that is missing or not a number falls back to 0 for the icon lookup.
			try {
				type = Integer.parseInt(group.getType());
			} catch (Exception e) {
				type = 0;
			}
			icon.setImageResource(GroupTypeIcons.getIconRes(type));
			name.setText(group.getName());
		}
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is ticked.
		row.findViewById(R.id.share_group_check).setVisibility(
				position == activity.selectedPosition ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
