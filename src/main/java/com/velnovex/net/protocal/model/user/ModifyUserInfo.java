/*
 * Request model for the setinfo endpoint that sends a picture FileItem with uname and gender;
 * portrait is a response field the constructor leaves null.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

public class ModifyUserInfo extends BaseData {
	
	@ReqParams
	private FileItem pic;
	@ReqParams
	private String uname;
	@ReqParams
	private String gender;
	
	public String portrait;

	public ModifyUserInfo(FileItem pic, String uname, String gender) {
		this.pic = pic;
		this.uname = uname;
		this.gender = gender;
		urlSuffix = "c=user&m=setinfo&d=passport";
	}
}
