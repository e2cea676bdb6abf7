/*
 * Vertical list that collects row views from a CellModel or an ItemRow into a list and attaches
 * them only when reload runs; getCellView reaches into a row by its insertion index.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.velnovex.edog.model.CellModel;
import cn.velnovex.edog.model.ItemRow;

import java.util.ArrayList;
import java.util.List;

/** A grouped form: rows added as sections (a cell's own view, or a text row), shown on reload. */
public class UITableView extends LinearLayout {

	/**
	 * Rows in insertion order; this list, not the current child views, is what reload and
	 * getCellView use.
	 */
	private final List<View> rows = new ArrayList<View>();

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addSection(CellModel cell) {
		rows.add(cell.getView());
	}

	public void addSection(ItemRow row) {
		rows.add(row.getView(getContext()));
	}

	/** The view with that id in the row at index (rows count in the order added). */
	public View getCellView(int index, int id) {
		// Works before reload too, since rows holds the views; an index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return rows.get(index).findViewById(id);
	}

	/** Shows the rows added so far. */
	public void reload() {
		removeAllViews();
		for (View row : rows) {
			// A view that already has a parent cannot be added, so it is detached first; this is
			// what lets reload run again and again.
			if (row.getParent() != null) {
				((LinearLayout) row.getParent()).removeView(row);
			}
			addView(row);
		}
	}
}
