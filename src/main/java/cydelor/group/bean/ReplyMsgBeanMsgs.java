/*
 * Holds one reply as read from JSON, with no setters. Every field, time included, stays the text
 * given, so showing the time means parsing the seconds first.
 */
package cydelor.group.bean;

import org.json.JSONObject;

/**
 * 一条回复 (id, uid, msg, time in seconds as text). Missing keys become empty strings.
 */
public class ReplyMsgBeanMsgs {
	private String id;
	private String uid;
	private String msg;
	private String time;

	public ReplyMsgBeanMsgs(JSONObject jason) {
		id = jason.optString("id");
		uid = jason.optString("uid");
		msg = jason.optString("msg");
		// A missing time key leaves an empty string, which does not parse as a number.
		time = jason.optString("time");
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}
}
