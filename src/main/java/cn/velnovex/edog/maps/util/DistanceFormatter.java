/*
 * Static helpers for the old map screens. Formatting goes to CTBUitls and MapUtils, distance to
 * MapPoint, and getBounds works on the E6 integer coordinates.
 */
package cn.velnovex.edog.maps.util;

import android.content.Context;

import cn.velnovex.edog.maps.commons.CTBUitls;
import cn.velnovex.edog.maps.commons.MapUtils;
import cn.velnovex.edog.maps.model.MapPoint;

/** Distances and times of the old map's screens, worded as the main map words them. */
public class DistanceFormatter {

	/** seconds as hours and minutes ("1小时2分钟"), at least one minute. */
	public static CharSequence formatTime(Context context, int seconds) {
		return CTBUitls.getRemainTime(context, seconds);
	}

	/** metres as metres under 1 km, else kilometres ("12.3公里"). */
	public static String formatDistance(Context context, int metres) {
		return MapUtils.getFormatByDistance(metres);
	}

	/** Metres between two points. */
	public static double getDistance(MapPoint a, MapPoint b) {
		return a.distance(b);
	}

	/** The south-west and north-east corners of the points. */
	public static MapPoint[] getBounds(MapPoint[] points) {
		// Starting from the widest int values lets the first point set all four bounds. An empty
		// array returns corners built from MAX_VALUE and MIN_VALUE.
		int minLat = Integer.MAX_VALUE, minLng = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE, maxLng = Integer.MIN_VALUE;
		// A null array throws NullPointerException here. Latitudes 39.9 and 40.1, for example,
		// give corner latitudes 39900000 and 40100000.
		for (MapPoint p : points) {
			minLat = Math.min(minLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		// The first corner has the smallest latitude and longitude (south-west), the second the
		// largest (north-east).
		return new MapPoint[] { new MapPoint(minLat, minLng), new MapPoint(maxLat, maxLng) };
	}
}
