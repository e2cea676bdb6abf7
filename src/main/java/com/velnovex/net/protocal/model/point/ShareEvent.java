/*
 * Records a share of an event: the event pid and a platform id are stored for the point share
 * action.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/****
 * @功能描述 分享事件
 */
public class ShareEvent extends BaseData {

	/**
	 * 事件id
	 */
	@ReqParams
	private String pid;
	
	
	/** 分享平台id	 **/
	@ReqParams
	private String paltform_id;//0微博 1微信

	/**
	 * The platformid argument fills the field spelt paltform_id.
	 */
	public ShareEvent(String pid, String platformid) {

		this.pid = pid;
		this.paltform_id = platformid;

		urlSuffix = "c=point&m=share";
	}

}
