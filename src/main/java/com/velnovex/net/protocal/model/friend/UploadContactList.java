/*
 * Holds one contact_list string for the uploadcontacts call, stored by the constructor along with
 * a fixed urlSuffix inherited from BaseData.
 */
package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 上传通讯录 c=friend&m=uploadcontacts&d=passport
 */

public class UploadContactList extends BaseData {
	// list
	@ReqParams
	private String contact_list;

	public UploadContactList(String contact_list) {
		this.contact_list = contact_list;
		urlSuffix = "c=friend&m=uploadcontacts&d=passport";
	}
}
