/*
 * Request and response model for the randomallocateuserinfo endpoint. The constructor's uid
 * argument is stored as user_id, and the constructor sets none of the other fields, including the
 * Topic list.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

import java.util.List;

public class RandomUserInfo extends BaseData {
	
	 @ReqParams
	 private String user_id;
	 public String nick_name;
	@NoReqParams
	 public short gender;
	 public String birthday;
	 public String age;
	 public String car_category_id;
	 public String car_category_name;
	 public List<Topic> topic;

	public RandomUserInfo(String uid) {
		this.user_id = uid;
		urlSuffix = "c=user&m=randomallocateuserinfo&d=passport";
	}
}
