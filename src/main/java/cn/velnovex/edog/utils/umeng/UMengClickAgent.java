/*
 * Passes screen resume and pause calls and named events to two analytics libraries, Umeng's
 * MobclickAgent and Baidu's StatService. Events also go to the navigation fragment's own
 * statistics, but only when its single instance exists.
 */
package cn.velnovex.edog.utils.umeng;

import android.content.Context;

import cn.velnovex.edog.maps.map.CTBNaviFragment;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class UMengClickAgent {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);

		// 百度数据统计
		StatService.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);

		// 百度数据统计
		StatService.onPause(context);
	}

	public static void onEvent(Context context, int resourceId) {
		// Resolves the event name from a string resource, and the same name goes to all three
		// receivers.
		MobclickAgent.onEvent(context, context.getString(resourceId));

		StatService.onEvent(context, context.getString(resourceId), "");

		// 使用自定义的统计类
		if (null != CTBNaviFragment.getInstance()) {
			CTBNaviFragment.getInstance().userStatistics(
					context.getString(resourceId));
		}
	}

	public static void onEvent(Context context, String id) {
		MobclickAgent.onEvent(context, id);
		StatService.onEvent(context, id, "");
		// CTB统计
		if (null != CTBNaviFragment.getInstance()) {
			CTBNaviFragment.getInstance().userStatistics(id);
		}
	}

}
