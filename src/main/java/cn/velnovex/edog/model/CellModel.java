/*
 * Wraps a ready-made row view so that a form can hold rows built elsewhere.
 */
package cn.velnovex.edog.model;

import android.view.View;

/** A form row made of its own view (a UITableView section). */
public class CellModel {
	private final View view;

	public CellModel(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
