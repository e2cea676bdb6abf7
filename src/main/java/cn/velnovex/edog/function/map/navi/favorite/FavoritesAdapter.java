/*
 * List adapter over FavoriteInfo objects, drawn in the two-line platform row layout. setItems
 * replaces the whole list by reference and tells the list to redraw. Positions here are adapter
 * indices, so any list header is not counted.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

/** The favourite places: name and address; a fixed slot not set yet says so. */
class FavoritesAdapter extends BaseAdapter {
	private final FavoritesActivity activity;
	/**
	 * Starts empty, so getCount is 0 until setItems is called.
	 */
	private List<FavoriteInfo> items = new ArrayList<FavoriteInfo>();

	FavoritesAdapter(FavoritesActivity activity) {
		this.activity = activity;
	}

	void setItems(List<FavoriteInfo> items) {
		// The list is not copied, so the caller's later changes show up on the next redraw.
		this.items = items;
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

	/** The row's list position (the list's header counts). */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A given convertView is reused, so both texts must be set again below.
		View v = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		// text2 shows the favorite_not_set string when the POI is null, and otherwise the POI's
		// d().
		FavoriteInfo f = items.get(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(f.getName());
		((TextView) v.findViewById(android.R.id.text2)).setText(f.getPoi() == null ? activity.getString(R.string.favorite_not_set)
				: f.getPoi().d());
		return v;
	}
}
