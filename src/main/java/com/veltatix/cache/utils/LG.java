/*
 * Static logging helper controlled by one global LOG_ENABLE switch, off by default and set through
 * openDebug. Each message is prefixed with the current thread's name and passed to Android Log
 * under the "hh" tag, except the two-argument d, which takes a caller's tag; h logs at info level
 * just like i. print instead appends timestamped lines to a file per name and per day under the
 * external storage edog/log directory.
 */
package com.veltatix.cache.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LG {

	/**
	 * Public and mutable, so callers may change it directly as well as through openDebug.
	 */
	public static boolean LOG_ENABLE = false;
	private final static boolean DETAIL_ENABLE = false;
	private static final String TAG = "hh";

	public static void openDebug(boolean debug) {
		LOG_ENABLE = debug;
	}

	/**
	 * For a thread named main and msg "x" this yields "[ main : ] --- x".
	 */
	private static String buildMsg(String msg) {
		StringBuilder b = new StringBuilder();
		b.append("[ ");
		b.append(Thread.currentThread().getName());
		b.append(" : ");
		b.append("] --- ");
		b.append(msg);
		return b.toString();
	}

	public static void v(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.v(TAG, log);
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.d(tag, log);
		}
	}

	public static void d(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.d(TAG, log);
		}
	}

	public static void i(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.i(TAG, log);
		}
	}
	public static void h(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.i(TAG, log);
		}
	}

	public static void w(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.w(TAG, log);
		}
	}

	public static void w(String msg, Exception ex) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.w(TAG, log, ex);
		}
	}

	public static void e(String msg) {
		if (LOG_ENABLE) {
			String log = buildMsg(msg);
			Log.e(TAG, log);
		}
	}

	/**
	 * Resolved once when the class loads.
	 */
	private static final String log_path = Environment
			.getExternalStorageDirectory().getPath() + "/edog/log";

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat shortFormat = new SimpleDateFormat(
			"yyyyMMdd");

	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat longFarmat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static void print(String fileName, String strLog) {
		if (!LOG_ENABLE) {
			return;
		}
		// Null or whitespace-only messages write nothing.
		if (strLog == null || "".equals(strLog.trim())) {
			return;
		}
		FileWriter writer = null;
		File fileDir = new File(log_path);
		if (!fileDir.exists()) {
			// mkdir creates only the last level and its result is unchecked; if the directory is
			// still missing, the FileWriter throws an IOException that is printed below.
			fileDir.mkdir();
		}
		Date date = new Date();
		// Gives log_path + "/" + fileName + "_" + date as yyyyMMdd + ".log", so each name gets a
		// new file each day.
		String strFileName = log_path + "/" + fileName + "_"
				+ shortFormat.format(date) + ".log";
		String strContent = longFarmat.format(date) + ": " + strLog.trim()
				+ "\r\n";
		try {
			// The true flag appends to an existing file rather than overwriting it.
			writer = new FileWriter(strFileName, true);
			writer.write(strContent);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer is closed in finally so the file handle is released even when write
			// fails.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
