/*
 * Sends the pid of one of the user's own events to the point delmyadd action; the pid is the only
 * @ReqParams field.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class DeleteEvent extends BaseData {

	/**
	 * 事件id
	 */
	@ReqParams
	private String pid;

	public DeleteEvent(String pid) {

		this.pid = pid;

		urlSuffix = "c=point&m=delmyadd";
	}

}
