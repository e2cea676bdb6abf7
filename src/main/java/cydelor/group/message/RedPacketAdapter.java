/*
 * Shows red-packet records from a list that the caller owns, with no copy taken. After changing
 * the list, the caller calls notifyDataSetChanged, and the rows are bound again through
 * RedPacketItem.setData.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.redpackets.RedPacketInfo;

import java.util.List;

/**
 * Red-packet history, drawn by RedPacketItem. The list is the caller's and is read live.
 */
public class RedPacketAdapter extends BaseAdapter {
	private List<RedPacketInfo> data;
	private Context context;

	public RedPacketAdapter(Context context, List<RedPacketInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever asked for and getItem never indexes into
		// null.
		return (data == null) ? 0 : data.size();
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
		RedPacketItem item;
		if (convertView == null) {
			item = new RedPacketItem(context);
		} else {
			item = (RedPacketItem) convertView;
		}
		item.setData(data.get(position));
		return item;
	}
}
