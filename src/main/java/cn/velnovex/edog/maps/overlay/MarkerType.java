/*
 * Integer codes for the kind of object a marker stands for; each MMarker subclass sets its own
 * code.
 */
package cn.velnovex.edog.maps.overlay;

public class MarkerType {

	/**
	 * The default kind of a bare MMarker.
	 */
	public static final int NONE = -1;
	/*** 用户上报 **/
	public static final int USER = 1;
	/*** 地图事件 **/
	public static final int EVENT = 2;
	/*** POI **/
	public static final int POI = 3;
	/*** 路况提示 **/
	public static final int ROUTECONDITION = 4;
	/*** 小车 **/
	public static final int CAR = 5;
	/*** 聚合 **/
	public static final int AGGREGATION = 6;

	public static final int VMSBOARD = 7;

	public static final int PARKING = 8;

}
