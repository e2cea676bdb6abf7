/*
 * Turns the category file into the two-level data an expandable list adapter reads. getGroups
 * gives one map per group under "g"; getChildren gives one list per group, in the same order, each
 * holding one map per keyword under "c". Every call reads and parses the file again through
 * Util.readCategory; nothing is cached, so the two lists are built from separate reads.
 */
package cn.velnovex.edog.utils;

import cn.velnovex.edog.App;

import com.norveren.app.search.common.Util;
import com.norveren.app.search.model.SearchCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place categories (assets/category_second.json, as the app's category screens read it): the
 * groups under key "g", each group's keywords under key "c".
 */
public class CategoryUtil {

	private static final CategoryUtil instance = new CategoryUtil();

	public static CategoryUtil getInstance() {
		return instance;
	}

	private List<SearchCategory> categories() {
		// Parsed again on each call.
		return Util.readCategory(App.appContext, "category_second.json");
	}

	public List<Map<String, String>> getGroups() {
		// Group i here lines up with list i from getChildren, since both walk the file's
		// categories in order.
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		for (SearchCategory c : categories()) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("g", c.getName());
			groups.add(m);
		}
		return groups;
	}

	public List<List<Map<String, String>>> getChildren() {
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (SearchCategory c : categories()) {
			// The keywords keep the order readCategory gives them, so child j of group i is
			// keyword j of category i.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String keyword : c.getChild()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("c", keyword);
				list.add(m);
			}
			children.add(list);
		}
		return children;
	}
}
