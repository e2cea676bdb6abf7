/*
 * Lists one row per entry of the list given to setItems. Rows are titled only by their position,
 * and the entries' contents are never shown.
 */
package cn.velnovex.edog.function.traffic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The boards of the chosen city, one row each ("Board 1", "Board 2", ...). */
class BoardListAdapter extends BaseAdapter {
	private final MoreBoardActivity activity;
	/**
	 * Starts empty, so getCount returns 0 before setItems is ever called.
	 */
	private List<String> items = new ArrayList<String>();

	BoardListAdapter(MoreBoardActivity activity) {
		this.activity = activity;
	}

	void setItems(List<String> items) {
		// The caller's list is kept as it is, not copied; notifyDataSetChanged then redraws the
		// rows.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/** The row's title. */
	@Override
	public Object getItem(int position) {
		// Fills the board_title format with the 1-based position, so row 0 gets the argument 1.
		return activity.getString(cn.velnovex.edog.R.string.board_title, position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; simple_list_item_1 makes every row a TextView.
		TextView v = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
		v.setText((String) getItem(position));
		return v;
	}
}
