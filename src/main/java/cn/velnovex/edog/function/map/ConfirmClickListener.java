/*
 * Dialog button handler that closes the dialog through the shared DialogUtil.dismiss rather than
 * through the DialogInterface it receives.
 */
package cn.velnovex.edog.function.map;

import android.content.DialogInterface;

import cn.velnovex.edog.utils.DialogUtil;

/** The OK of a prompt of the map screen: closes it. */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	ConfirmClickListener(HomeActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtil.dismiss();
	}
}
