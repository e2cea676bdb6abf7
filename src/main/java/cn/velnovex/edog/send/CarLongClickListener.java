/*
 * Forwards a long press to the fragment's onClick and returns true, so the press counts as
 * handled.
 */
package cn.velnovex.edog.send;

import android.view.View;

/** A long press on the pick-up row does what a tap does. */
class CarLongClickListener implements View.OnLongClickListener {

	private final ShareCarFragment fragment;

	CarLongClickListener(ShareCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		fragment.onClick(v);
		return true;
	}
}
