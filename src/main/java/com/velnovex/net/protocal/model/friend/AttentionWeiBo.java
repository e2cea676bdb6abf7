package com.velnovex.net.protocal.model.friend;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class AttentionWeiBo extends BaseData {
	@ReqParams
	private String platformid;
	public Info info;
	
	public AttentionWeiBo(String platformid){
		this.platformid = platformid;
		urlSuffix = "c=friend&m=addfriend&d=passport";
	}
	
	/**
	 * Every Info field is a String, so counts such as fanscount and weibocount stay as text and
	 * must be parsed before any arithmetic.
	 */
	public class Info{
		public String uid;
		public String isverified;
		public String nickname;
		public String fanscount;
		public String friendcount;
		public String weibocount;
		public String profileimg;
		public String profilesmallimg;
		
	}
}
