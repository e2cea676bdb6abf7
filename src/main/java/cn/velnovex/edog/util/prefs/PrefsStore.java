/*
 * Lazily creates one process-wide wrapper around the private preferences file and reads or writes
 * single typed values in it. Getters fall back to 0, false or "" when a key is absent, or to the
 * caller's default in the get overloads. Every put commits at once, synchronously, so a value
 * written here is visible to the next read.
 */
package cn.velnovex.edog.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Small values the old screens and BaseService keep between runs ("edog_prefs"). */
public class PrefsStore {
	private static PrefsStore instance;
	private final SharedPreferences prefs;

	private PrefsStore(Context context) {
		// The application context is taken so the singleton keeps no activity alive, whichever
		// context the first caller passes.
		prefs = context.getApplicationContext().getSharedPreferences("edog_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so two threads making the first call can't create two instances.
	 */
	public static synchronized PrefsStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefsStore(context);
		}
		return instance;
	}

	/** 0 when not stored. */
	public long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		// commit writes on the calling thread before returning, so it briefly blocks the caller.
		prefs.edit().putLong(key, value).commit();
	}

	/** 0 when not stored. */
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/** false when not stored. */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/** "" when not stored. */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * The default's type picks the stored type: get(key, 0) reads an int, get(key, 0f) a float;
	 * reading a key stored as the other type throws ClassCastException.
	 */
	public int get(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public float get(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void put(String key, float value) {
		prefs.edit().putFloat(key, value).commit();
	}
}
