/*
 * Stream helpers for the cache. The caller keeps ownership of its streams and closes them, for
 * instance with closeSilently in a finally block.
 */
package com.veltatix.cache.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public final class IoUtils {

	private static final int BUFFER_SIZE = 32 * 1024;

	private IoUtils() {
	}

	/** Copies is to os until is ends, and flushes os. Neither stream is closed. */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[BUFFER_SIZE];
		int count;
		// read may return fewer bytes than asked, so only count bytes are written each time. -1
		// marks the end.
		while ((count = is.read(bytes, 0, BUFFER_SIZE)) != -1) {
			os.write(bytes, 0, count);
		}
		os.flush();
	}

	/** Closes c, ignoring null and errors. */
	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
