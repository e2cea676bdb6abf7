/*
 * Chooses cache folders in two steps. getCacheDirectory prefers external storage and falls back to
 * internal storage. getIndividualCacheDirectory adds the net-cache sub-folder on top of that,
 * again falling back when the sub-folder can't be made.
 */
package com.veltatix.cache.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where caches live on the device.
 */
public final class StorageUtils {

	private static final String INDIVIDUAL_DIR_NAME = "net-cache";

	private StorageUtils() {
	}

	/**
	 * The app's cache folder: on the external storage when it is mounted and writable, else in
	 * the app's internal cache folder.
	 */
	public static File getCacheDirectory(Context context) {
		File appCacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			appCacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can be null even when storage is mounted, and mkdirs can fail. Both
		// cases fall back to the internal cache folder.
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}

	/** A sub-folder of the cache folder for the NET cache (the cache folder if it can't be made). */
	public static File getIndividualCacheDirectory(Context context) {
		File cacheDir = getCacheDirectory(context);
		File individualCacheDir = new File(cacheDir, INDIVIDUAL_DIR_NAME);
		// mkdir, which makes one level only, is enough because the parent folder was chosen and
		// checked above.
		if (!individualCacheDir.exists() && !individualCacheDir.mkdir()) {
			individualCacheDir = cacheDir;
		}
		return individualCacheDir;
	}
}
