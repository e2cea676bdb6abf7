/*
 * Parses a JSON reply into ret, message and two public lists, uinfo and msgs, built element by
 * element as ReplyMsgBeanUinfo and ReplyMsgBeanMsgs objects.
 */
package cydelor.group.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReplyMsgBean {
	private String ret;
	public List<ReplyMsgBeanUinfo> uinfo = new ArrayList<ReplyMsgBeanUinfo>();
	public List<ReplyMsgBeanMsgs> msgs = new ArrayList<ReplyMsgBeanMsgs>();
	private String message;

	public GetReplyMsgBean(String res) {
		phaseJason(res);
	}

	/**
	 * jason格式解析
	 */
	public void phaseJason(String res) {
		JSONArray uinfoList;
		JSONArray msgsList;
		// Absent arrays are skipped. A JSONException is only printed, keeping whatever was added
		// before it. The lists grow on each phaseJason call, since nothing clears them.
		try {
			JSONObject jason = new JSONObject(res);
			setRet(jason.optString("ret"));
			uinfoList = jason.optJSONArray("uinfo");
			if (null != uinfoList) {
				for (int j = 0; j < uinfoList.length(); j++) {
					uinfo.add(new ReplyMsgBeanUinfo(uinfoList.getJSONObject(j)));
				}
			}
			msgsList = jason.optJSONArray("msgs");
			if (null != msgsList) {
				for (int j = 0; j < msgsList.length(); j++) {
					msgs.add(new ReplyMsgBeanMsgs(msgsList.getJSONObject(j)));
				}
			}
			setMessage(jason.optString("message"));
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
