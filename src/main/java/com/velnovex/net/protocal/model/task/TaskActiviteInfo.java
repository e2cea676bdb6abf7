/*
 * Request model whose constructor stores a tid and selects the task setTaskInfo endpoint through
 * urlSuffix.
 */
package com.velnovex.net.protocal.model.task;

import com.velnovex.net.protocal.model.BaseData;

public class TaskActiviteInfo extends BaseData {
	
	private String tid;
	
	public TaskActiviteInfo(String tid) {
		this.tid = tid;
		urlSuffix = "c=task&m=setTaskInfo";
	}
}
