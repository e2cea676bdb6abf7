/*
 * Handles the answer to an unfollow request, the mirror of FavoriteCallback. Success clears
 * isFollowing; a server or network error resets the button to the favorited string and shows a
 * short toast.
 */
package cn.velnovex.edog.function.carlife;

import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.api.AuthCallback;
import cn.velnovex.edog.util.ToastUtil;

/** The server's answer: the driver is no longer followed; on failure the button's word goes back. */
class UnfavoriteCallback implements AuthCallback {
	private final NewCarLifeOtherDetailActivity activity;

	UnfavoriteCallback(NewCarLifeOtherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestSuccess(String action) {
		activity.isFollowing = false;
	}

	@Override
	public void onRequestError(String action, String errorTip, int errorCode) {
		// The error code and tip are not used; both failures take one path.
		onNetworkError(action, errorTip);
	}

	@Override
	public void onNetworkError(String action, String errorTip) {
		activity.setRightButtonText(R.string.carlife_text_favorited);
		ToastUtil.show("取消关注失败", Toast.LENGTH_SHORT);
	}
}
