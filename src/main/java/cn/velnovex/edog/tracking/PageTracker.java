/*
 * Static pass-throughs to UMengClickAgent, one call each. onResume and onPause should be paired
 * for each activity.
 */
package cn.velnovex.edog.tracking;

import android.app.Activity;
import android.content.Context;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/** Page and event statistics of the activation, daily reward and sign-in screens, through UMengClickAgent. */
public class PageTracker {

	public static void onResume(Activity activity) {
		UMengClickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		UMengClickAgent.onPause(activity);
	}

	public static void onEvent(Context context, int eventRes) {
		UMengClickAgent.onEvent(context, eventRes);
	}
}
