/*
 * Request model for the randomnickname endpoint that sends gender as a short and exposes a
 * nick_name field.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

public class RandomNickName extends BaseData {
	
	public String nick_name; 
	@ReqParams
	private short gender;

   	public RandomNickName(short gender) {
		this.gender = gender;
		urlSuffix = "c=user&m=randomnickname&d=passport";
	}
}
