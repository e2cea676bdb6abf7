/*
 * Thins a GPS list by keeping the first point, the last point and every itemp-th point. Lists that
 * are null, empty or of six or fewer points come back unchanged.
 */
package com.ixvanor.rttapi;

import java.util.ArrayList;
import java.util.List;

public class GPSReduction {
	private static final int GPS_COUNT_LIMIT = 6;
	
	static List<GPSPosition> filter(List<GPSPosition> gpsList) {
		if (gpsList == null || gpsList.isEmpty()) {
			return gpsList;
		} else {
			if (gpsList.size() <= GPS_COUNT_LIMIT) {
				return gpsList;
			}
			// Ceiling division: 20 points give itemp 4, which keeps indices 0, 4, 8, 12, 16 and
			// 19.
			int itemp = (gpsList.size() + GPS_COUNT_LIMIT - 1) / GPS_COUNT_LIMIT;
			List<GPSPosition> resultList = new ArrayList<GPSPosition>();
			for (int i = 0; i < gpsList.size(); i++) {
				if (i == 0 || (i == gpsList.size() - 1) || i % itemp == 0) {
					resultList.add(gpsList.get(i));
				}
			}
			gpsList = resultList;
		}
		return gpsList;
	}
	
}
