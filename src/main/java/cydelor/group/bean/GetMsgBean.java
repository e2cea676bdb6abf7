/*
 * Parses a JSON response string into ret, message and three lists built from the finfo, rinfo and
 * msgs arrays. Each element becomes a GetMsgBeanFinfo, GetMsgBeanRinfo or GetMsgBeanMsgs. Parsing
 * runs once from the constructor.
 */
package cydelor.group.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgBean implements Serializable {
	private String ret;
	/**
	 * The lists start empty and the getters hand out these same lists, so a second phaseJason call
	 * appends to them.
	 */
	private List<GetMsgBeanFinfo> itemFinfo = new ArrayList<GetMsgBeanFinfo>();
	private List<GetMsgBeanRinfo> itemRinfo = new ArrayList<GetMsgBeanRinfo>();
	private List<GetMsgBeanMsgs> itemMsgs = new ArrayList<GetMsgBeanMsgs>();
	private String message;

	public GetMsgBean(String res) {
		phaseJason(res);
	}

	/**
	 * jason格式解析
	 */
	public void phaseJason(String res) {
		JSONArray finfomList;
		JSONArray rinfomList;
		JSONArray msgsList;
		// A missing or non-array key is skipped. A JSONException, from unparseable text or a
		// non-object array element, is only printed: items added before it stay, and message stays
		// null if the exception came before it was set.
		try {
			JSONObject jason = new JSONObject(res);
			setRet(jason.optString("ret"));
			finfomList = jason.optJSONArray("finfo");
			if (null != finfomList && finfomList.length() > 0) {
				for (int j = 0; j < finfomList.length(); j++) {
					itemFinfo.add(new GetMsgBeanFinfo(finfomList
							.getJSONObject(j)));
				}
			}
			rinfomList = jason.optJSONArray("rinfo");
			if (null != rinfomList && rinfomList.length() > 0) {
				for (int j = 0; j < rinfomList.length(); j++) {
					itemRinfo.add(new GetMsgBeanRinfo(rinfomList
							.getJSONObject(j)));
				}
			}
			msgsList = jason.optJSONArray("msgs");
			if (null != msgsList && msgsList.length() > 0) {
				for (int j = 0; j < msgsList.length(); j++) {
					itemMsgs.add(new GetMsgBeanMsgs(msgsList.getJSONObject(j)));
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

	public List<GetMsgBeanFinfo> getItemFinfo() {
		return itemFinfo;
	}

	public List<GetMsgBeanRinfo> getItemRinfo() {
		return itemRinfo;
	}

	public List<GetMsgBeanMsgs> getItemMsgs() {
		return itemMsgs;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
