/*
 * Sends a joinGroup call to BASE_IM_URL with the uid, both group ids and a from value that the
 * constructor always sets to "1".
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

public class JoinGroup extends BaseData {

	private String uid;
	private String group_id;
	private String tx_group_id;
	private String from;

	public JoinGroup(String uid, String group_id, String tx_group_id) {
		super();
		this.uid = uid;
		this.group_id = group_id;
		this.tx_group_id = tx_group_id;
		this.from = "1";
		urlSuffix = "/index.php?c=im&m=joinGroup";
	}

	@Override
	public String getUrl() {
		return NetManager.BASE_IM_URL + urlSuffix;
	}

}
