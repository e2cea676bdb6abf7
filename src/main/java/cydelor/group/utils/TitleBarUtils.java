/*
 * Static handlers for a title bar's buttons: the left and "done" handlers just finish the
 * activity, and the right handler returns to a map main activity named by class string.
 */
package cydelor.group.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 顶部条点击事件
 */
public class TitleBarUtils {
	/**
	 * 左键跳转事件
	 */
	public static void leftEvent(Activity context) {
		context.finish();
	}

	/**
	 * 右键事件
	 */
	public static void rightEnent(Activity aty) {
		Intent intent = new Intent();
		intent.setClassName(aty.getPackageName(), "com.norveren.app.main.MapMainActivity");
		// CLEAR_TOP removes activities above an existing instance of the target; the caller is
		// then finished as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		aty.startActivity(intent);
		aty.finish();
	}
	/**
	 * 右键完成事件
	 */
	public static void rightButtonEvent(Activity aty){
		aty.finish();
	}
}
