package com.velnovex.net.protocal.model.config;

/**
 * 主页换肤活动配置文件
 */
public class HomeScreenActiveConfig {
	/**
	 * 评分策略
	 */
	public String reteStrategy = "";

	/**
	 * 活动页面url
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
	
	/**
	 * 窗口的ID号
	 * 0～3
	 */
	public String id = "";
	
	/**
	 * 活动图片地址
	 */
	public String activePic = "";
}
