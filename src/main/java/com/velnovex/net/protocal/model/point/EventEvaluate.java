/*
 * Submits a vote on an event to the evaluate action. It carries the event pid, the event's kind,
 * the vote value and a source value.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 事件评价
 */
public class EventEvaluate extends BaseData {
	
	/**事件id**/
	@ReqParams
	private String pid;

	/** 0用户事件,1 ai 事件	 **/
	@ReqParams
	private String type;
	
	/** 是否有用('1','-1')	 **/
	@ReqParams
	private String evl;
	
	@ReqParams
	private String source;

	/**
	 * The argument order, evl before type, differs from the field declaration order, so check call
	 * sites when editing.
	 */
	public EventEvaluate(String pid, String evl,String type,String source) {
		
		this.pid = pid;
		this.evl = evl;
		this.type = type;
		this.source=source;

		urlSuffix = "c=point&m=evaluate";
	}
}
