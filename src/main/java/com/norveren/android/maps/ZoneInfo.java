/*
 * Plain holder for a zone's name and its restricted-travel time.
 */
package com.norveren.android.maps;

public class ZoneInfo {
	/**
	 * 分区名字
	 */
	public String name; 
	
	/**
	 * 分区限行时间
	 */
	public int time; 
	
	public ZoneInfo(){
		name = "";
	}
}
