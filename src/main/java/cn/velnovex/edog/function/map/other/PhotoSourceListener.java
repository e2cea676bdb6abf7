package cn.velnovex.edog.function.map.other;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.utils.PhotoPaths;

import java.io.File;

/** Where the violation's photo comes from: 1 the album (request 5), 2 the camera (request 6). */
class PhotoSourceListener implements ActionSheet.OnItemClickListener {
	private final ViolationActivity activity;

	PhotoSourceListener(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ActionSheet actionSheet, int which) {
		if (which == 1) {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 5);
		} else if (which == 2) {
			PhotoPaths.dir.mkdirs();
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(PhotoPaths.dir, PhotoPaths.fileName))), 6);
		}
	}
}
