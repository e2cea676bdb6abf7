/*
 * Sends a uid to the IM doLoginForAPP method on BASE_IM_URL and exposes sig as a public string
 * field, which is null until filled.
 */
package com.velnovex.net.protocal.model.chatgroup;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.BaseData;

public class GetIMSig extends BaseData {

	private String uid;

	public GetIMSig(String uid) {
		super();
		this.uid = uid;
		urlSuffix = "/index.php?c=im&m=doLoginForAPP";
	}

	public String sig;

	@Override
	public String getUrl() {
		return NetManager.BASE_IM_URL + urlSuffix;
	}

}
