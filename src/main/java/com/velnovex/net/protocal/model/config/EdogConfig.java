/*
 * Settings for an activity: article URL, on/off flag and image address.
 */
package com.velnovex.net.protocal.model.config;

public class EdogConfig {
	/**
	 * 文章URL
	 */
	public String artic_url;

	/*
		是否开启电子狗活动
	 */
	public boolean active;

	/*
		活动图片地址
	 */
	public String active_img;
}
