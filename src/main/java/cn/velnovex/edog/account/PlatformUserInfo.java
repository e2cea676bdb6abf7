/*
 * Runs a ShareSDK authorization as soon as the screen is created and turns the platform's answer
 * into the activity's result. Subclasses only name the platform. The activity registers itself as
 * the listener, so the three callbacks below decide how the screen ends. The page tracker is told
 * of each resume and pause.
 */
package cn.velnovex.edog.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import cn.velnovex.edog.tracking.PageTracker;

import java.util.HashMap;

/**
 * A sign-in with a social platform (ShareSDK), as GetTencentUserInfo does it for QQ: the account
 * is handed back to the screen that started it (extras uid, token, refresToken, expiresTime), or
 * the screen closes without a result when the sign-in failed.
 */
public abstract class PlatformUserInfo extends Activity implements PlatformActionListener {

	/** The platform's ShareSDK name. */
	abstract String platformName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialisation comes first, because getPlatform and authorize below rely on it.
		ShareSDK.initSDK(this);
		Platform platform = ShareSDK.getPlatform(this, platformName());
		// Set before authorize so that the outcome reaches onComplete, onError or onCancel here.
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		PlatformDb db = platform.getDb();
		Intent result = new Intent();
		result.putExtra("uid", db.getUserId());
		result.putExtra("token", db.getToken());
		result.putExtra("refresToken", db.get("refresh_token"));
		// The expiry is passed as a string, e.g. 7200 becomes "7200".
		result.putExtra("expiresTime", "" + db.getExpiresIn());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// There is no setResult call, so the caller sees the activity's default result,
		// RESULT_CANCELED.
		finish();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
}
