/*
 * Holds the server base address and the service URLs built from it by string concatenation. Three
 * URLs end in '?', leaving their query string to be appended, while the config URL carries a fixed
 * bizCode.
 */
package com.norveren.android.vtdapi.utils;

public class Configs {

	//服务器地址
	public static final String DOMAIN_ADDRESS = "http://vtd.roadhelper.example/"; 
	
	//服务器初始化配置
	public static final String SERVER_INIT_URL = DOMAIN_ADDRESS + "/trafficService/conf?";
	//获取配置
	public static final String GET_VTD_CONFIG = DOMAIN_ADDRESS + "trafficService/conf?bizCode=NORVEREN";
	//查询路况
	public static final String QUREY_TRAFFIC_URL = DOMAIN_ADDRESS + "/trafficService/queryTrafficByName?";
	//获取路况图片
	public static final String GET_TILE_GRAPHIC_URL = DOMAIN_ADDRESS + "/trafficService/getTileGraphic?";						
}
