/*
 * Holds one record of the msgs array, read field by field from a JSONObject into six strings.
 */
package cydelor.group.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取消息记录message的msgs相關实体类
 */
public class GetMsgBeanMsgs implements Serializable {
	private String mid;
	private String uid;
	private String lasttime;
	private String luid;
	private String msg;
	private String creply;

	/**
	 * Leaves every field null, while parsing sets a missing key to an empty string.
	 */
	public GetMsgBeanMsgs() {
	}

	public GetMsgBeanMsgs(JSONObject jason) {
		phaseJason(jason);
	}

	/**
	 * jason格式解析
	 */
	public void phaseJason(JSONObject jason) {
		// optString never throws, so each field is set even when its key is missing; lasttime is
		// kept as text and not converted to a number.
		setMid(jason.optString("mid"));
		setUid(jason.optString("uid"));
		setLasttime(jason.optString("lasttime"));
		setLuid(jason.optString("luid"));
		setMsg(jason.optString("msg"));
		setCreply(jason.optString("creply"));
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
