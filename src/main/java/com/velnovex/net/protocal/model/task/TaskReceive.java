/*
 * Request model for the task receive endpoint; it carries task_id, optionally with source and mid,
 * and exposes gold and cash fields.
 */
package com.velnovex.net.protocal.model.task;

import android.text.TextUtils;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class TaskReceive extends BaseData {
	
	private String appid;
	private String source;
	private String mid;
	private String task_id;
	
	@NoReqParams
	public int gold;
	@NoReqParams
	public int cash;
	
	public TaskReceive(String task_id) {
		this.task_id = task_id;
		urlSuffix = "c=task&m=receive&d=passport";
	}

	public TaskReceive(String task_id, String source, String mid) {
		this.task_id = task_id;
		this.source = source;
		this.mid = mid;
		// appid is assigned only when source is non-empty and equals "myapp"; the one-argument
		// constructor never sets it.
		if (! TextUtils.isEmpty(this.source) && this.source.equals("myapp")) {
			appid = "YOUR_APP_ID";
		}
		urlSuffix = "c=task&m=receive&d=passport";
	}
}
