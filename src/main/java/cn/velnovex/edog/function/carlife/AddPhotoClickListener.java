/*
 * Click listener holding the mood screen: any click on its view opens that screen's option dialog.
 */
package cn.velnovex.edog.function.carlife;

import android.view.View;

/** The add tile of the photo row: where the photo comes from. */
class AddPhotoClickListener implements View.OnClickListener {
	private final CarLifeMoodActivity activity;

	AddPhotoClickListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showOptionDialog();
	}
}
