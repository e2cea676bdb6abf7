/*
 * Closes the "signed in elsewhere" dialog and opens LoginActivity from the fragment's stored
 * context.
 */
package cn.velnovex.edog;

import android.content.Intent;
import android.view.View;

import cydelor.group.sharelogin.LoginActivity;

/** "Signed in elsewhere" dialog, OK: the dialog closes and the sign-in screen opens. */
class ConfirmClickListener implements View.OnClickListener {

	private final MapMainDialogFragment fragment;

	ConfirmClickListener(MapMainDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.dismissAllowingStateLoss();
		// Uses the fragment's context field, which is still set after the dismiss.
		fragment.context.startActivity(new Intent(fragment.context, LoginActivity.class));
	}
}
