/*
 * Backs a list with PoiObject places, using a row layout chosen by the caller and filling in the
 * name and address views of each row.
 */
package cn.velnovex.edog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.PoiObject;

import java.util.ArrayList;
import java.util.List;

/** Places in a list, one row each (the given row layout: name, address). */
public class PoiAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Whatever layout is passed must contain result_item_name and result_item_address, as getView
	 * looks up both in it.
	 */
	private final int layout;
	private List<PoiObject> pois = new ArrayList<PoiObject>();

	public PoiAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setPois(List<PoiObject> pois) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.pois = pois != null ? pois : new ArrayList<PoiObject>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pois.size();
	}

	@Override
	public PoiObject getItem(int position) {
		return pois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled with this position's place.
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false);
		PoiObject poi = pois.get(position);
		((TextView) row.findViewById(R.id.result_item_name)).setText(poi.getName());
		((TextView) row.findViewById(R.id.result_item_address)).setText(poi.getAddress());
		return row;
	}
}
