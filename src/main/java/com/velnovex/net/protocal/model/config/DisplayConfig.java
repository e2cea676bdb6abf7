/*
 * Rating-prompt settings as strings, each defaulting to empty rather than null.
 */
package com.velnovex.net.protocal.model.config;

public class DisplayConfig {
	/**
	 * 是否启用评分
	 */
	public String rateRequest = "";
	
	public String appVer = "";
	
	/**
	 * 评分策略
	 */
	public String reteStrategy = "";
}
