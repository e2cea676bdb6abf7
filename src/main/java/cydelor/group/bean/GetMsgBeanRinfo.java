/*
 * Holds the last replier's uid, nickname and portrait, read once from a JSON object by the
 * constructor and afterwards only read back through the getters.
 */
package cydelor.group.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 最后回复人信息 (uid, nickname, portrait). Missing keys become empty strings.
 */
public class GetMsgBeanRinfo implements Serializable {
	private String uid;
	private String nickname;
	private String portrait;

	public GetMsgBeanRinfo(JSONObject jason) {
		// optString also turns a non-string value, such as a numeric uid, into its text.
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
