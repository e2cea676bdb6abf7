/*
 * Serves as an ActionSheet listener: choice 1 opens a content picker for images and choice 2 the
 * camera, each for a result on the given activity. That activity must handle requests 5 and 6 in
 * onActivityResult. 0 (cancel) and any other value do nothing.
 */
package cn.velnovex.edog.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Where a screen's new photo comes from: 1 the album (request 5), 2 the camera (request 6), which
 * writes PhotoPaths' file.
 */
public class PhotoSourcePicker implements ActionSheet.OnItemClickListener {
	private final Activity activity;

	public PhotoSourcePicker(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ActionSheet actionSheet, int which) {
		if (which == 1) {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 5);
		} else if (which == 2) {
			// Creates the folder first so the camera has somewhere to write.
			PhotoPaths.dir.mkdirs();
			// With EXTRA_OUTPUT the camera writes the full picture to this file, which the screen
			// reads back for request 6.
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(PhotoPaths.dir, PhotoPaths.fileName))), 6);
		}
	}
}
