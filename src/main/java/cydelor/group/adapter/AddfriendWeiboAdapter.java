/*
 * Backs a list of friend entries, each drawn by a fresh InvestFriendItem, and keeps per-entry
 * selection and invite flags that callers change by position.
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

public class AddfriendWeiboAdapter extends BaseAdapter {
	private Context context;
	private List<FriendBeanItem> friendList;

	public AddfriendWeiboAdapter(Context context, List<FriendBeanItem> list) {
		this.context = context;
		this.friendList = list;
	}

	public AddfriendWeiboAdapter(Context context) {
		this.context = context;
		this.friendList = new ArrayList<FriendBeanItem>();
	}

	/**
	 * Merges the new entries into the current list and skips any already present by contains, so
	 * by the item's equals, then refreshes; a null list throws at size().
	 */
	public void setList(List<FriendBeanItem> list) {
		for (int i = 0; i < list.size(); i++) {
			FriendBeanItem tempBeanItem = list.get(i);
			if (!friendList.contains(tempBeanItem))
				friendList.add(tempBeanItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the two flags from three cases: checked means selected and not invited, otherwise
	 * recommended means invited and not selected, otherwise both are cleared. Positions outside
	 * 0..size-1 are ignored, and no refresh is triggered here.
	 */
	public void setSelectState(int position, boolean is_checked, boolean is_recommend) {
		if (friendList != null && friendList.size() > 0 && position >= 0
				&& position <= friendList.size() - 1)
			if (is_checked) {
				friendList.get(position).setIs_invite(false);
				friendList.get(position).setSelect(true);
			} else if (is_recommend) {
				friendList.get(position).setIs_invite(true);
				friendList.get(position).setSelect(false);
			} else {
				friendList.get(position).setIs_invite(false);
				friendList.get(position).setSelect(false);
			}
	}

	@Override
	public int getCount() {
		return friendList != null && friendList.size() > 0 ? friendList.size() : 0;
	}

	@Override
	public Object getItem(int postion) {
		return friendList == null ? null : friendList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is built on every call, so convertView is never reused.
		InvestFriendItem item = new InvestFriendItem(context);
		item.setdata(friendList.get(position), position);
		return item;
	}
}
