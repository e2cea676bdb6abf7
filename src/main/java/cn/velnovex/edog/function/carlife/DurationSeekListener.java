/*
 * Snaps the bar to one of four marks and stores the matching day count on the screen. MARKS and
 * DAYS are paired by index and must stay the same length.
 */
package cn.velnovex.edog.function.carlife;

import android.widget.SeekBar;

/**
 * How long the mood shows: the bar snaps to its marks on release, 0 one day (the default), 33
 * three days, 66 seven days, 100 thirty days, and the mark's label is highlighted.
 */
class DurationSeekListener implements SeekBar.OnSeekBarChangeListener {
	private static final int[] MARKS = {0, 33, 66, 100};
	private static final int[] DAYS = {1, 3, 7, 30};

	private final CarLifeMoodActivity activity;

	DurationSeekListener(CarLifeMoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.prepareSubmit();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int nearest = 0;
		for (int i = 1; i < MARKS.length; i++) {
			// Strict < keeps the lower mark on a tie. A release at 50 is 17 from 33 and 16 from
			// 66, so 66 and 7 days win. A release at 83 is 17 from both 66 and 100, so 66 stays.
			if (Math.abs(MARKS[i] - seekBar.getProgress()) < Math.abs(MARKS[nearest] - seekBar.getProgress())) {
				nearest = i;
			}
		}
		seekBar.setProgress(MARKS[nearest]);
		activity.durationDays = DAYS[nearest];
		activity.highlightDuration(MARKS[nearest]);
	}
}
