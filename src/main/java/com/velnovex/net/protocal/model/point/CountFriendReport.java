/*
 * A parameterless request to getFriendCount; its one reply field, counts, is a String.
 */
package com.velnovex.net.protocal.model.point;

import com.velnovex.net.protocal.model.BaseData;

public class CountFriendReport extends BaseData {
	public String counts;

	public CountFriendReport() {
		urlSuffix = "c=point&m=getFriendCount";
	}
}
