/**
 * Stand-in for the old Umeng SNS SDK's UMSnsService (Sina and Tencent Weibo). Sign-in can't really
 * happen here, so no platform is ever authorized: oauth and the shares report 401 to their
 * listener, update throws UMSNSException, and nothing is sent anywhere.
 */
package com.umeng.api.sns;

import android.content.Context;

import com.umeng.api.exp.UMSNSException;

import java.util.HashMap;

public class UMSnsService {

	public enum SHARE_TO {
		SINA, TENC
	}

	/** The authorization held for a platform: none. */
	public static String getUserAuthinfo(Context context, SHARE_TO target) {
		return null;
	}

	public static void oauthSina(Context context, SnsPostListener listener) {
		report(context, SHARE_TO.SINA, listener);
	}

	public static void oauthTenc(Context context, SnsPostListener listener) {
		report(context, SHARE_TO.TENC, listener);
	}

	public static void shareToSina(Context context, String text, SnsPostListener listener) {
		report(context, SHARE_TO.SINA, listener);
	}

	public static void shareToTenc(Context context, String text, SnsPostListener listener) {
		report(context, SHARE_TO.TENC, listener);
	}

	public static void shareToSina(Context context, byte[] picture, HashMap<String, String> props,
			SnsPostListener listener) {
		report(context, SHARE_TO.SINA, listener);
	}

	public static void shareToTenc(Context context, byte[] picture, HashMap<String, String> props,
			SnsPostListener listener) {
		report(context, SHARE_TO.TENC, listener);
	}

	public static void update(Context context, SHARE_TO target, String text, byte[] picture)
			throws UMSNSException {
		throw new UMSNSException("not authorized: " + target);
	}

	private static void report(Context context, SHARE_TO target, SnsPostListener listener) {
		if (listener != null) {
			listener.onComplete(target, 401);
		}
	}
}
