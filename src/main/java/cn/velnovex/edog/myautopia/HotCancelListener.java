/*
 * Forwards a user cancel of the hot page's progress box to MyGroupHotFragment.dismissProgress, so
 * the fragment drops the box it holds.
 */
package cn.velnovex.edog.myautopia;

import android.content.DialogInterface;

/** The user backed out of the waiting box of the hot groups: it is let go, so the next one is new. */
public class HotCancelListener implements DialogInterface.OnCancelListener {
	private final MyGroupHotFragment owner;

	public HotCancelListener(MyGroupHotFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.dismissProgress();
	}
}
