/*
 * Adapter over NewFriend rows. setData swaps in a new list, and getView reuses or makes an
 * MBAddFriendItem and binds the request with the accept listener given to the constructor. The
 * list is kept, not copied.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.newfriend.NewFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests, drawn by MBAddFriendItem; its accept button goes to the listener.
 */
public class NewFriendAdapter extends BaseAdapter {
	private List<NewFriend> data = new ArrayList<NewFriend>();
	private Context context;
	private MBAddFriendItem.DoVerifyListener listener;

	public NewFriendAdapter(Context context, MBAddFriendItem.DoVerifyListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setData(List<NewFriend> data) {
		// A null list is ignored and the previous rows stay. setData never notifies, so the caller
		// must call notifyDataSetChanged.
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MBAddFriendItem item;
		if (convertView == null) {
			item = new MBAddFriendItem(context);
		} else {
			item = (MBAddFriendItem) convertView;
		}
		// Each bind passes the same listener, so every row reports to the one given at
		// construction.
		item.setData(data.get(position), listener);
		return item;
	}
}
