/*
 * Request for dynamic config. It carries the held config version, marked @ReqParams, and exposes
 * the result in config; unlike the group requests, its route has no d parameter.
 */
package com.velnovex.net.protocal.model.config;

import com.velnovex.net.protocal.anotation.ReqParams;
import com.velnovex.net.protocal.model.BaseData;

/**
 * 动态配置BO对象
 */
public class DynamicConfig extends BaseData{

	/**
	 * 配置版本号
	 */
	@ReqParams
	private String configVer = "";
	
	/**
	 * 动态配置结果对象
	 */
	public ConfigResult config;
	
	public DynamicConfig(String configVer) {
		super();
		this.configVer = configVer;
		this.urlSuffix = "c=config&m=getDynamicConfig";
	}
}
