/*
 * Holds the last replier's details, read once from a JSON object through optString. With no
 * setters, the values stay as parsed.
 */
package cydelor.group.bean;

import org.json.JSONObject;

/**
 * 最后回复人信息 (uid, nickname, portrait). Missing keys become empty strings.
 */
public class GetMsgBeanRinfo {
	private String uid;
	private String nickname;
	private String portrait;

	public GetMsgBeanRinfo(JSONObject jason) {
		// A null object passed in throws here, before any field is set.
		uid = jason.optString("uid");
		nickname = jason.optString("nickname");
		portrait = jason.optString("portrait");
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
