/*
 * Model holding tagname and user_id; unlike the other BaseData models here, its constructor does
 * not assign urlSuffix.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

public class SetPushTag extends BaseData {
	
	private String user_id;
	private String tagname;

	public SetPushTag(String tagname, String user_id) {
		this.tagname = tagname;
		this.user_id = user_id;
	}
}
