/*
 * Passes the old screens' picture, network, size, time and error helpers on to
 * cydelor.group.utils.Utils and Universal Image Loader, keeping no state of its own. Several
 * methods are aliases that lead to the same call, so changing displayImage or handleException
 * changes every alias with it.
 */
package cn.velnovex.edog.util;

import android.content.Context;
import android.widget.ImageView;

import cn.velnovex.edog.App;

import cydelor.group.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The old screens' helpers for pictures (through Universal Image Loader, with the avatar
 * placeholder for an empty or failed address), network state, sizes, times and errors.
 */
public class EdogUtils {

	/** Shows the picture at url in view; an empty url shows the placeholder. */
	public static void displayImage(ImageView view, String url) {
		// The shared Utils.options are used for every picture, so all three picture methods load
		// and show the same way.
		ImageLoader.getInstance().displayImage(url, view, Utils.options);
	}

	/**
	 * Alias of displayImage.
	 */
	public static void display(ImageView view, String url) {
		displayImage(view, url);
	}

	/**
	 * Alias of displayImage.
	 */
	public static void loadImage(ImageView view, String url) {
		displayImage(view, url);
	}

	/** -1 no network, 1 wifi, 2 mobile data. */
	public static int getNetworkType(Context context) {
		return Utils.getNetType(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return Utils.checkNetworkConnection(context);
	}

	public static int dipToPx(Context context, float dip) {
		return Utils.dip2px(context, dip);
	}

	/** A time in ms as the message box shows it (today by part of the day, else the date). */
	public static String formatTime(long timeMs) {
		// Uses the application context instead of a caller's, so App.appContext must be set before
		// the first call.
		return Utils.formatDateForMsgBox(App.appContext, timeMs);
	}

	/** Logs an exception that the caller goes on from. */
	public static void handleException(Exception e) {
		Utils.generalHandleException(e);
	}

	/** Logs an exception that the caller goes on from (a failed database read). */
	public static void logException(Exception e) {
		// Alias of handleException.
		handleException(e);
	}
}
