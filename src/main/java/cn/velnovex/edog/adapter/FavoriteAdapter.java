/*
 * Feeds a ListView from a list of PoiObject favourites, inflating the small result row and filling
 * in its name and address.
 */
package cn.velnovex.edog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;

import java.util.List;

/** The favourites, one row each: the name the user gave (else the place's name) and the address. */
public class FavoriteAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Must not be null, since getCount and getView use it directly.
	 */
	private List<PoiObject> items;

	public FavoriteAdapter(Context context, List<PoiObject> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<PoiObject> items) {
		// The list is replaced, not copied, and notifyDataSetChanged makes the list view redraw
		// with it.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PoiObject getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both of its texts are overwritten below, so nothing
		// stale stays.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.result_item_small, parent, false);
		// TextUtils.isEmpty counts both null and "" as empty, so an alias of "" falls back to
		// getName().
		PoiObject poi = items.get(position);
		((TextView) row.findViewById(R.id.result_item_name)).setText(
				TextUtils.isEmpty(poi.favorite_alias) ? poi.getName() : poi.favorite_alias);
		((TextView) row.findViewById(R.id.result_item_address)).setText(poi.getAddress());
		return row;
	}
}
