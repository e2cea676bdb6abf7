package com.velnovex.net.protocal.model.location;

import com.velnovex.net.protocal.model.BaseData;

public class CancelShareLocation extends BaseData{

	/**
	 * Takes no parameters. Shares the location controller with SendShareLocation.
	 */
	public CancelShareLocation() {
		urlSuffix = "c=location&m=cancel_drive&d=share";
	}	
}
