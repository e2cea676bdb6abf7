/*
 * Request for sharing a post to a third-party platform, holding a target URL, coordinates, text, a
 * title, an untyped picture object and a share platform id, aimed at the wbshare action.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 第三方分享动态
 */
public class UserWbShare extends BaseData {


	private String tarurl;
	private String lat;
	private String lng;
	private String content;
	private String title;
	private Object pic;
	private String share_paltform_id;
	
	public UserWbShare(String declareUrl, String lat, String lng,
			String content, String title, Object pic, String share_paltform_id) {
		tarurl = declareUrl;
		this.lat = lat;
		this.lng = lng;
		this.content = content;
		this.title = title;
		this.pic = pic;
		this.share_paltform_id = share_paltform_id;
		urlSuffix = "c=user&m=wbshare&d=passport";
	}

}
