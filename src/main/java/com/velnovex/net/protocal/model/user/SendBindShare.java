/*
 * Request model for the bindshare endpoint whose only field is the platform_id passed to the
 * constructor.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class SendBindShare extends BaseData {

	@ReqParams
	private String platform_id;

   	public SendBindShare(String platform_id) {
		this.platform_id = platform_id;
		urlSuffix = "c=user&m=bindshare&d=passport";
	}
}
