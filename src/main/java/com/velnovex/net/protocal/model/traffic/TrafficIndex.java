/*
 * Plain value holder that does not extend BaseData; its constructor sets only time and mc, leaving
 * speed, idx and status null.
 */
package com.velnovex.net.protocal.model.traffic;

public class TrafficIndex {

	public String time;
	public String speed;
	public String idx;
	public String status;
	private String mc;

	public TrafficIndex(String time, String mc) {
		this.time = time;
		this.mc = mc;
	}
}
