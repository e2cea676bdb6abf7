/*
 * Carries a user's account data between three forms: a server JSON reply parsed by phaseJason, a
 * ContentValues row built by toContentValues, and a User rebuilt from a database Cursor by
 * getUserByCursor. The row writer and the cursor reader use the same twelve columns. A stored row
 * read back therefore restores those fields, while ret, bangyou, message and phoneNum come back
 * null. phoneNum is set only through its setter.
 */
package cn.velnovex.edog.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	private String ret;
	private String uid;
	private String authtoken;
	private String isphone;
	private String firstlogin;
	private String uname;
	private String reg_time;
	private String gold;
	private String experience;
	private String userbind;
	private String has_password;
	private String last_login;
	private String upic;
	private String bangyou;
	private String message;
	/**
	 * It is neither written to the database nor read back from a cursor, so it lasts only as long
	 * as this object.
	 */
	private String phoneNum;//这个属性不是json返回的

	public User(String json) {
		phaseJason(json);
	}
	public User() {}

	/**
	 * Fifteen keys are copied, all as strings, and an absent key yields "". If the text is not a
	 * JSON object, the exception is printed before any field is written, so earlier values stay,
	 * which means null on a fresh instance.
	 */
	public void phaseJason(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setRet(jsonObject.optString("ret"));
			setUid(jsonObject.optString("uid"));
			setAuthtoken(jsonObject.optString("authtoken"));
			setIsphone(jsonObject.optString("isphone"));
			setFirstlogin(jsonObject.optString("firstlogin"));
			setUname(jsonObject.optString("uname"));
			setReg_time(jsonObject.optString("reg_time"));
			setGold(jsonObject.optString("gold"));
			setExperience(jsonObject.optString("experience"));
			setUserbind(jsonObject.optString("userbind"));
			setHas_password(jsonObject.optString("has_password"));
			setLast_login(jsonObject.optString("last_login"));
			setUpic(jsonObject.optString("upic"));
			setBangyou(jsonObject.optString("bangyou"));
			setMessage(jsonObject.optString("message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public String getBangyou() {
		return bangyou;
	}

	public void setBangyou(String bangyou) {
		this.bangyou = bangyou;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getHas_password() {
		return has_password;
	}

	public void setHas_password(String has_password) {
		this.has_password = has_password;
	}

	public String getUserbind() {
		return userbind;
	}

	public void setUserbind(String userbind) {
		this.userbind = userbind;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFirstlogin() {
		return firstlogin;
	}

	public void setFirstlogin(String firstlogin) {
		this.firstlogin = firstlogin;
	}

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
	/**
	 * 将用户对象转成ContentValues存入数据库
	 */
	public ContentValues toContentValues() {
		// These keys must match the column names getUserByCursor reads. Renaming one here needs
		// the same change there, and ret, bangyou, message and phoneNum are not written.
		ContentValues values = new ContentValues();
		 values.put("uid", uid);
		 values.put("authtoken", authtoken);
		 values.put("experience", experience);
		 values.put("firstlogin", firstlogin);
		 values.put("gold", gold);
		 values.put("has_password", has_password);
		 values.put("isphone", isphone);
		 values.put("reg_time", reg_time);
		 values.put("userbind", userbind);
		 values.put("uname", uname);
		 values.put("last_login", last_login);
		 values.put("upic", upic);
		return values;
	}
	/**
	 * 将游标转化为user对象
	 */
	public static User getUserByCursor(Cursor cur){
		// The cursor must already be on a row and contain all twelve columns, because
		// getColumnIndex returns -1 for a missing name. Fields are assigned directly rather than
		// through the setters, and the four fields with no column stay null.
		User user = new User();
		
		user.uid = cur.getString(cur.getColumnIndex("uid"));
		user.authtoken = cur.getString(cur.getColumnIndex("authtoken"));
		user.experience = cur.getString(cur.getColumnIndex("experience"));
		user.firstlogin = cur.getString(cur.getColumnIndex("firstlogin"));
		user.gold = cur.getString(cur.getColumnIndex("gold"));
		user.has_password = cur.getString(cur.getColumnIndex("has_password"));
		user.isphone = cur.getString(cur.getColumnIndex("isphone"));
		user.reg_time = cur.getString(cur.getColumnIndex("reg_time"));
		user.uname = cur.getString(cur.getColumnIndex("uname"));
		user.userbind = cur.getString(cur.getColumnIndex("userbind"));
		user.last_login = cur.getString(cur.getColumnIndex("last_login"));
		user.upic = cur.getString(cur.getColumnIndex("upic"));
		return user;
	}

	@Override
	public String toString() {
		return "User [ret=" + ret + ", uid=" + uid + ", authtoken="
				+ authtoken + ", isphone=" + isphone + ", firstlogin="
				+ firstlogin + ", uname=" + uname + ", reg_time=" + reg_time
				+ ", gold=" + gold + ", experience=" + experience
				+ ", userbind=" + userbind + ", has_password=" + has_password
				+ ", last_login=" + last_login + ", upic=" + upic + "]";
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
