/*
 * Holds a server reply carrying ret, pid, address and three experience figures. phaseJason fills
 * it, either from the String constructor or later on an empty instance.
 */
package cn.velnovex.edog.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBean {
	private String ret;
	private String pid;
	private String address;
	private int addexp;
	private int experience;
	private int user_level;

	public ReportBean(String json) {
		phaseJason(json);
	}
	public ReportBean() {}
	/**
	 * Text that is not a JSON object makes the JSONObject constructor throw before any field is
	 * written, so the fields keep their earlier values, null or 0 on a fresh instance. Missing
	 * keys give "" for the strings and 0 for the ints.
	 */
	public void phaseJason(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setRet(jsonObject.optString("ret"));
			setPid(jsonObject.optString("pid"));
			setAddress(jsonObject.optString("address"));
			setAddExp(jsonObject.optInt("addexp"));
			setExperience(jsonObject.optInt("experience"));
			setUserLevel(jsonObject.optInt("user_level"));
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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAddExp() {
		return addexp;
	}

	public void setAddExp(int addexp) {
		this.addexp = addexp;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getUserLevel() {
		return user_level;
	}

	public void setUserLevel(int user_level) {
		this.user_level = user_level;
	}
}
