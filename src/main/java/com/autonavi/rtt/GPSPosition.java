package com.autonavi.rtt;

/**
 * Coordinates are degrees times 1,000,000 as int; 116.397 degrees is 116397000.
 */
public class GPSPosition {
	public int latitude; // 纬度*1000000
	public int longitude; // 经度*1000000
	public int altitude; // 高度
	public int valid;
	public int accuracy; // 测量的准确度
	public int steering; // 航向角度
	public double speed; // 当前车辆的速度
	public double timestamp; // 时间戳 单位s

}
