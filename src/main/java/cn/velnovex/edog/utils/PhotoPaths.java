/*
 * Constants only: one folder under external storage and one file name, repeated under three naming
 * styles. Since the name never changes, each new photo replaces the last.
 */
package cn.velnovex.edog.utils;

import android.os.Environment;

import java.io.File;

/**
 * The file the camera writes a new photo to, for the screens that take one (violation report, car
 * life posts). It goes by three pairs of names; all name the same file.
 */
public class PhotoPaths {

	/**
	 * Resolved once when the class loads; PhotoSourcePicker creates the folder before the camera
	 * writes into it.
	 */
	public static final File dir = new File(Environment.getExternalStorageDirectory(), "edog/photo");
	public static final String fileName = "camera.jpg";
	public static final File cameraDir = dir;
	public static final String cameraFileName = fileName;
	public static final File PHOTO_DIR = dir;
	public static final String PHOTO_NAME = fileName;
}
