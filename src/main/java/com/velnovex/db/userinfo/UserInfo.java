/*
 * ORMLite-mapped entity for the userinfo table, holding one user's session and profile values as
 * Strings behind plain getters and setters.
 */
package com.velnovex.db.userinfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "userinfo")
public class UserInfo{

	/**
	 * With id = false, uid is an ordinary column, so the class declares no id field and ORMLite
	 * has nothing to match on for lookups or updates by id.
	 */
	@DatabaseField(id = false)
	private String uid;
	@DatabaseField
	private String authtoken;
	/**
	 * Flags such as isphone, firstlogin and has_password are kept as text, so callers compare
	 * string values rather than booleans.
	 */
	@DatabaseField
	private String isphone;
	@DatabaseField
	private String firstlogin;
	@DatabaseField
	private String uname;
	/**
	 * reg_time and last_login are stored as text and are not parsed as dates anywhere in this
	 * class.
	 */
	@DatabaseField
	private String reg_time; 
	/**
	 * Gold and experience are numbers held as strings, so any arithmetic needs parsing by the
	 * caller, which must handle null or non-numeric text.
	 */
	@DatabaseField
	private String gold;  //用户总豆数
	@DatabaseField
	private String experience;  //用户经验值
	@DatabaseField
	private String last_login;
	@DatabaseField
	private String has_password;
	@DatabaseField
	private String userbind;
	@DatabaseField
	private String upic;
	
	/**
	 * Getters return the stored field as it is, and setters accept null, which is then persisted
	 * as a null column.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAuthtoken() {
		return authtoken;
	}

	public void setAuthtoken(String authtoken) {
		this.authtoken = authtoken;
	}

	public String getIsphone() {
		return isphone;
	}

	public void setIsphone(String isphone) {
		this.isphone = isphone;
	}

	public String getFirstlogin() {
		return firstlogin;
	}

	public void setFirstlogin(String firstlogin) {
		this.firstlogin = firstlogin;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getUserbind() {
		return userbind;
	}

	public void setUserbind(String userbind) {
		this.userbind = userbind;
	}

	
	public String getHas_password() {
		return has_password;
	}

	public void setHas_password(String has_password) {
		this.has_password = has_password;
	}

	public String getLast_login() {
		return last_login;
	}

	public void setLast_login(String last_login) {
		this.last_login = last_login;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	
}
