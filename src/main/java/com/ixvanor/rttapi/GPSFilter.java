/*
 * Decides whether a GPS fix should be thrown away: filter returns true for a null fix, or for a
 * fix whose latitude, longitude, time, speed or bearing lies outside the static bounds. It returns
 * false for a usable fix.
 */
package com.ixvanor.rttapi;

public class GPSFilter {
	static double GPS_LATITUDE_MIN = 3.86;
	static double GPS_LATITUDE_MAX = 53.55;
	static double GPS_LONGITUDE_MIN = 73.66;
	static double GPS_LONGITUDE_MAX = 135.042;
	
	static long GPS_TIME_MIN = 0;


	static float GPS_SPEED_MIN = 0f;
	static float GPS_SPEED_MAX = 60f;
	static float GPS_BEARING_MIN = 0f;
	static float GPS_BEARING_MAX = 360f;
	
	/**
	 * check latitude, longitude etc.
	 */
	private static boolean checkGPSData(GPSPosition gpsData) {
		// All bounds are inclusive, so a bearing of exactly 360 or a speed of exactly 60 still
		// passes.
		if (gpsData.getLatitude() < GPS_LATITUDE_MIN
				|| gpsData.getLatitude() > GPS_LATITUDE_MAX
				|| gpsData.getLongitude() < GPS_LONGITUDE_MIN
				|| gpsData.getLongitude() > GPS_LONGITUDE_MAX
				|| gpsData.getTime() < GPS_TIME_MIN
				|| gpsData.getSpeed() < GPS_SPEED_MIN
				|| gpsData.getSpeed() > GPS_SPEED_MAX
				|| gpsData.getBearing() < GPS_BEARING_MIN
				|| gpsData.getBearing() > GPS_BEARING_MAX
				) {
			return false;
		}
		return true;
	}
	
	static boolean filter(GPSPosition gpsData) {
		boolean result = false;
		if (gpsData == null) {
			return result = true;
		}

		if (!checkGPSData(gpsData)) {
			return result = true;
		}
		return result;
	}
	
}
