/*
 * Reads one member's fields from a JSON object once, at construction, and then exposes them
 * read-only.
 */
package cn.velnovex.edog.model;

import org.json.JSONObject;

/** One member of a group: uid, type (1 owner), online (1/0), lasttime (s, when last posted). */
public class GroupMemberBeanItem {
	private String uid;
	private String type;
	private String online;
	private String lasttime;

	public GroupMemberBeanItem(JSONObject json) {
		// optString gives "" for a missing key instead of throwing, so every field is non-null
		// even for a partial reply.
		uid = json.optString("uid");
		type = json.optString("type");
		online = json.optString("online");
		lasttime = json.optString("lasttime");
	}

	public String getUid() {
		return uid;
	}

	public String getType() {
		return type;
	}

	public String getOnline() {
		return online;
	}

	public String getLasttime() {
		return lasttime;
	}
}
