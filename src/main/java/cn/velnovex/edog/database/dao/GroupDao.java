/*
 * Stores the group list as one JSON string in a private preferences file, under a key built from
 * the current uid, so each user's list stays apart. getAllGroups parses it, saveGroups replaces it
 * whole, and addGroup reads, edits and writes it back. The uid is read on every call.
 */
package cn.velnovex.edog.database.dao;

import android.content.Context;
import android.content.SharedPreferences;

import cn.velnovex.edog.App;
import cn.velnovex.edog.model.GroupBeanItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnovex.appdata.CurrentUserData;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the signed-in user as last loaded (kept per user, for choosing a group without
 * asking the server).
 */
public class GroupDao {
	private static final String PREFS = "my_groups";

	private static SharedPreferences prefs() {
		return App.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String key() {
		return "groups_" + CurrentUserData.getInstance().uid;
	}

	/** Never null; empty when none are known. */
	public static List<GroupBeanItem> getAllGroups() {
		String json = prefs().getString(key(), null);
		List<GroupBeanItem> groups = null;
		if (json != null) {
			try {
				groups = new Gson().fromJson(json, new TypeToken<List<GroupBeanItem>>() {
				}.getType());
			} catch (Exception e) {
				// If Gson cannot parse the stored string, the result is the same as having no
				// list: callers get an empty list, not an error.
				groups = null;
			}
		}
		return groups == null ? new ArrayList<GroupBeanItem>() : groups;
	}

	/** The user's groups, as the server listed them. */
	public static void saveGroups(List<GroupBeanItem> groups) {
		prefs().edit().putString(key(), new Gson().toJson(groups)).commit();
	}

	/** A group the user has just made or joined, put first. */
	public static void addGroup(GroupBeanItem group) {
		List<GroupBeanItem> groups = getAllGroups();
		// Walking backwards lets remove(i) run without skipping the next element. Every entry with
		// the same cid goes; entries with a null cid stay.
		for (int i = groups.size() - 1; i >= 0; i--) {
			if (groups.get(i).getCid() != null && groups.get(i).getCid().equals(group.getCid())) {
				groups.remove(i);
			}
		}
		groups.add(0, group);
		saveGroups(groups);
	}
}
