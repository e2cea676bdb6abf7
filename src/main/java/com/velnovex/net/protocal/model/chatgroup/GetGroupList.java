/*
 * Looks up groups for a start and end place and their city codes. Unlike the passport models,
 * getUrl joins urlSuffix to NetManager.BASE_IM_URL. match holds a single GroupMember and fuzzy
 * holds a list of them, and both stay null until assigned.
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class GetGroupList extends BaseData {

	/**
	 * GroupMember is a non-static inner class, so each instance needs an enclosing GetGroupList.
	 * Every field is a String, gpsActive included.
	 */
	public class GroupMember {
		public String group_id;
		public String tx_group_id;
		public String start_place;
		public String end_place;
		public String start_city_code;
		public String end_city_code;
		public String member_total;
		public String place_abbreviation;
		public String notes;
		public String group_name;
		public String gpsActive;
	}

	private String start_place;
	private String end_place;
	private String start_city_code;
	private String end_city_code;

	public GetGroupList(String start_place, String end_place,
			String start_city_code, String end_city_code) {
		super();
		this.end_place = end_place;
		this.start_place = start_place;
		this.start_city_code = start_city_code;
		this.end_city_code = end_city_code;
		urlSuffix = "/index.php?c=im&m=getGroupList";
	}

	public GroupMember match;
	public ArrayList<GroupMember> fuzzy;

	@Override
	public String getUrl() {
		return NetManager.BASE_IM_URL + urlSuffix;
	}
}
