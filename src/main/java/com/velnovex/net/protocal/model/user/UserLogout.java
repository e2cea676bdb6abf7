/*
 * Logout request with no inputs, targeting the logout action; new_user_id is public and
 * unannotated.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

public class UserLogout extends BaseData{

	public UserLogout() {
		urlSuffix="c=user&m=logout&d=passport";
	}
	
	public String new_user_id;
}
