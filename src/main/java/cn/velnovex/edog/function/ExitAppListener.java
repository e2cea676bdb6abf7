/*
 * Dialog button listener: whichever button it is set on finishes the main screen, ignoring the
 * dialog and which button was pressed.
 */
package cn.velnovex.edog.function;

import android.content.DialogInterface;

/** Leaving the app: the main screen closes (its notification goes with it). */
class ExitAppListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	ExitAppListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
