/*
 * Dialog button listener. moveTaskToBack(true) sends the whole task behind, even when the main
 * screen is not its root, and does not finish the screen.
 */
package cn.velnovex.edog.function;

import android.content.DialogInterface;

/** Keeping the app running behind: the main screen goes to the back, its notification stays. */
class RunInBackgroundListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	RunInBackgroundListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.moveTaskToBack(true);
	}
}
