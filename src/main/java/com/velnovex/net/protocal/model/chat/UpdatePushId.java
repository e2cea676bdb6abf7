/*
 * Holds a saveAndUpdatePush request carrying channel_id, user_id and os_type, none annotated, plus
 * a public id field that the constructor leaves null.
 */
package com.velnovex.net.protocal.model.chat;

import com.velnovex.net.protocal.model.BaseData;

public class UpdatePushId extends BaseData {

	private String channel_id;
	private String user_id;
	private String os_type;

	public UpdatePushId(String channel_id, String user_id, String os_type) {
		super();
		this.channel_id = channel_id;
		this.user_id = user_id;
		this.os_type = os_type;
		urlSuffix = "c=chat&m=saveAndUpdatePush&d=passport";
	}

	public String id;

}
