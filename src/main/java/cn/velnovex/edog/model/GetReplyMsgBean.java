/*
 * Parses a JSON reply into a return code, a message and two lists built from the "uinfo" and
 * "msgs" arrays, all from the constructor through phaseJason. Each array element goes to its item
 * class's JSONObject constructor. A JSONException is printed and stops parsing, keeping whatever
 * was filled before it; invalid JSON leaves ret and message null and both lists empty.
 */
package cn.velnovex.edog.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReplyMsgBean {
	public List<ReplyMsgBeanUinfo> uinfo = new ArrayList<ReplyMsgBeanUinfo>();
	public List<ReplyMsgBeanMsgs> msgs = new ArrayList<ReplyMsgBeanMsgs>();
	private String ret;
	private String message;

	public GetReplyMsgBean(String content) {
		phaseJason(content);
	}

	/**
	 * Appends rather than replaces, so calling it again adds to the lists already filled. A
	 * missing key yields "" for ret and message, and a missing or non-array value skips its list.
	 */
	public void phaseJason(String content) {
		try {
			JSONObject jsonobject = new JSONObject(content);
			setRet(jsonobject.optString("ret"));

			JSONArray uinfoItems = jsonobject.optJSONArray("uinfo");
			if (uinfoItems != null) {
				for (int i = 0; i < uinfoItems.length(); i++) {
					ReplyMsgBeanUinfo model = new ReplyMsgBeanUinfo(uinfoItems.getJSONObject(i));
					uinfo.add(model);
				}
			}

			JSONArray msgsItems = jsonobject.optJSONArray("msgs");
			if (msgsItems != null) {
				for (int i = 0; i < msgsItems.length(); i++) {
					ReplyMsgBeanMsgs model = new ReplyMsgBeanMsgs(msgsItems.getJSONObject(i));
					msgs.add(model);
				}
			}

			setMessage(jsonobject.optString("message"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
