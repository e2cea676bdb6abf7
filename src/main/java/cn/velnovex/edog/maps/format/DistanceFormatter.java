/*
 * Static wrappers over CTBUitls. The distance form always passes 15 to getRemainDis, and this
 * class adds no rounding of its own.
 */
package cn.velnovex.edog.maps.format;

import android.content.Context;

import cn.velnovex.edog.maps.commons.CTBUitls;

/** Time (s) and distance (m) still to go, as the navigation bars show them (CTBUitls' forms). */
public class DistanceFormatter {

	public static CharSequence formatTime(Context context, int seconds) {
		return CTBUitls.getRemainTime(context, seconds);
	}

	public static CharSequence formatDistance(Context context, int metres) {
		return CTBUitls.getRemainDis(context, metres, 15);
	}
}
