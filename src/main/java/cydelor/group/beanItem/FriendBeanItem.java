/*
 * Holds one friend entry for the invite list, parsed from a JSON object. It has plain getters and
 * setters, a selection flag, and equality by openid.
 */
package cydelor.group.beanItem;

import org.json.JSONObject;

public class FriendBeanItem {

	private String fuid;
	private String pic;
	private int status;
	private boolean is_invite;
	private String uname;
	private boolean isSelect;
	private String openid;
	private int invite_time;

	public FriendBeanItem(JSONObject res) {
		super();
		phaseJason(res);
	}

	public FriendBeanItem() {
		super();
	}

	/**
	 * optString, optInt and optBoolean return an empty string, 0 or false for missing keys, so a
	 * parsed item has no null strings; the selection flag always starts false.
	 */
	public void phaseJason(JSONObject res) {
		setFuid(res.optString("fuid"));
		setPic(res.optString("upic"));
		setStatus(res.optInt("status"));
		setIs_invite(res.optBoolean("is_invite"));
		setUname(res.optString("uname"));
		setOpenid(res.optString("openid"));
		setInvite_time(res.optInt("invite_time"));
		setSelect(false);
	}

	public String getFuid() {
		return fuid;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getIs_invite() {
		return is_invite;
	}

	public void setIs_invite(boolean is_invite) {
		this.is_invite = is_invite;
	}

	@Override
	public String toString() {
		return "FriendBeanItem [fuid=" + fuid + ", pic=" + pic + ", status="
				+ status + ", is_invite=" + is_invite + "]";
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getInvite_time() {
		return invite_time;
	}

	public void setInvite_time(int invite_time) {
		this.invite_time = invite_time;
	}

	/**
	 * Two items are equal when their openid strings match, whatever the other fields hold, so sets
	 * and list lookups treat entries with the same openid as one; hashCode uses the same field to
	 * stay consistent with this.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof FriendBeanItem ){
			return openid.equals(((FriendBeanItem)o).openid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return openid.hashCode();
	}
}
