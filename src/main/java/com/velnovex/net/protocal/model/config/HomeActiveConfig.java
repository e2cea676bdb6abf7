package com.velnovex.net.protocal.model.config;

/**
 * 首页活动配置
 */
public class HomeActiveConfig {

	/**
	 * 是否有换肤活动
	 */
	public String isDisplay = "";
	
	/**
	 * 活动页面URL
	 */
	public String activeUrl = "";
	
	/**
	 * 开始时间
	 */
	public String startDate = "";
	
	/**
	 * 结束时间
	 */
	public String endDate = "";
}
