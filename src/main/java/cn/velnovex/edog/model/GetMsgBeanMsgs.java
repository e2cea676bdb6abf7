/*
 * Serializable record for one message entry: the ids mid, uid and luid, the last time, the text
 * and creply, all kept as strings and read from a JSON object.
 */
package cn.velnovex.edog.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GetMsgBeanMsgs implements Serializable {

	private String mid;
	private String uid;
	private String lasttime;
	private String luid;
	private String msg;
	private String creply;

	/**
	 * Parses at once; the no-argument constructor leaves every field null.
	 */
	public GetMsgBeanMsgs(JSONObject object) {
		super();
		phaseJason(object);
	}

	public GetMsgBeanMsgs() {
		super();
	}

	/**
	 * optString never throws here: a missing key gives an empty string, and lasttime is kept as
	 * text rather than parsed as a number.
	 */
	public void phaseJason(JSONObject object) {

		setMid(object.optString("mid"));
		setUid(object.optString("uid"));
		setLasttime(object.optString("lasttime"));
		setLuid(object.optString("luid"));
		setMsg(object.optString("msg"));
		setCreply(object.optString("creply"));
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getLuid() {
		return luid;
	}

	public void setLuid(String luid) {
		this.luid = luid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCreply() {
		return creply;
	}

	public void setCreply(String creply) {
		this.creply = creply;
	}

	@Override
	public String toString() {
		return "GetMsgBeanMsgs [mid=" + mid + ", uid=" + uid + ", lasttime="
				+ lasttime + ", luid=" + luid + ", msg=" + msg + ", creply="
				+ creply + "]";
	}

}
