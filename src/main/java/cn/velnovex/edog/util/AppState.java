/*
 * Plain public static fields, set and read directly by their users. The values last as long as the
 * process, and nothing here guards them across threads.
 */
package cn.velnovex.edog.util;

import android.app.Activity;
import android.content.Context;

import com.velnovex.net.protocal.model.HandShake;

/**
 * What the old screens and BaseService share about the running app: the screen in front, the
 * upgrade the last handshake offered, and whether the offline-map update prompt is due or shown.
 */
public class AppState {
	/**
	 * A static reference to an Activity, held until it is overwritten or cleared.
	 */
	public static Activity currentActivity;
	/** The offered upgrade is compulsory: the update dialog can't be left but by quitting. */
	public static boolean forceUpdate;
	/** The upgrade the last handshake offered; null when there is none. */
	public static HandShake.Upgrade updateInfo;
	/**
	 * olMapUpdate: an offline-map update is due. olMapDialogShown: its prompt has been shown.
	 */
	public static boolean olMapUpdate;
	public static boolean olMapDialogShown;
	/** The update-or-offline-map broadcast has been handled. */
	public static boolean updateChecked;
	/** The screen on which the offline-map prompt is to show, and what it hands the prompt; null: none. */
	public static Context promptContext;
	public static Object promptData;
}
