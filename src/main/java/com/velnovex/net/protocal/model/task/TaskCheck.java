/*
 * Request model for the task check endpoint; the constructor stores a source, and it does not set
 * receive or num.
 */
package com.velnovex.net.protocal.model.task;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class TaskCheck extends BaseData {
	
	public String receive;
	private String source;
	
	@NoReqParams
	public int num;
	
	public TaskCheck(String source) {

		this.source = source;
		urlSuffix = "c=task&m=check&d=passport";
	}
}
