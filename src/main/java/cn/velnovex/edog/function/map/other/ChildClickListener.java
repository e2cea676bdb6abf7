/*
 * Runs a keyword search when a child row of the category screen's expandable list is clicked,
 * reading the keyword from the activity's chiGroups data.
 */
package cn.velnovex.edog.function.map.other;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

/** A keyword of a category: searched for around the car. */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
	private final PoiCategoryActivity activity;

	ChildClickListener(PoiCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Each child is a map read by group position, then child position, then key "c". Returning
		// true marks the click handled.
		activity.searchPoi(activity.chiGroups.get(groupPosition).get(childPosition).get("c"), true);
		return true;
	}
}
