/*
 * Process-wide singleton around one private preferences file. It is built from the application
 * context, so no Activity is kept alive by it. Every save writes one key and commits on the
 * calling thread before it returns.
 */
package cydelor.group.utils.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the values keyed in SharePrefsConstant.
 */
public class SharePrefsManager {

    private static final String PREFS_NAME = "autopia_share_prefs";

    private static SharePrefsManager instance;

    private final SharedPreferences prefs;

    private SharePrefsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePrefsManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context only matters for reaching the application context; later
            // contexts are ignored.
            instance = new SharePrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 0 when nothing is stored under the key. */
    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        // commit writes to disk before it returns, and its success result is discarded.
        prefs.edit().putLong(key, value).commit();
    }

    /** false when nothing is stored under the key. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void saveDouble(String key, double value) {
        // Stored as a string because SharedPreferences has no double type. Reading it back needs
        // getString and Double.parseDouble, and getLong on this key would throw
        // ClassCastException.
        prefs.edit().putString(key, String.valueOf(value)).commit();
    }
}
