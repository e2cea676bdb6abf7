/*
 * Sends an updateGroupMember call to BASE_IM_URL with uid, group_id and a caller-given type. from
 * is always "1", as in JoinGroup.
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

public class UpdateGroupMember extends BaseData {

	private String uid;
	private String group_id;
	private String type;
	private String from;

	public UpdateGroupMember(String uid, String group_id, String type) {
		super();
		this.uid = uid;
		this.group_id = group_id;
		this.type = type;
		this.from = "1";
		urlSuffix = "/index.php?c=im&m=updateGroupMember";
	}

	@Override
	public String getUrl() {
		return NetManager.BASE_IM_URL + urlSuffix;
	}

}
