/*
 * Works like the QQ invite adapter but draws each friend entry with an InvestFriendItem. The
 * adapter holds one list of entries whose selected and invited flags are changed in place through
 * setSelectState. setList refills that list, and getSelectCount counts how many entries are
 * selected.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cydelor.group.beanItem.FriendBeanItem;
import cydelor.group.beanItem.InvestFriendItem;

import java.util.ArrayList;
import java.util.List;

public class AddfriendInviteWeiboAdapter extends BaseAdapter {

	private List<FriendBeanItem> searchList;
	private Context context;

	public AddfriendInviteWeiboAdapter(Context context, List<FriendBeanItem> friend) {

		this.context = context;

		this.searchList = friend;

	}

	/**
	 * setList empties the held list and adds the new entries, so any list passed to the
	 * constructor is changed as well, and then redraws.
	 */
	public void setList(List<FriendBeanItem> list) {
		if (searchList == null) {
			searchList = new ArrayList<FriendBeanItem>();
		}
		searchList.clear();
		searchList.addAll(list);

		notifyDataSetChanged();

	}

	/**
	 * Three states are possible: selected (invite cleared), invited (select cleared), or neither.
	 * isSelect takes precedence over isInvite. For example, (2, false, true) marks entry 2 as
	 * invited only. Positions out of range are ignored, and the caller must trigger a redraw.
	 */
	public void setSelectState(int postion, boolean isSelect, boolean isInvite) {
		if (searchList != null && searchList.size() > 0 && postion >= 0
				&& postion <= searchList.size() - 1) {
			if (isSelect) {
				searchList.get(postion).setIs_invite(false);
				searchList.get(postion).setSelect(true);
			} else {
				if (isInvite) {
					searchList.get(postion).setIs_invite(true);
					searchList.get(postion).setSelect(false);
				} else {
					searchList.get(postion).setIs_invite(false);
					searchList.get(postion).setSelect(false);
				}
			}
		}
	}

	@Override
	public int getCount() {

		return searchList != null && searchList.size() > 0 ? searchList.size()
				: 0;
	}

	/**
	 * Counts entries whose getIsSelect is true; a null or empty list gives 0.
	 */
	public int getSelectCount() {

		int ret = 0;

		if (searchList != null && searchList.size() > 0) {
			for (int i = 0; i < searchList.size(); i++) {
				if (searchList.get(i).getIsSelect()) {
					ret++;
				}
			}
		}

		return ret;
	}

	@Override
	public Object getItem(int position) {

		return searchList == null ? null : searchList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestFriendItem item = null;
		// Reuse depends on getView only ever returning InvestFriendItem views, so the cast of
		// convertView holds.
		if (convertView == null) {
			item = new InvestFriendItem(context);
		} else {
			item = (InvestFriendItem) convertView;
		}
		item.setdata(searchList.get(position), position);

		return item;

	}
}
