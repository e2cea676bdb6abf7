/** Stand-in for the AutoNavi RTT GPS filter's AnimationFrame: a car-icon animation (type, frames
 * left of frames in all, total duration in ms, start) over three values: longitude, latitude and
 * heading. */
package com.autonavi.rttgps;

public class AnimationFrame {

	/** One animated value: from, to, the change, and the value now. */
	public static class Property {
		public int fromValue;
		public int toValue;
		public int duration;
		public int current;
	}

	public int type;
	public int loops;
	public int frame;
	public long totalduration;
	public timeval start_time = new timeval();
	public Property[] property = { new Property(), new Property(), new Property() };
}
