/*
 * Request and response model for the getuserinfolist endpoint. The constructor stores uid and
 * openid. The reply arrives as two lists, one keyed by uid and one keyed by openid, and
 * getUserInfoList merges both into one list of UserInfo pairs.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.ArrayList;

public class GetUserList extends BaseData {

	@ReqParams
	private String uid;
	private String openid;

	public ArrayList<UserInfoByUid> list;
	public ArrayList<UserInfoByOpenId> openid_list;

	public class UserInfoByUid {
		public String uid;
		public String uname;
	}

	public class UserInfoByOpenId {
		public String openid;
		public String uname;
	}

	public class UserInfo {
		public String uid;
		public String uname;
	}

	/**
	 * Copies list entries first, then openid_list entries with openid placed in uid; a null list
	 * is skipped, so two uid entries and a null openid_list give two results.
	 */
	public ArrayList<UserInfo> getUserInfoList() {
		ArrayList<UserInfo> new_list = new ArrayList<GetUserList.UserInfo>();
		int i;
		for (i = 0; list != null && i < list.size(); i ++) {
			UserInfo info = new UserInfo();
			info.uid = list.get(i).uid;
			info.uname = list.get(i).uname;
			new_list.add(info);
		}
		for (i = 0; openid_list != null && i < openid_list.size(); i ++) {
			UserInfo info = new UserInfo();
			info.uid = openid_list.get(i).openid;
			info.uname = openid_list.get(i).uname;
			new_list.add(info);
		}
		return new_list;
	}

	public GetUserList(String uid, String openid) {
		this.uid = uid;
		this.openid = openid;
		urlSuffix = "c=user&m=getuserinfolist&d=passport";
	}
}
