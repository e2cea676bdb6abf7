/*
 * An ExpandableListView with setHeaderView, which calls addHeaderView; each call adds another
 * header rather than replacing the last.
 */
package cn.velnovex.edog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/** An ExpandableListView with a header row above the groups. */
public class ExpandListView extends ExpandableListView {

	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(View header) {
		addHeaderView(header);
	}
}
