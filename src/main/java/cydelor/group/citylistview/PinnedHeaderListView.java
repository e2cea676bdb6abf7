/*
 * Thin wrapper over the shared pinned-header list. It gives the city screens the names
 * setPinnedHeaderView and configureHeaderView for the parent's setPinnedHeader and
 * controlPinnedHeader.
 */
package cydelor.group.citylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The city list: a list whose section title stays pinned at the top while its rows scroll.
 */
public class PinnedHeaderListView extends cydelor.group.view.PinnedHeaderListView {

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		// The view goes straight to the parent; nothing is kept here.
		setPinnedHeader(view);
	}

	/** Updates the pinned title for the first visible row. */
	public void configureHeaderView(int position) {
		controlPinnedHeader(position);
	}
}
