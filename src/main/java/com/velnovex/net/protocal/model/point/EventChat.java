/*
 * Posts a message on an event. The constructor fills four @ReqParams fields, namely the event pid,
 * the text, the author's uid and that uid's account type, and targets newchat.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 人工提交留言数据
 */
public class EventChat extends BaseData {

	/**
	 * 事件id
	 */
	@ReqParams
	private String pid;
	/**
	 * 留言内容
	 */
	@ReqParams
	private String msg;

	/**
	 * 添加留言用户id
	 */
	@ReqParams
	private String uid;
	
	/**
	 * 添加留言用户类型(配合用户id,决定是哪种用户被记录,wb_uid,renren_uid)
	 */
	@ReqParams
	private String type;
	
	/**
	 * Arguments are stored unchanged, in the order pid, msg, uid, type.
	 */
	public EventChat(String pid, String msg, String uid, String type) {
		
		this.pid = pid;
		this.msg = msg;
		this.uid = uid;
		this.type = type;
		urlSuffix = "c=point&m=newchat";
	}

}
