/*
 * Holds a tipoff chat request whose only field, fromuid, is set once by the constructor and marked
 * ReqParams.
 */
package com.velnovex.net.protocal.model.chat;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class TipOff extends BaseData {
	
	@ReqParams
	private String fromuid;
	
	public TipOff(String fromuid){
		this.fromuid=fromuid;
		urlSuffix="c=chat&m=tipoff&d=passport";
	}

}
