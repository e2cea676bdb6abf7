/** Stand-in for the Baidu Push SDK's PushManager: startWork answers at once with a successful
 * bind, as the push service does, by the RECEIVE broadcast (method "method_bind") to this app. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "local";
		}
		String content = "{\"response_params\":{\"appid\":\"" + apiKey.hashCode()
				+ "\",\"channel_id\":\"" + device + "\",\"user_id\":\"" + device + "\"}}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("method", "method_bind");
		intent.putExtra("error_msg", 0);
		intent.putExtra("content", content.getBytes());
		context.sendBroadcast(intent);
	}
}
