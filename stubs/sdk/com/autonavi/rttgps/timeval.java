/** Stand-in for the AutoNavi RTT GPS filter's timeval: a time in seconds and a finer part. */
package com.autonavi.rttgps;

public class timeval {

	public long tv_sec;
	public long tv_usec;
}
