/*
 * Lists recommended or searched users for a ListView, keeping a non-null list that getView indexes
 * into. Each new row is a RecommentFriendItem built with the context, its bean and the ll_mask
 * layout. A recycled row is reset instead, and every row then gets the bean through setdata.
 */
package cydelor.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cydelor.group.bean.UserBeanItem;
import cydelor.group.beanItem.RecommentFriendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended or searched users, one RecommentFriendItem row each.
 */
public class RecommentAdapter extends BaseAdapter {
	private Context context;
	private List<UserBeanItem> list;
	/**
	 * Handed to every new row; the adapter itself never touches it.
	 */
	private LinearLayout ll_mask;

	public RecommentAdapter(Context context, LinearLayout ll_mask) {
		this(context, new ArrayList<UserBeanItem>(), ll_mask);
	}

	public RecommentAdapter(Context context, List<UserBeanItem> list, LinearLayout ll_mask) {
		this.context = context;
		// Null becomes an empty list; a given list is used as it is, not copied.
		this.list = list == null ? new ArrayList<UserBeanItem>() : list;
		this.ll_mask = ll_mask;
	}

	/**
	 * Replaces the rows; the caller notifies.
	 */
	public void setData(List<UserBeanItem> list) {
		this.list = list == null ? new ArrayList<UserBeanItem>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBeanItem bean = list.get(position);
		RecommentFriendItem item;
		// The instanceof check means a recycled view of any other kind is dropped and a new row is
		// built.
		if (convertView instanceof RecommentFriendItem) {
			item = (RecommentFriendItem) convertView;
			item.reset();
		} else {
			item = new RecommentFriendItem(context, bean, ll_mask);
		}
		item.setdata(bean);
		return item;
	}
}
