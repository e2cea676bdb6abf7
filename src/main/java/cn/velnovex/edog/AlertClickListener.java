/*
 * Only dismisses LoginPage's message dialog, leaving the page as it was.
 */
package cn.velnovex.edog;

import android.content.DialogInterface;

/** Closes LoginPage's message dialog; the user can try again. */
class AlertClickListener implements DialogInterface.OnClickListener {
	private final LoginPage page;

	AlertClickListener(LoginPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
