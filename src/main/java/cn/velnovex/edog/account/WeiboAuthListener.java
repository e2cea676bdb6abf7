/*
 * Stores the Tencent Weibo SSO answer in the activity's persistent storage, or ends the activity
 * when authorization fails.
 */
package cn.velnovex.edog.account;

import android.app.Activity;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;

/**
 * The Tencent Weibo sign-in's answer: the account is kept where GetTencentWeiboUserInfo reads it
 * when the Weibo app's screen returns; a failed sign-in closes the screen without a result.
 */
class WeiboAuthListener implements OnAuthListener {
	private final Activity activity;

	WeiboAuthListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAuthPassed(String openId, String accessToken, String refreshToken, String expiresIn) {
		// The four values go under fixed keys, and the screen is not closed here, so the code that
		// reads these keys decides what follows.
		Util.saveSharePersistent(activity, "OPEN_ID", openId);
		Util.saveSharePersistent(activity, "ACCESS_TOKEN", accessToken);
		Util.saveSharePersistent(activity, "REFRESH_TOKEN", refreshToken);
		Util.saveSharePersistent(activity, "EXPIRES_IN", expiresIn);
	}

	@Override
	public void onAuthFail(String message) {
		// Closes with no result set.
		activity.finish();
	}
}
