/*
 * Ends a violation report upload. Every outcome first dismisses the progress indicator. Success
 * shows a short toast and closes the screen with its exit animation, while either failure leaves
 * the screen open under a notice dialog.
 */
package cn.velnovex.edog.function.map.other;

import android.widget.Toast;

import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.util.ToastUtil;
import cn.velnovex.edog.utils.DialogUtil;
import cn.velnovex.edog.utils.ProgressUtil;

/** The violation report went out (the screen closes), or the user is told it did not. */
class UploadCallback implements AuthCallback {
	private final ViolationActivity activity;

	UploadCallback(ViolationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(String action) {
		ProgressUtil.dismiss();
		ToastUtil.show("上报成功", Toast.LENGTH_SHORT);
		activity.exitWithAnimation();
	}

	@Override
	public void onRequestError(String action, String errorTip, int errorCode) {
		ProgressUtil.dismiss();
		// The server's errorTip and errorCode are dropped; the dialog shows only fixed text.
		DialogUtil.show(activity, "提示", "上报失败", 0);
	}

	@Override
	public void onNetworkError(String action, String errorTip) {
		ProgressUtil.dismiss();
		DialogUtil.show(activity, "提示", "网络异常", 0);
	}
}
