/*
 * List adapter that swaps its whole backing list between saved keywords and search results,
 * redrawing each time. Rows use the platform's two-line layout and pick their text by the item's
 * runtime type, so both kinds never need separate view types.
 */
package cn.velnovex.edog.function.map.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnovex.edog.model.FavoritePoi;
import cn.velnovex.edog.model.PoiResult;

import java.util.ArrayList;
import java.util.List;

/** The point picker's list: either the keywords searched before or the places a search found. */
class PoiAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 before either setter is called.
	 */
	private List<?> items = new ArrayList<Object>();

	PoiAdapter(Context context) {
		this.context = context;
	}

	void setFavorites(List<FavoritePoi> favorites) {
		// Keeps the caller's list itself rather than a copy, so later edits to it appear on the
		// next redraw.
		items = favorites;
		notifyDataSetChanged();
	}

	void setResults(List<PoiResult> results) {
		items = results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/** A FavoritePoi or a PoiResult. */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever the list is swapped.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when offered, and both text lines are always set below so no
		// stale text remains.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		Object item = items.get(position);
		TextView first = (TextView) v.findViewById(android.R.id.text1);
		TextView second = (TextView) v.findViewById(android.R.id.text2);
		if (item instanceof FavoritePoi) {
			first.setText(((FavoritePoi) item).getKeyword());
			// A keyword row clears the second line, which a recycled place row may still hold.
			second.setText("");
		} else {
			// A place row shows the PoiItem's c() name on the first line and its d() on the
			// second.
			first.setText(((PoiResult) item).getPoi().c());
			second.setText(((PoiResult) item).getPoi().d());
		}
		return v;
	}
}
