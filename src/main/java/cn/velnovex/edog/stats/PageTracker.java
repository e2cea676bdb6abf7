/*
 * Static pass-throughs to UMengClickAgent. Every start alias ends in onResume and every end alias
 * in onPause, so each start for an activity should be paired with an end for the same activity.
 */
package cn.velnovex.edog.stats;

import android.app.Activity;
import android.content.Context;

import cn.velnovex.edog.utils.umeng.UMengClickAgent;

/**
 * Page and event statistics of BaseService, the drive share and the settings screens, through
 * UMengClickAgent. A page shows from its start (resume) to its end (pause).
 */
public class PageTracker {

	public static void onEvent(Context context, int eventRes) {
		UMengClickAgent.onEvent(context, eventRes);
	}

	/**
	 * Same as onEvent; both names pass the event resource straight through.
	 */
	public static void trackEvent(Context context, int eventRes) {
		UMengClickAgent.onEvent(context, eventRes);
	}

	public static void startPage(Activity activity) {
		UMengClickAgent.onResume(activity);
	}

	public static void endPage(Activity activity) {
		UMengClickAgent.onPause(activity);
	}

	/**
	 * onPageStart and onPageResume both reach startPage, so calling both on one screen sends
	 * onResume twice.
	 */
	public static void onPageStart(Activity activity) {
		startPage(activity);
	}

	public static void onPageResume(Activity activity) {
		startPage(activity);
	}

	/**
	 * onPageEnd and onPagePause both reach endPage, and so onPause.
	 */
	public static void onPageEnd(Activity activity) {
		endPage(activity);
	}

	public static void onPagePause(Activity activity) {
		endPage(activity);
	}
}
