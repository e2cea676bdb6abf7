/*
 * Stores video recording settings in the private SharedPreferences file video_record_setting. Each
 * typed setter commits one value. getVideoSetting builds a DrivingRecordData and fills absent keys
 * from the VIDEO_DEFAULT constants. setVideoSetting compares the given data against that snapshot
 * and writes all five keys only when something differs.
 */
package cn.velnovex.edog.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class DrivingRecordPreferences {

	private static final String VIDEO_RECORD_SETTING_NAME = "video_record_setting";

	public static final String KEY_VIDEO_WIDTH = "video_width";

	public static final String KEY_VIDEO_HEIGHT = "video_height";

	public static final String KEY_VIDEO_FRAME_RATE = "video_frame_rate";

	public static final String KEY_VIDEO_LENGTH = "video_length";

	public static final String KEY_VIDEO_SAVE_SPACE = "video_save_space";

	/** default video width */
	public static final int VIDEO_DEFAULT_WIDTH = 640;

	/** default video height */
	public static final int VIDEO_DEFAULT_HEIGHT = 480;

	/** default video fluency */
	public static final int VIDEO_DEFAULT_FLUENTY = 1300000;

	/** default video duration */
	public static final int VIDEO_DEFAULT_LENGTH = 3 * 60; // Seconds

	/** default video save space */
	public static final long VIDEO_DEFAULT_SAVE_SPACE = 500 * 1024 * 1024; // Byte

	/**
	 * Each setter reopens the same file by name, so values set here are visible to every getter
	 * below.
	 */
	public static void setSettingValue(Context context, String key, String value) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously, and its success flag is dropped here.
		edit.commit();
	}

	public static void setSettingValue(Context context, String key, int value) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static void setSettingValue(Context context, String key, long value) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	public static String getSetStringValue(Context context, String key) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
        // An absent key yields the empty string.
        return sp.getString(key, "");
	}

	public static int getValue(Context context, String key, int defaultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);

		// SharedPreferences throws ClassCastException if the key was stored with another type, for
		// example through the String setter.
		return sp.getInt(key, defaultValue);
	}

	public static long getValue(Context context, String key, long defaultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);

		return sp.getLong(key, defaultValue);
	}

	public static DrivingRecordData getVideoSetting(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
		DrivingRecordData rd = new DrivingRecordData();
		rd.width = sp.getInt(KEY_VIDEO_WIDTH, VIDEO_DEFAULT_WIDTH);
		rd.height = sp.getInt(KEY_VIDEO_HEIGHT, VIDEO_DEFAULT_HEIGHT);
		// Fluency is kept under the frame-rate key; with nothing stored it reads 1300000.
		rd.fluency = sp.getInt(KEY_VIDEO_FRAME_RATE, VIDEO_DEFAULT_FLUENTY);
		rd.length = sp.getInt(KEY_VIDEO_LENGTH, VIDEO_DEFAULT_LENGTH);
		// The default is 500 * 1024 * 1024 = 524,288,000 bytes, computed in int arithmetic, which
		// stays below Integer.MAX_VALUE before widening to long.
		rd.space = sp.getLong(KEY_VIDEO_SAVE_SPACE, VIDEO_DEFAULT_SAVE_SPACE);
		return rd;
	}

	public static boolean setVideoSetting(Context context, DrivingRecordData recordData) {
		boolean b = false;
		SharedPreferences sp = context
				.getSharedPreferences(VIDEO_RECORD_SETTING_NAME, Context.MODE_PRIVATE);
		// The comparison uses the defaulted snapshot, so saving data equal to the defaults on a
		// fresh file writes nothing and returns false.
		DrivingRecordData local = getVideoSetting(context);
		if (!local.equals(recordData)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(KEY_VIDEO_WIDTH, recordData.width);
			editor.putInt(KEY_VIDEO_HEIGHT, recordData.height);
			editor.putInt(KEY_VIDEO_FRAME_RATE, recordData.fluency);
			editor.putInt(KEY_VIDEO_LENGTH, recordData.length);
			editor.putLong(KEY_VIDEO_SAVE_SPACE, recordData.space);
			// Returns true only after a successful commit; false means either nothing changed or
			// the write failed.
			b = editor.commit();
		}
		return b;
	}
}
