/*
 * Lists one summary per notice kind through SystemItem rows. setData swaps in a non-null list.
 * getView sets the row's divider by its position, resets the row and binds its NoticeChief. The
 * list is kept, not copied, and setData does not notify.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.notice.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per kind of notice (its newest notice and the unread count), drawn by SystemItem.
 */
public class SystemAdapter extends BaseAdapter {
	private List<Notice.NoticeChief> notices = new ArrayList<Notice.NoticeChief>();
	private Context context;

	public SystemAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Notice.NoticeChief> notices) {
		// A null list is ignored and the previous rows stay.
		if (notices != null) {
			this.notices = notices;
		}
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemItem item;
		if (convertView == null) {
			item = new SystemItem(context);
		} else {
			item = (SystemItem) convertView;
		}

		if (position == getCount() - 1) {	// 隐藏最后一项分隔线
			// hideDivider takes the visibility to apply. INVISIBLE hides the last divider but
			// keeps its space, and the else branch shows the divider again on a recycled row that
			// was once last.
			item.hideDivider(View.INVISIBLE);
		} else {
			item.hideDivider(View.VISIBLE);
		}

		// Reset before binding, because a recycled row still holds the notice it showed before.
		item.reset();
		item.setData(notices.get(position));
		return item;
	}
}
