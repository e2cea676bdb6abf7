package com.velnovex.net.protocal.model.msgbox;

import com.velnovex.net.protocal.model.BaseData;

public class SetOpenCount extends BaseData {
	private String msg_id;
	private String type;

	/**
	 * Both values are stored unchanged, and neither is checked for null or empty.
	 */
	public SetOpenCount(String msg_id,String type) {
		this.msg_id = msg_id;
		this.type = type;
		urlSuffix = "c=msg&m=setopencount&d=passport";
	}
	
}
