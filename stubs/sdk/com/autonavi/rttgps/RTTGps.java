/** Stand-in for the base class of the AutoNavi RTT GPS filter (RealizeRTTGps is the app's filter):
 * the state a filter keeps (the frame it reports to, the last raw and filtered fixes and their
 * tracks, the reception weight, the map zoom, the timeout and the car-icon animation) and its two
 * tables: the accuracy classes and the metres a 256-unit step (micro-degrees) makes, by latitude. */
package com.autonavi.rttgps;

import com.autonavi.rtt.GPSPosition;
import com.autonavi.rtt.IFrameForRTT;

import java.util.ArrayList;

public abstract class RTTGps {

	/** Metres x 256 for 256 micro-degrees of longitude and of latitude. */
	public static class Sec256ToMeter {
		public int l256SecLonMeter;
		public int l256SecLatMeter;
	}

	/** One entry for each band of 360 x 256 micro-degrees of latitude, from the equator. */
	protected static final Sec256ToMeter[] Sec256ToMeterTable = new Sec256ToMeter[(90000000 >> 8) / 360 + 1];

	static {
		for (int i = 0; i < Sec256ToMeterTable.length; i++) {
			double metresPer256 = 256 * 0.1113195 * 256;
			Sec256ToMeterTable[i] = new Sec256ToMeter();
			Sec256ToMeterTable[i].l256SecLatMeter = (int) Math.round(metresPer256);
			Sec256ToMeterTable[i].l256SecLonMeter = (int) Math.round(metresPer256
					* Math.cos(Math.toRadians(i * 360.0 * 256 / 1e6)));
		}
	}

	/** Row 0: accuracy limits (m), best first; row 1: the weight a fix within that limit adds. */
	protected final int[][] accuracyWeight = { { 10, 30, 60, 100, 200 }, { 0, 5, 10, 20, 30 } };

	protected IFrameForRTT mFrameRTT;
	protected GPSPosition invalidGPS;
	protected GPSPosition lastFixedGPSPosition;
	protected GPSPosition lastOriginGPSPosition;
	protected int gpsReceptionWeight;
	protected float mapZoomLevel;
	protected timeval gpsTimeoutStamp;
	protected AnimationFrame animationFrame;
	protected ArrayList<GPSPosition> originPositionArray;
	protected ArrayList<GPSPosition> fixedPositionArray;
}
