package com.velnovex.net.protocal.model.config;

/**
 * 平台配置对象
 */
public class PlatConfig {
	/**
	 * 评分请求配置
	 */
	public DisplayConfig displayRequest;
	
	/**
	 * Object fields here start null; newYearActive starts at 1 and the two booleans at false until
	 * set.
	 */
	public GpsTraceConfig gpsTrace;
	
	/**
	 * 节日活动，翻牌活动
	 */
	public ActiveConfig activeConfig;
	
	/**
	 * 新年活动，0：消息  1：表情  2：活动图  其他：不显示
	 */
	public int newYearActive = 1;

	/**
	 * 首页活动配置
	 */
	public HomeActiveConfig homeActive;

	/**
	 * 主屏换肤活动配置文件
	 */
	public HomeScreenActiveConfig homeScreenActive;

	/**
	 * 群配置，true：开启群 false：关闭群
	 */
	public boolean chatRoomSwitch;

	/**
	 * 是否展示电子狗介绍
	 */
	public EdogConfig dianzigou_Introduction;

	/**
	 * 是否开显示拉里赛登陆按钮
	 */
	public boolean lalisai;

}
