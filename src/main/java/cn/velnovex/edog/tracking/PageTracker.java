package cn.velnovex.edog.tracking;

import android.app.Activity;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/** Page statistics of the activation and daily reward screens, through UMengClickAgent. */
public class PageTracker {

	public static void onResume(Activity activity) {
		UMengClickAgent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		UMengClickAgent.onPause(activity);
	}
}
