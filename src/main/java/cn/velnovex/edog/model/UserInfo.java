/*
 * Holds a user's profile as returned by the server, parsed by phaseJason from the String
 * constructor or filled later on an empty instance. Fifteen values are kept as strings, and car_id
 * and is_friend as ints. Because every field is a String or an int, an instance can go through
 * Java serialization, as in a Bundle, without further work.
 */
package cn.velnovex.edog.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable{ 

	private String ret;
	private String uid;
	private String nick_name;
	private String gold;//金币
	private String experience;//经验
	private String bangyou_name;//帮有号
	private String gender;
	private String upic;
	private String point;
	private String user_level;//等级
	private String rank;//排名名次	
	private String asset;//资产
	private String ctask;
	private String reg_time;
	/**
	 * optInt sets this to 0 when car_id is missing, so a sent 0 cannot be told apart from an
	 * absent key.
	 */
	private int car_id;
	private String message;
	/**
	 * A missing is_friend also becomes 0, the same as an explicit 0.
	 */
	private int is_friend;
	
	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}

	public int getCar_id() {
		return car_id;
	}

	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

	public UserInfo(String json) {
		phaseJason(json);
	}
	public UserInfo() {}
	
	/**
	 * Seventeen keys are copied. Text that is not a JSON object is printed and leaves all fields
	 * as they were. Strings such as gold or rank stay text, so a reply with rank 3 stores "3".
	 * optInt still reads an int sent as a numeric string, so "2" becomes 2.
	 */
	public void phaseJason(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			setRet(jsonObject.optString("ret"));
			setUid(jsonObject.optString("uid"));
			setNick_name(jsonObject.optString("nick_name"));
			setGold(jsonObject.optString("gold"));
			setExperience(jsonObject.optString("experience"));
			setUpic(jsonObject.optString("upic"));
			setBangyou_name(jsonObject.optString("bangyou_name"));
			setGender(jsonObject.optString("gender"));
			setPoint(jsonObject.optString("point"));
			setUser_level(jsonObject.optString("user_level"));
			setMessage(jsonObject.optString("message"));
			setRank(jsonObject.optString("rank"));
			setAsset(jsonObject.optString("asset"));
			setCtask(jsonObject.optString("ctask"));
			setReg_time(jsonObject.optString("reg_time"));
			setCar_id(jsonObject.optInt("car_id"));
			setIs_friend(jsonObject.optInt("is_friend"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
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

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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

	public String getBangyou_name() {
		return bangyou_name;
	}

	public void setBangyou_name(String bangyou_name) {
		this.bangyou_name = bangyou_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUpic() {
		return upic;
	}

	public void setUpic(String upic) {
		this.upic = upic;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getCtask() {
		return ctask;
	}

	public void setCtask(String ctask) {
		this.ctask = ctask;
	}

}
