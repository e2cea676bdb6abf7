/*
 * Only dismisses ModifyPointPage's "can't delete" dialog.
 */
package cn.velnovex.edog;

import android.content.DialogInterface;

/** Closes ModifyPointPage's "can't delete" message. */
class DeleteFailedDialogListener implements DialogInterface.OnClickListener {
	private final ModifyPointPage page;

	DeleteFailedDialogListener(ModifyPointPage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
