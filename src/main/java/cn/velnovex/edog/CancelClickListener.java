/*
 * Closes the "signed in elsewhere" dialog without further action.
 */
package cn.velnovex.edog;

import android.view.View;

/** "Signed in elsewhere" dialog, cancel: the dialog closes. */
class CancelClickListener implements View.OnClickListener {

	private final MapMainDialogFragment fragment;

	CancelClickListener(MapMainDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The AllowingStateLoss variant does not throw when the activity's state is already saved.
		fragment.dismissAllowingStateLoss();
	}
}
