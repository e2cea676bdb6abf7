/** Stand-in for ShareSDK's KaiXin platform. */
package cn.sharesdk.kaixin;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * authorize() completes only when getDb() already holds a valid token; ShareSDK's KaiXin runs a
 * real sign-in.
 */
public class KaiXin extends Platform {
	public static final String NAME = "KaiXin";

	public KaiXin(Context context) {
		super(context, NAME);
	}
}
