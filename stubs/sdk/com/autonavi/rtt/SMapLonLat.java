/** Stand-in for the AutoNavi RTT engine's SMapLonLat: a map point in micro-degrees. */
package com.autonavi.rtt;

public class SMapLonLat {

	public int longitude;
	public int latitude;
}
