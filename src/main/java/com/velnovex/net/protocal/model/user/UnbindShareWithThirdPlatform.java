/*
 * Request built from a platform id and aimed at the removesnsbind passport action through
 * urlSuffix.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

public class UnbindShareWithThirdPlatform extends BaseData{

    private String platform_id;
	public UnbindShareWithThirdPlatform(String platformId) {
		this.platform_id = platformId;
		urlSuffix = "c=user&m=removesnsbind&d=passport";
	}

}
