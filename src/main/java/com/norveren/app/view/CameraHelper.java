/*
 * Static camera helpers for the recorder. One opens the default camera without letting an
 * exception escape; the other builds a time-stamped output file in the folder for its media type.
 */
package com.norveren.app.view;

import android.hardware.Camera;
import android.util.Log;

import com.velnovex.app.file.FileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the camera and names the files of the drive recorder.
 */
public class CameraHelper {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * The first back-facing camera, or null when there is none or it cannot be opened (e.g. it is
	 * held by another app).
	 */
	public static Camera getDefaultCameraInstance() {
		try {
			return Camera.open();
		} catch (Exception e) {
			Log.w("CameraHelper", "camera not available", e);
			return null;
		}
	}

	/**
	 * A new file named by the current time: type 1 a JPEG in the album (DCIM/Camera), type 2 an
	 * MP4 in the recorder's video folder. The folder is made if missing. Any other type gives null.
	 */
	public static File getOutputMediaFile(int type) {
		// Names carry seconds only, so two calls of the same type within one second return the
		// same file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir;
		String name;
		if (type == MEDIA_TYPE_IMAGE) {
			dir = new File(FileCache.getInstance().getValidSdCardPath() + FileCache.DCIM_PATH);
			name = "IMG_" + timeStamp + ".jpg";
		} else if (type == MEDIA_TYPE_VIDEO) {
			dir = new File(FileCache.getInstance().strVideoPath);
			name = "VID_" + timeStamp + ".mp4";
		} else {
			return null;
		}
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the File is returned whether or not the
			// folder exists. Nothing is created on disk for the file itself.
			dir.mkdirs();
		}
		return new File(dir, name);
	}
}
