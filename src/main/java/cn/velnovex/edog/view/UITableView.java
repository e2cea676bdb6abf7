/*
 * A vertical LinearLayout that builds its own rows. addBasicItem only queues an item; commit
 * inflates table_row_basic for each queued item in order and gives each row a click that reports
 * its index. clear empties both the queue and the views. Items added after commit appear only when
 * commit runs again, and commit rebuilds every row from scratch.
 */
package cn.velnovex.edog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.model.BasicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of rows (BasicItem: icon, title): rows are added, then commit shows them; a tap on a
 * row tells the click listener its index.
 */
public class UITableView extends LinearLayout {

	/** A row was tapped. */
	public interface ClickListener {
		void onClick(int index);
	}

	/**
	 * Queued rows; the position here is the index the click listener receives.
	 */
	private final List<BasicItem> items = new ArrayList<BasicItem>();
	/**
	 * Read at tap time, so it may be set before or after commit; while it is null, taps are
	 * ignored.
	 */
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void clear() {
		items.clear();
		removeAllViews();
	}

	public void commit() {
		// Clears old rows so that calling commit twice does not show them twice.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// A final copy for the anonymous listener: the third row reports 2.
			final int index = i;
			// Inflated against this layout for its layout params but not attached; addView below
			// adds it.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.table_row_basic, this, false);
			((TextView) row.findViewById(R.id.table_row_title)).setText(items.get(i).getTitle());
			// 0 means no icon, leaving the layout's own image.
			if (items.get(i).getDrawable() != 0) {
				((ImageView) row.findViewById(R.id.table_row_icon)).setImageResource(items.get(i).getDrawable());
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row);
		}
	}
}
