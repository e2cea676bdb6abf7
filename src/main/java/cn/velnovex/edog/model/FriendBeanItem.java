/*
 * Friend entry read from a JSON object, holding an id, a picture, a status, an invite flag and
 * time, a name, an openid and a selection flag.
 */
package cn.velnovex.edog.model;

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

	/**
	 * Parses the object at once; the no-argument constructor leaves all fields at their defaults.
	 */
	public FriendBeanItem(JSONObject object) {
		super();
		phaseJason(object);
	}

	public FriendBeanItem() {
	}

	/**
	 * Missing keys do not throw: optString gives an empty string, optInt 0 and optBoolean false.
	 * The picture comes from the "upic" key, not "pic".
	 */
	public void phaseJason(JSONObject object) {
		setFuid(object.optString("fuid"));
		setPic(object.optString("upic"));
		setStatus(object.optInt("status"));
		setIs_invite(object.optBoolean("is_invite"));
		setUname(object.optString("uname"));
		setOpenid(object.optString("openid"));
		setInvite_time(object.optInt("invite_time"));
		// Every parse clears the selection, so reparsing an existing item unselects it.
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

	/**
	 * The selection flag changes only through setSelect or the reset in phaseJason.
	 */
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

}
