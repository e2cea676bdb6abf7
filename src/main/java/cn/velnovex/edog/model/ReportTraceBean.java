/*
 * Holds a server reply about added experience, with all six values kept as strings. phaseJason
 * parses it, either from the String constructor or on an empty instance.
 */
package cn.velnovex.edog.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTraceBean {
	private String ret;	
	private String uid;
	private String add_exp;
	private String experience;
	private String message;
	private String user_level;
	
	public ReportTraceBean(String json) {
		phaseJason(json);
	}
	public ReportTraceBean() {}
	/**
	 * Unparseable text is printed and leaves every field as it was, while any key that is absent
	 * becomes "". Numeric values stay text, so a reply with add_exp 15 stores "15", and callers
	 * must parse it themselves.
	 */
	public void phaseJason(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setRet(jsonObject.optString("ret"));
			setUid(jsonObject.optString("uid"));
			setAdd_exp(jsonObject.optString("add_exp"));
			setExperience(jsonObject.optString("experience"));
			setMessage(jsonObject.optString("message"));
			setuserLevel(jsonObject.optString("user_level"));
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAdd_exp() {
		return add_exp;
	}

	public void setAdd_exp(String add_exp) {
		this.add_exp = add_exp;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getuserLevel() {
		return user_level;
	}

	public void setuserLevel(String user_level) {
		this.user_level = user_level;
	}

	@Override
	public String toString() {
		// The text lists ret, uid, add_exp, experience and message only.
		return "ReportTraceBean [ret=" + ret + ", uid=" + uid + ", add_exp="
				+ add_exp + ", experience=" + experience + ", message="
				+ message + "]";
	}
}
