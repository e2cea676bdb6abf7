/*
 * Takes no parameters; the constructor only sets urlSuffix, and the public logourl field starts
 * null.
 */
package com.velnovex.net.protocal.model.location;

import com.velnovex.net.protocal.model.BaseData;

/**
 * get logourl
 *
 */
public class GetShareImageUrl extends BaseData {

	public String logourl;
	public GetShareImageUrl() {
		urlSuffix = "c=friend&m=getshareurl&d=passport";
	}
}
