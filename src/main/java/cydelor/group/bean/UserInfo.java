/*
 * Parses a user-profile JSON response into mostly string fields plus two ints, car_id and
 * is_friend. Parsing runs from the String constructor. The no-argument constructor leaves
 * everything null or zero for the caller to fill through the setters.
 */
package cydelor.group.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息实体类
 */
public class UserInfo implements Serializable {

	/**
	 * Numeric-looking values such as gold, experience, point and rank are kept as the text the
	 * response gave, with no conversion.
	 */
	private String ret;
	private String uid;
	private String nick_name;
	private String gold;
	private String experience;
	private String bangyou_name;
	private String gender;
	private String upic;
	private String point;
	private String user_level;
	private String message;
	private String rank;
	private String asset;// 累计获取邦游币
	private String reg_time;// 注册时间
	private String ctask;// 完成任务数
	private int car_id;
	/**
	 * 1:已经是好友；0:不是好友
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

	public UserInfo(String res) {
		phaseJason(res);
	}

	/**
	 * Unlike a parsed instance, whose missing string keys become empty strings, every string field
	 * here stays null.
	 */
	public UserInfo() {
		super();
	}

	/**
	 * jason格式解析
	 */
	public void phaseJason(String res) {
		// Only the JSONObject constructor can throw here, because the opt getters return defaults
		// instead. So on unparseable input no field is set: strings stay null and the ints 0,
		// which means is_friend reads as not a friend. A null ret tells that case apart from a
		// response that simply lacked ret.
		try {
			JSONObject jason = new JSONObject(res);
			setRet(jason.optString("ret"));
			setUid(jason.optString("uid"));
			setNick_name(jason.optString("nick_name"));
			setGold(jason.optString("gold"));
			setExperience(jason.optString("experience"));
			setUpic(jason.optString("upic"));
			setBangyou_name(jason.optString("bangyou_name"));
			setGender(jason.optString("gender"));
			setPoint(jason.optString("point"));
			setUser_level(jason.optString("user_level"));
			setMessage(jason.optString("message"));
			setRank(jason.optString("rank"));
			setAsset(jason.optString("asset"));
			setCtask(jason.optString("ctask"));
			setReg_time(jason.optString("reg_time"));
			// optInt yields 0 when the key is missing or not numeric and converts a numeric
			// string, so "1" for is_friend becomes 1.
			setCar_id(jason.optInt("car_id"));
			setIs_friend(jason.optInt("is_friend"));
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
