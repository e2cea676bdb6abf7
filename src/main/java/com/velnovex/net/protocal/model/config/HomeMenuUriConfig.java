/*
 * Request for home menu URIs, built from a uid with the getHomeMenuUri route. Results sit in msite
 * and diantai, whose types are static nested classes, so they can be created without an outer
 * instance.
 */
package com.velnovex.net.protocal.model.config;

import com.velnovex.net.protocal.model.BaseData;

public class HomeMenuUriConfig extends BaseData {
	
	/*
	 * 非备案版主页菜单uri
	 */
	public Msite msite;
	/* 
	 * 备案版主页菜单uri
	 */
	public Diantai diantai;
	
	private String uid;
	
	public HomeMenuUriConfig(String uid) {
		super();
		this.uid = uid;
		this.urlSuffix = "c=util&m=getHomeMenuUri";
	}


	public static class Msite{
		public String girl;
		public String car;
		public String shopping;
		public String news;
		public String home;
	}
	
	public static class Diantai{
		public String home;
	}
}
