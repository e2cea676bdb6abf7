/*
 * Response model for the gettopiclist endpoint whose list field holds Topic entries.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

public class GetTopicList extends BaseData {
	
	public List<Topic> list;

	public GetTopicList() {
		urlSuffix = "c=topic&m=gettopiclist";
	}
}
