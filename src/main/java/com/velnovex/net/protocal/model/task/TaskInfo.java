/*
 * Request and response model for the task info endpoint. The constructors store the task type and,
 * optionally, a source and mid. The daily, weekly and achieve lists of Info entries are left unset
 * by the constructors, as are gold and cash.
 */
package com.velnovex.net.protocal.model.task;

import android.text.TextUtils;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class TaskInfo extends BaseData {
	
	private String appid;
	private String source;
	private String mid;
	private String type;
	public String log_nums;
	public ArrayList<Info> daily;
	public ArrayList<Info> weekly;
	public ArrayList<Info> achieve;
	
	@NoReqParams
	public int gold;
	@NoReqParams
	public int cash;
	
	public TaskInfo(String type) {
		this.type = type;
		urlSuffix = "c=task&m=info&d=passport";
	}
	
	public TaskInfo(String type, String source, String mid) {
		this.type = type;
		this.source = source;
		this.mid = mid;
		// TextUtils.isEmpty covers both null and empty, so appid is set only when source is
		// exactly "myapp"; otherwise it stays null.
		if (! TextUtils.isEmpty(this.source) && this.source.equals("myapp")) {
			appid = "YOUR_APP_ID";
		}
		urlSuffix = "c=task&m=info&d=passport";
	}
	
	public class Info {
		
		public String task_id;
		public String rid;
		public String rcarid;
		public String rgold;
		public String rcash;
		public String type;
		public String name;
		public String aname;
		public int rtype;
	}
}
