/*
 * Parsed from JSON at construction. GroupMemberAdapter pairs it with a GroupMemberBeanItem by
 * matching uid.
 */
package cn.velnovex.edog.model;

import org.json.JSONObject;

/** Who a member is: uid, nickname, portrait. */
public class GroupMemberBeanUser {
	private String uid;
	private String nickname;
	private String portrait;

	public GroupMemberBeanUser(JSONObject json) {
		// Missing keys become "" through optString, so getUid never returns null and the adapter
		// can compare it directly.
		uid = json.optString("uid");
		nickname = json.optString("nickname");
		portrait = json.optString("portrait");
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortrait() {
		return portrait;
	}
}
