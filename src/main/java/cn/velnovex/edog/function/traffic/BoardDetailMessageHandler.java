/*
 * Acts as the Handler.Callback for MoreBoardDetailActivity's handler and acts on the two messages
 * BoardDetailCallbackImpl sends.
 */
package cn.velnovex.edog.function.traffic;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.Toast;

import cn.velnovex.edog.util.ToastUtil;

/** Shows the board's picture (message 1) or says it could not be had (message 2), unless the screen has gone. */
class BoardDetailMessageHandler implements android.os.Handler.Callback {
	private final MoreBoardDetailActivity activity;

	BoardDetailMessageHandler(MoreBoardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Temporary data is cleared before the stopped check, so it is cleared even when the
		// screen was cancelled.
		activity.clearTempData();
		if (activity.stopped) {
			return true;
		}
		// Any what other than 1 is treated as failure.
		if (msg.what == 1) {
			activity.iconView.setImageBitmap((Bitmap) msg.obj);
		} else {
			ToastUtil.show("路况图获取失败", Toast.LENGTH_SHORT);
		}
		return true;
	}
}
