/*
 * Builds one ranking row from JSON by passing each optString result through its setter. Every
 * field is a String, ranking and level_value included. Being Serializable with only String fields,
 * a row can be passed whole as a Serializable extra.
 */
package cydelor.group.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 排行榜列表中的一项：一位用户的排名
 */
public class RankBeanItem implements Serializable {
	private String user_id;
	private String nick_name;
	private String portrait;
	private String ranking;
	private String level_name;
	private String level_value;

	/**
	 * Reads one element of the "list" array; missing keys leave an empty string.
	 */
	public RankBeanItem(JSONObject jason) {
		// The setters run from the constructor, so a row is complete once built. They stay public,
		// so a caller can change any field afterwards.
		setUser_id(jason.optString("user_id"));
		setNick_name(jason.optString("nick_name"));
		setPortrait(jason.optString("portrait"));
		// The rank stays text, so sorting rows by it means parsing it to a number first.
		setRanking(jason.optString("ranking"));
		setLevel_name(jason.optString("level_name"));
		setLevel_value(jason.optString("level_value"));
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getLevel_name() {
		return level_name;
	}

	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}

	public String getLevel_value() {
		return level_value;
	}

	public void setLevel_value(String level_value) {
		this.level_value = level_value;
	}
}
