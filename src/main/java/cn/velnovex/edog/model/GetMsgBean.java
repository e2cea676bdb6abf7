/*
 * Parses a JSON response string in its constructor into a ret string, three lists built from the
 * "finfo", "rinfo" and "msgs" arrays, and a message string. Each array element becomes one
 * GetMsgBeanFinfo, GetMsgBeanRinfo or GetMsgBeanMsgs, kept in array order.
 */
package cn.velnovex.edog.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgBean implements Serializable {

	private String ret;

	/**
	 * The lists start empty and the getters return them directly, so callers see the held lists
	 * and can change them.
	 */
	private List<GetMsgBeanFinfo> itemFinfo = new ArrayList<GetMsgBeanFinfo>();

	private List<GetMsgBeanRinfo> itemRinfo = new ArrayList<GetMsgBeanRinfo>();

	private List<GetMsgBeanMsgs> itemMsgs = new ArrayList<GetMsgBeanMsgs>();
	
	private String message;

	public GetMsgBean(String data) {
		super();
		phaseJason(data);
	}

	public void phaseJason(String data) {
		try {
			JSONObject object = new JSONObject(data);
			setRet(object.optString("ret"));

			// optJSONArray gives null for a missing or non-array key, so that section is skipped
			// rather than failing.
			JSONArray arrFinfo = object.optJSONArray("finfo");
			if (arrFinfo != null && arrFinfo.length() > 0) {

				for (int i = 0; i < arrFinfo.length(); i++) {
					itemFinfo.add(new GetMsgBeanFinfo(arrFinfo.getJSONObject(i)));
				}
			}

			JSONArray arrRinfo = object.optJSONArray("rinfo");

			if (arrRinfo != null && arrRinfo.length() > 0) {

				for (int j = 0; j < arrRinfo.length(); j++) {
					itemRinfo.add(new GetMsgBeanRinfo(arrRinfo
							.getJSONObject(j)));
				}
			}
			
			JSONArray arrMsgs = object.optJSONArray("msgs");

			if (arrMsgs != null && arrMsgs.length() > 0) {

				for (int j = 0; j < arrMsgs.length(); j++) {
					itemMsgs.add(new GetMsgBeanMsgs(arrMsgs
							.getJSONObject(j)));
				}
			}
			
            // Set last, so a JSONException in any array leaves message null while ret and the
            // items read so far remain.
            setMessage(object.optString("message"));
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
