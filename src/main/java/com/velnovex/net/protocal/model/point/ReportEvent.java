/*
 * Uploads a new event report to the point report action. The constructor copies twenty arguments
 * into @ReqParams fields: position, heading, speed, picture and voice as FileItem, text, expiry,
 * tag ids, sharing, target uid, usefulness, mood, length, kilometer, platform and task state. pid
 * is the one public @ReqParams field, so it can be read or changed after construction. pop_type,
 * experience, addexp, user_level and address are public but unmarked.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

/**
 * 上报事件
 */
public class ReportEvent extends BaseData {

	/**
	 * 纬度
	 */
	@ReqParams
	private String lat;
	/**
	 * 经度
	 */
	@ReqParams
	private String lng;

	@ReqParams
	private String type;

	public String pop_type;
	
	private String duration;
	/**
	 * 点赞文案
	 */
	public String experience;
	
	public String addexp;
	
	public String user_level;
	/**
	 * 方向
	 */
	@ReqParams
	private String dir;
	/**
	 * 速度
	 */
	@ReqParams
	private String speed;

	/**
	 * 图片
	 */
	@ReqParams
	private FileItem pic;
	/**
	 * 文字
	 */
	@ReqParams
	private String post;

	/**链接过期时间**/
	@ReqParams
	private String expire;

	/**
	 * 语音
	 */
	@ReqParams
	private FileItem voice;

	/**
	 * 标签id 多个id用,分隔
	 */
	@ReqParams
	private String cid;

	@ReqParams
	public String pid;	//事件id

	@ReqParams
	private String is_share;
	
	@ReqParams
	private String touid;
	
	@ReqParams
	private String is_useful;
	
	@ReqParams
	private String mood;
	
	@ReqParams
	private String length;
		
	@ReqParams
	private String kilometer;
	
	@ReqParams
	private String share_paltform_id;
	
	/**
	 * taks id
	 */
	@ReqParams
	private String task_id;
	
	
	/**
	 * 1 push,2 接取,3 完成,4，失败，5 超时 
	 */
	@ReqParams
	private String task_type;
	

	public String address;

	/**
	 * The only setter; duration is not a constructor argument.
	 */
	public void setDuration(String _duration) {
		duration = _duration;
	}

	/**
	 * Positional pitfalls: _direction fills dir and _text fills post. _task_type comes before
	 * _task_id, although the fields are declared the other way round.
	 */
	public ReportEvent(String _lat, String _lng, String _type,
			String _direction, String _speed, FileItem _pic, String _text,
			String _expire, FileItem _voice, String _cid,  final String pid, String _is_share,
			String _touid,String _is_useful, String _mood, String _length, String _kilometer
			, String _share_paltform_id, String _task_type, String _task_id) {
		lat = _lat;
		lng = _lng;
		type = _type;
		dir = _direction;
		speed = _speed;
		pic = _pic;
		post = _text;
		expire = _expire;
		voice = _voice;
		cid = _cid;
		this.pid = pid;
		is_share = _is_share;
		touid = _touid;
		is_useful = _is_useful;
		mood = _mood;
		length = _length;
		kilometer = _kilometer;
		share_paltform_id = _share_paltform_id;
		task_type = _task_type;
		task_id = _task_id;
		this.urlSuffix = "c=point&m=report";
	}

}
