/*
 * Request model with no fields whose constructor only selects the activation_code endpoint.
 */
package com.velnovex.net.protocal.model.user;

import com.velnovex.net.protocal.model.BaseData;

public class BetaAccountActive extends BaseData {

	public BetaAccountActive() {
		urlSuffix = "c=user&m=activation_code&d=passport";
	}
	
}
