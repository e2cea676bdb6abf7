/*
 * Sends one route path string to the navigation path action. The friend array is typed to hold the
 * friend entries returned with it.
 */
package com.velnovex.net.protocal.model.navigation;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/****
 * 上传导航路线
 */
public class UploadNaviRoute extends BaseData {
	@ReqParams
	private String path; // lng,lat;lng,lat;lng,lat;,路径顺序如0,1,2,3,4,...

	public class NaviFriend {
		public String uid;
		public String uname;
		public String pic;
		public String location;
	}
	
	public NaviFriend[] friend;

	public UploadNaviRoute(String _path) {
		path = _path;
		urlSuffix = "c=navigation&m=path";
	}

}
