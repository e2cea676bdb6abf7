/*
 * Tests for a regular file under external storage by joining dir and name exactly as given; a
 * directory with that name counts as absent.
 */
package cn.velnovex.util;

import android.os.Environment;

import java.io.File;

/** Looks for the first version's files on the phone's storage. */
public class FileChecker {

	/** Whether dir/name (dir ending in '/', under the storage's root) is there. */
	public boolean exists(String dir, String name) {
		return new File(Environment.getExternalStorageDirectory(), dir + name).isFile();
	}
}
