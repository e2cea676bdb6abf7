/*
 * Request holding a single annotated phone field, aimed at the unbind passport action through
 * urlSuffix.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class UnbindShareWithPhone extends BaseData{

	@ReqParams
    private String phone;
	public UnbindShareWithPhone(String phone) {
		this.phone = phone;
	
		urlSuffix = "c=user&m=unbind&d=passport";
	}

}
