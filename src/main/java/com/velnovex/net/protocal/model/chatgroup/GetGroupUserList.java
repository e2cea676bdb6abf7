/*
 * Asks for the members of one group by group_id, using BASE_IM_URL as the base. list holds
 * GroupUser entries and total is kept as a string.
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

public class GetGroupUserList extends BaseData {

	/**
	 * Static nested, so GroupUser objects can exist without an outer request instance.
	 */
	public static class GroupUser {
		public String user_id;
		public String nick_name;
		public String sex;
		public String age;
		public String from;
		public String portrait;
	}

	private String group_id;

	public GetGroupUserList(String group_id) {
		super();
		this.group_id = group_id;
		urlSuffix = "/index.php?c=im&m=getGroupUserList";
	}

	public List<GroupUser> list;
	public String total;

	@Override
	public String getUrl() {
		return NetManager.BASE_IM_URL + urlSuffix;
	}
}
