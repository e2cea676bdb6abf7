package cn.velnovex.edog.function.carlife;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.velnovex.edog.utils.ActionSheet;
import cn.velnovex.edog.utils.PhotoPaths;

import java.io.File;

/** Where the mood's photo comes from: 1 the album (request 5), 2 the camera (request 6). */
class OptionSelectListener implements ActionSheet.OnItemClickListener {
	private final CarLifeMoodActivity activity;

	OptionSelectListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ActionSheet actionSheet, int which) {
		if (which == 1) {
			activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 5);
		} else if (which == 2) {
			PhotoPaths.cameraDir.mkdirs();
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(PhotoPaths.cameraDir, PhotoPaths.cameraFileName))), 6);
		}
	}
}
