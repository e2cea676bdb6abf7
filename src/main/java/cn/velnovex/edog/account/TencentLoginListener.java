/*
 * Turns the QQ SDK's login callbacks into the result and the ending of the activity it was built
 * with.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The QQ sign-in's answer: GetTencentUserInfo hands it back to the screen that started it
 * (extras token, uid, expiresTime), or closes without a result when it failed.
 */
class TencentLoginListener implements IUiListener {
	private final Activity activity;

	TencentLoginListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		// The response is taken to be a JSONObject; optString yields an empty string for any key
		// it lacks, so a missing field arrives as "".
		JSONObject session = (JSONObject) response;
		Intent result = new Intent();
		result.putExtra("token", session.optString("access_token"));
		result.putExtra("uid", session.optString("openid"));
		result.putExtra("expiresTime", session.optString("expires_in"));
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	@Override
	public void onError(UiError error) {
		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		activity.finish();
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
