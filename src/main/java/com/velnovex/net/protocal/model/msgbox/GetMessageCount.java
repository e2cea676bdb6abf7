package com.velnovex.net.protocal.model.msgbox;

import com.google.gson.annotations.SerializedName;
import com.velnovex.net.protocal.model.BaseData;

public class GetMessageCount extends BaseData {
	private String cltime;
	

	private String dltime;
	
	private String nltime;
	
	/**
	 * Gson maps the short JSON keys c, n and d onto these fields; renaming a field keeps the
	 * mapping, but changing an annotation value breaks it.
	 */
	@SerializedName("c")
	public String chatCount;
	@SerializedName("n")
	public String noticeCount;
	@SerializedName("d")
	public String dynamicCount;

	public GetMessageCount(String cltime, String dltime, String nltime) {
		this.cltime = cltime;
		this.dltime = dltime;
		this.nltime = nltime;
		urlSuffix = "c=msg&m=getcount&d=passport";
	}
}
