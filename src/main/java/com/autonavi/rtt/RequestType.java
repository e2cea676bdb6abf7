/*
 * Names the three request kinds whose failure is reported, with ordinals 0 to 2.
 */
package com.autonavi.rtt;

public enum RequestType {
	/**
	 * 请求失败的类型，RequestTypeAlertEventPoint, RequestTypeEventPoint,
	 * RequestTypeUserPoint三种，指示哪些未获取到信息
	 */
	RequestTypeAlertEventPoint, RequestTypeEventPoint, RequestTypeUserPoint;

}
