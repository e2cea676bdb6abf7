/*
 * Sends the fragment's type as a message's what to its handler, when it has one, then dismisses
 * the dialog. dismissAllowingStateLoss lets it close even after the fragment's state was saved.
 */
package cn.velnovex.edog;

import cydelor.group.view.CircleProgress;

/**
 * A map dialog's countdown has run out: the dialog's handler hears the dialog's type, as if its
 * choice were made, and the dialog closes.
 */
class ProgressListener implements CircleProgress.CircleProgressListenter {

	private final MapMainDialogFragment fragment;

	ProgressListener(MapMainDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void endListenter() {
		if (fragment.handler != null) {
			fragment.handler.sendMessage(fragment.handler.obtainMessage(fragment.type));
		}
		fragment.dismissAllowingStateLoss();
	}
}
