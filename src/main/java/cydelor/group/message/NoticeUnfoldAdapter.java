/*
 * Shows a list of notices that the caller owns, with no copy taken. After changing the list, the
 * caller calls notifyDataSetChanged, and the rows are bound again through
 * NoticeUnfoldItem.setData.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.notice.Notice;

import java.util.List;

/**
 * The notices of one kind, drawn by NoticeUnfoldItem. The list is the caller's and is read live.
 */
public class NoticeUnfoldAdapter extends BaseAdapter {
	private List<Notice> data;
	private Context context;

	public NoticeUnfoldAdapter(Context context, List<Notice> data) {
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
		NoticeUnfoldItem item;
		if (convertView == null) {
			item = new NoticeUnfoldItem(context);
		} else {
			item = (NoticeUnfoldItem) convertView;
		}
		item.setData(data.get(position));
		return item;
	}
}
