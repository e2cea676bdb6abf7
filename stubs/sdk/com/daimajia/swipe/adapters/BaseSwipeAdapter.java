/** Stand-in for the daimajia swipe library's BaseSwipeAdapter: a list adapter whose rows are built by generateView and filled by fillValues. */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** The id of the swipe layout inside a row. */
	public abstract int getSwipeLayoutResourceId(int position);

	/** Builds a new row view. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Binds the data of a position into a row view. */
	public abstract void fillValues(int position, View convertView);

	/**
	 * Unlike the library, keeps no open or closed swipe state for the row's position.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		fillValues(position, v);
		return v;
	}
}
