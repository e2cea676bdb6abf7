/*
 * Sends a single uid to the sendticket action. Its urlSuffix adds d=passport beside c and m,
 * unlike the point requests.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class SendTicket extends BaseData {

	/**
	 * 用户id
	 */
	@ReqParams
	private String uid;
	public SendTicket(String uid) {

		this.uid = uid;
		urlSuffix = "c=msg&m=sendticket&d=passport";
	}

}
