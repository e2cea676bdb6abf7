/*
 * Sends one event pid to the point is_evaluate action; the pid is the only @ReqParams field.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 获取事件是否被评价
 */
public class EvaluatedEvent extends BaseData {
	
	/**
	 * 事件id
	 */
	@ReqParams
	private String pid;

	public EvaluatedEvent(String pid) {

		this.pid = pid;

		urlSuffix = "c=point&m=is_evaluate";
	}

}
