/*
 * Reposts itself on the map screen's mapListener handler every 1000 ms. next counts the lines
 * already used and is never reset, so each line is replayed at most once per instance.
 */
package cn.velnovex.edog.maps.map;

import com.baidu.location.BDLocation;

/**
 * Replays the GPS log NaviFragment has read, one line a second, as fixes for the navigation
 * engine. A line is "longitude,latitude,speed,direction" (speed in km/h); a line that does not
 * read so is skipped. It stops at the end of the log or when the replay is stopped.
 */
class GpsLogRunnable implements Runnable {

	private final NaviFragment fragment;
	private int next = 0;

	GpsLogRunnable(NaviFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (!NaviFragment.gpsLogging || next >= fragment.gpsLogLines.size()) {
			return;
		}
		// next moves on before parsing, so a bad line is skipped rather than retried forever.
		String[] fields = fragment.gpsLogLines.get(next++).split(",");
		// A line with fewer than four fields throws ArrayIndexOutOfBoundsException, and a bad
		// number throws NumberFormatException. Both are RuntimeExceptions, caught below.
		try {
			BDLocation fix = new BDLocation();
			fix.setLongitude(Double.parseDouble(fields[0].trim()));
			fix.setLatitude(Double.parseDouble(fields[1].trim()));
			fix.setSpeed(Float.parseFloat(fields[2].trim()));
			fix.setDirection(Float.parseFloat(fields[3].trim()));
			fix.setLocType(BDLocation.TypeGpsLocation);
			fragment.updateLocation(fix);
		} catch (RuntimeException e) {
			// not a fix
		}
		// The runnable is posted again even after a skipped line; only the checks at the top end
		// the chain.
		fragment.mapActivity.mapListener.postDelayed(this, 1000);
	}
}
