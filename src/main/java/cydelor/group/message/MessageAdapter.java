/*
 * Feeds Recent chat entries to a list view, building each row as a MessageItem and reusing
 * recycled rows.
 */
package cydelor.group.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnovex.db.chat.Recent;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<Recent> msgs;
	private Context context;
	
	public MessageAdapter(Context context){
		this(context, null);
	}

	public MessageAdapter(Context context, List<Recent> msgs) {
		
		super();

		this.context = context;
		if(msgs == null){
			new ArrayList<Recent>();
		}else{
			this.msgs = msgs;
		}
	}
	
	public void setData(List<Recent> msgs){
		// A null list is ignored, keeping the current data.
		if(msgs != null){
			this.msgs = msgs;
		}
	}

	@Override
	public int getCount() {
		// With no list set, the adapter reports zero rows.
		return (msgs == null) ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return (msgs == null) ? null : msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem item;
		if (convertView == null) {
			item = new MessageItem(context);
		} else {
			// Recycled views are cast to MessageItem, since this adapter creates no other row
			// type.
			item = (MessageItem) convertView;
		}

		// For example, with 5 entries only position 4 hides its divider.
		if (position == getCount() - 1) {	// 隐藏最后一项分隔线
			item.hideDivider(View.INVISIBLE);
		} else {
			item.hideDivider(View.VISIBLE);
		}
		
		// Clears the recycled row before binding, so nothing from its previous entry remains.
		item.reset();
		item.setdata(msgs.get(position));
		return item;
	}

}
