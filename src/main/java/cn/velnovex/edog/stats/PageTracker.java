package cn.velnovex.edog.stats;

import android.app.Activity;
import android.content.Context;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/** Page and event statistics of BaseService and the drive share, through UMengClickAgent. */
public class PageTracker {

	public static void onEvent(Context context, int eventRes) {
		UMengClickAgent.onEvent(context, eventRes);
	}

	public static void trackEvent(Context context, int eventRes) {
		UMengClickAgent.onEvent(context, eventRes);
	}

	public static void startPage(Activity activity) {
		UMengClickAgent.onResume(activity);
	}

	public static void endPage(Activity activity) {
		UMengClickAgent.onPause(activity);
	}
}
