/**
 * Stand-in for the old Umeng SNS SDK's UMSnsService (Sina and Tencent Weibo). Sign-in can't really
 * happen here: oauth reports 200 only for a platform whose authorization is already held (a test
 * puts one with setUserAuthinfo), otherwise 401. A share reports 200 to its listener when the
 * platform is authorized and 401 when it is not; update throws UMSNSException then. Nothing is
 * sent anywhere.
 */
package com.umeng.api.sns;

import android.content.Context;

import com.umeng.api.exp.UMSNSException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMSnsService {

	public enum SHARE_TO {
		SINA, TENC
	}

	private static final Map<SHARE_TO, String> authInfo = new EnumMap<SHARE_TO, String>(SHARE_TO.class);

	public static synchronized void setUserAuthinfo(SHARE_TO target, String info) {
		authInfo.put(target, info);
	}

	public static synchronized String getUserAuthinfo(Context context, SHARE_TO target) {
		return authInfo.get(target);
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
		if (getUserAuthinfo(context, target) == null) {
			throw new UMSNSException("not authorized: " + target);
		}
	}

	private static void report(Context context, SHARE_TO target, SnsPostListener listener) {
		if (listener != null) {
			listener.onComplete(target, getUserAuthinfo(context, target) != null ? 200 : 401);
		}
	}
}
