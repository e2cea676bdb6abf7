/*
 * List adapter over HistoryItem objects, drawn in the two-line platform row layout; rows appear in
 * the order of the list setItems receives. setItems swaps the list by reference and redraws.
 * refresh only redraws, for when that same list was changed in place.
 */
package cn.velnovex.edog.function.map.navi.histroy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnovex.edog.model.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/** The destinations routed to: name and address, the latest first. */
class HistoryAdapter extends BaseAdapter {
	private final DestHistoryActivity activity;
	/**
	 * Empty until setItems is called, so the list shows no rows.
	 */
	private List<HistoryItem> items = new ArrayList<HistoryItem>();

	HistoryAdapter(DestHistoryActivity activity) {
		this.activity = activity;
	}

	void setItems(List<HistoryItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Every item must have a non-null POI, whose c() and d() fill the two lines.
		HistoryItem h = items.get(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(h.getPoi().c());
		((TextView) v.findViewById(android.R.id.text2)).setText(h.getPoi().d());
		return v;
	}
}
