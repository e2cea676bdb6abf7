/*
 * Reports one broadcast of an event. The event pid is the only @ReqParams field, and urlSuffix
 * points at the point broadcast action.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 播报次数统计接口request类
 */
public class BroadcastCountsUpload extends BaseData {
	@ReqParams
	private String pid;

	public BroadcastCountsUpload(String pid) {
		this.pid = pid;
		urlSuffix = "c=point&m=broadcast";
	}
}
