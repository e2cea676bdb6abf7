package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

/**
 * 车友二维码分享
 */
public class UserCarShare extends BaseData {

	/**
	 * None of these fields carry a ReqParams tag.
	 */
	private String tarurl;
	private String carid;
	private String content;
	private String title;
	/**
	 * 
	 * @param tarurl  车友二维码链接
	 * @param carid 车id
	 * @param content 微信分享文案
	 * @param title 微信分享文案
	 */
	public UserCarShare(String tarurl, String carid, String content,
			String title) {
		// Arguments are stored unchecked; content and title are both share text, per the doc.
		this.tarurl = tarurl;
		this.carid = carid;
		this.content = content;
		this.title = title;
		urlSuffix = "c=user&m=carshare&d=passport";
	}
}
