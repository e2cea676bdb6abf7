/*
 * SimpleExpandableListAdapter subclass that adds no behaviour; groups and children are bound by
 * key from their maps into the given view ids.
 */
package cn.velnovex.edog.function.map.navi.favorite;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import cn.velnovex.edog.widget.ExpandListView;

import java.util.List;
import java.util.Map;

/** The category list: groups and their keywords, each row bound from its map. */
public class CategoryAdapter extends SimpleExpandableListAdapter {

	public CategoryAdapter(Context context, ExpandListView listView, List<Map<String, String>> groups, int groupLayout,
			String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> children, int childLayout,
			String[] childFrom, int[] childTo) {
		// groupFrom pairs with groupTo by index, and childFrom with childTo, so each pair must
		// have the same length; the ExpandListView is not kept.
		super(context, groups, groupLayout, groupFrom, groupTo, children, childLayout, childFrom, childTo);
	}
}
