/*
 * A parameterless request whose constructor only sets urlSuffix to the navigation shutdown action.
 */
package com.velnovex.net.protocal.model.navigation;

import com.velnovex.net.protocal.model.BaseData;

/****
 * 结束导航
 */
public class StopNavi extends BaseData {

	public StopNavi() {
		urlSuffix = "c=navigation&m=shutdown";
	}

}
