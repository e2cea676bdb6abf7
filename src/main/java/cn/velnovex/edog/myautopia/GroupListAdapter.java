/*
 * Keeps the list it is given (not a copy) and builds its rows from MyGroupNearItem, reusing
 * recycled ones. Each row gets this adapter as its listener plus its position, so JoinGroupTask
 * can call onJoined to flag the group and redraw.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velnovex.edog.model.GroupBeanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups to find and join (nearby, hot, recommended, or a search), one MyGroupNearItem
 * a row; a join marks the row's group as joined.
 */
public class GroupListAdapter extends BaseAdapter implements GroupClickListener {
	private final Activity activity;
	private List<GroupBeanItem> groups = new ArrayList<GroupBeanItem>();

	public GroupListAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<GroupBeanItem> groups) {
		// null becomes an empty list, so getCount never fails. Otherwise the caller's own list is
		// kept, and later changes to it show on the next notify.
		this.groups = groups == null ? new ArrayList<GroupBeanItem>() : groups;
		notifyDataSetChanged();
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
		MyGroupNearItem item = convertView instanceof MyGroupNearItem ? (MyGroupNearItem) convertView
				: new MyGroupNearItem(activity);
		// reset clears what a recycled row showed before bind fills it for the new group.
		item.reset();
		item.bind(groups.get(position), this, position);
		return item;
	}

	@Override
	public void onJoined(int position) {
		// The position is checked because setData may have replaced the list while the join was
		// running. The redraw happens either way.
		if (position >= 0 && position < groups.size()) {
			groups.get(position).isin = "1";
		}
		notifyDataSetChanged();
	}
}
