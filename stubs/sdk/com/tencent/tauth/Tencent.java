/**
 * Stand-in for the Tencent Open SDK's Tencent (QQ). shareToQQ plays the QQ app: the share is
 * reported to the listener as done (onComplete), on the main thread. login opens the QQ app's
 * sign-in screen (ACTION_LOGIN, for a result); the host hands its answer to onActivityResult,
 * which keeps the session and reports it to the listener (openid, access_token, expires_in), or
 * reports onCancel when the user backed out.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	/** The QQ app's sign-in screen. */
	public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
	/** The request code the sign-in screen is opened with. */
	public static final int REQUEST_LOGIN = 0x5171;

	private final String appId;
	private IUiListener loginListener;
	private String openId;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public String getAppId() {
		return appId;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		// With no listener nothing happens at all here, whereas the real SDK still opens the QQ
		// app to share.
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(new JSONObject());
			}
		});
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		loginListener = listener;
		Intent signIn = new Intent(ACTION_LOGIN);
		signIn.putExtra("appid", appId);
		signIn.putExtra("scope", scope);
		activity.startActivityForResult(signIn, REQUEST_LOGIN);
	}

	/** The sign-in screen's answer: extras openid, access_token and expires_in (seconds). */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = loginListener;
		if (requestCode != REQUEST_LOGIN || listener == null) {
			return;
		}
		loginListener = null;
		if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
			listener.onCancel();
			return;
		}
		String expiresIn = data.getStringExtra("expires_in");
		openId = data.getStringExtra("openid");
		accessToken = data.getStringExtra("access_token");
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		try {
			JSONObject session = new JSONObject();
			session.put("openid", openId);
			session.put("access_token", accessToken);
			session.put("expires_in", expiresIn);
			listener.onComplete(session);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
