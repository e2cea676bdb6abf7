/*
 * Maps a point type number to its display name and marker drawable through parallel arrays indexed
 * by type, with index 0 as the fallback for unknown types. Speed cameras have no fixed marker;
 * they pick one by their speed limit. getDisabledMarker greys out any marker.
 */
package cn.velnovex.util;

import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import cn.velnovex.edog.R;

/**
 * Names and map markers of the reported point types: 1 speed camera (subType: its limit in km/h),
 * 2 red light, 3 mobile speed check, 4 accident zone, 5 drink-driving check, 6 no parking, other
 * types "其他类型".
 */
public class PointIcons {
	private static final String[] NAMES = {"其他类型", "测速摄像头", "闯红灯", "流动测速", "事故多发", "检查酒驾", "禁止停车"};
	/**
	 * The 0 at index 1 marks the speed camera, whose marker comes from SPEED_MARKERS instead.
	 */
	private static final int[] MARKERS = {R.drawable.addcamera_other, 0, R.drawable.addcamera_red, R.drawable.addcamera_control,
			R.drawable.addcamera_zone, R.drawable.addcamera_tixing, R.drawable.addcamera_stop};
	private static final int[] SPEEDS = {40, 50, 60, 70, 80, 90, 100, 110, 120};
	private static final int[] SPEED_MARKERS = {R.drawable.addcamera_40, R.drawable.addcamera_50, R.drawable.addcamera_60,
			R.drawable.addcamera_70, R.drawable.addcamera_80, R.drawable.addcamera_90, R.drawable.addcamera_100,
			R.drawable.addcamera_101, R.drawable.addcamera_120};

	private static int index(int type) {
		// Types 1 to 6 map to themselves; 0, negative values and 7 or above map to 0.
		return type > 0 && type < NAMES.length ? type : 0;
	}

	/** The type's name; with detail, a speed camera's limit too ("限速60km/h"). */
	public static String getTypeName(int type, int subType, boolean detail) {
		String name = NAMES[index(type)];
		// A limit of 60 gives "测速摄像头 限速60km/h"; a limit of 0 or less adds nothing.
		if (detail && index(type) == 1 && subType > 0) {
			name += " 限速" + subType + "km/h";
		}
		return name;
	}

	/** The type's marker; a speed camera's shows its limit (the nearest one drawn). */
	public static Drawable getMarker(Resources res, int type, int subType) {
		int id = MARKERS[index(type)];
		if (id == 0) {
			int best = 0;
			for (int i = 1; i < SPEEDS.length; i++) {
				// Strict less-than keeps the lower speed on a tie: 65 gives the 60 marker, 0 gives
				// 40 and 200 gives 120.
				if (Math.abs(SPEEDS[i] - subType) < Math.abs(SPEEDS[best] - subType)) {
					best = i;
				}
			}
			id = SPEED_MARKERS[best];
		}
		return res.getDrawable(id);
	}

	/** The marker in grey, for a deleted point. */
	public static Drawable getDisabledMarker(Drawable marker) {
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		// mutate keeps the grey filter from spreading to other drawables loaded from the same
		// resource.
		Drawable d = marker.mutate();
		d.setColorFilter(new ColorMatrixColorFilter(grey));
		return d;
	}
}
