/*
 * Creates the app's edog folder at the root of external storage; mkdirs returns false when the
 * folder already exists, and that result is ignored.
 */
package cn.velnovex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The first version's start: the folder on the phone's storage that holds its files (edog/). */
public class AppInitializer {

	public static void init(Context context) {
		new File(Environment.getExternalStorageDirectory(), "edog").mkdirs();
	}
}
