/**
 * Stand-in for the Tencent Weibo SDK's single sign-on. auth opens the Weibo app's sign-in screen
 * (ACTION_AUTH, for a result). The Weibo app announces the outcome with the broadcast
 * ACTION_AUTH_RESULT (extras openid, access_token, refresh_token, expires_in, or error), which
 * reaches the listener given to register before its screen closes.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AuthHelper {
	public static final String ACTION_AUTH = "com.tencent.weibo.action.AUTH";
	public static final String ACTION_AUTH_RESULT = "com.tencent.weibo.action.AUTH_RESULT";
	public static final int REQUEST_AUTH = 0x7e1b;

	private static BroadcastReceiver receiver;
	private static Context registeredWith;
	private static long appKey;

	public static void register(Context context, long key, String secret, final OnAuthListener listener) {
		unregister();
		appKey = key;
		registeredWith = context;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent answer) {
				String token = answer.getStringExtra("access_token");
				if (token == null) {
					listener.onAuthFail(answer.getStringExtra("error"));
				} else {
					listener.onAuthPassed(answer.getStringExtra("openid"), token,
							answer.getStringExtra("refresh_token"), answer.getStringExtra("expires_in"));
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ACTION_AUTH_RESULT));
	}

	public static void unregister() {
		if (receiver != null) {
			try {
				registeredWith.unregisterReceiver(receiver);
			} catch (IllegalArgumentException gone) {
				// the screen it was registered with has gone, and its receivers with it
			}
			receiver = null;
		}
	}

	public static void auth(Context context, String redirectUrl) {
		Intent signIn = new Intent(ACTION_AUTH);
		signIn.putExtra("appkey", appKey);
		signIn.putExtra("redirect", redirectUrl);
		((Activity) context).startActivityForResult(signIn, REQUEST_AUTH);
	}
}
