/*
 * A parameterless request to the point support action; help is its only reply field.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.model.BaseData;

/**
 * @功能描述 ： Badge详情页 / 我的成就详情页 （撒个小花）
 */
public class Support extends BaseData {
	public String help;

	public Support() {
		urlSuffix = "c=point&m=support";
	}

}
