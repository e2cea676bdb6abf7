/*
 * Turns the loader's outcome into messages for the detail screen's handler, so
 * BoardDetailMessageHandler does all the view work in one place.
 */
package cn.velnovex.edog.function.traffic;

import android.graphics.Bitmap;

/** Hands the board's picture (message 1), or its failure (message 2), to the screen's handler. */
class BoardDetailCallbackImpl implements BoardDetailCallback {
	private final MoreBoardDetailActivity activity;

	BoardDetailCallbackImpl(MoreBoardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBoardLoaded(Bitmap board) {
		// The bitmap travels as the message's obj, which the handler casts back to Bitmap.
		activity.handler.obtainMessage(1, board).sendToTarget();
	}

	@Override
	public void onBoardFailed() {
		activity.handler.sendEmptyMessage(2);
	}
}
