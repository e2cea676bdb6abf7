/*
 * Reads and writes app settings as boolean, string and int entries in one private
 * SharedPreferences file, keyed by the string constants declared here. Each call fetches the file
 * by name from the given Context, so callers share state only through that file and not through
 * any field. Setters commit before returning, and getters fall back to a caller-supplied or fixed
 * default when a key is absent. getSettingData gathers seven switches into a SettingData snapshot,
 * and isFristLunch compares a stored string against the app version.
 */
package cn.velnovex.edog.maps.commons;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnovex.net.protocal.utils.Utils;

public class SettingPreferences {
	/**
	 * File name shared by every getter and setter; renaming it leaves values saved earlier unread.
	 */
	private static final String SETTING_PRE_NAME = "setting_pre_config";
	public static final String KEY_FRESHMAN = "fresh_man";// 新手向导
	public static final String KEY_LOCK_SCREEN = "lock_screen";// 锁屏
	public static final String KEY_INNET_ROUTE = "innet_route";// 行中规划
	public static final String KEY_REPORT_GPSLOG = "report_gpslog";// 上传gps日志
	public static final String KEY_LIMIT_SPEED = "speed_limit";// 显示限速功能开关
	public static final String KEY_MONI_NAVI = "moni_navi";// 模拟导航

	public static final String KEY_FIRST_LUNCH = "first_lunch";// 第一次启动

	public static final String KEY_NEW_OFFLINEMAP = "new_offlinemap";
	// 配置文件中离线城市包名字
	public static final String KEY_OFFLINEMAP_CITYCODE = "offlinemap_city_code";
	// 如果里面有内容，表示存在需更新的离线地图，如果是空，表示无需更新的离线包
	public static final String KEY_OFFLINE_NEW_ICON_STATE = "offline_new_icon";

	public final static String EXIT_SET_PASSWD = "exit_set_passwd";
	public final static String SNS_EXIT = "sns_exit";
	public final static String LOCAL_EXIT = "local_exit";
	public final static String KEY_SHORTCUT_EXIT = "shortcut_exit";

	// 登录的用户
	public static final String LOGIN_NAME = "login_name";
	// 完善信息的提示
	public static final String KEY_TIP_PERFECT_DATA = "tip_perfect_data";

	/** 百度在线地图渲染开关 */
	public static final String KEY_BAO_DU_MAP_SWITCH = "bao_du_map_switch";

	/** 路况渲染开关 */
	public static final String KEY_LU_KUANG_MAP_SWITCH = "lu_kuang_traffic_map_switch";
	/** 车标 */
	public static final String KEY_CAR_ICON_RES = "car_icon_res";
	/** 路况车标 */
	public static final String KEY_LU_KUANG_ICON = "lu_kuang_icon";
	/** 相机全览 */
	public static final String KEY_CAMERA_ALL = "camera_all";
	/** 活动区域 */
	public static final String KEY_ACTIVE_AREA_ICON = "active_area_icon";
	
	/**
	 * 锁屏显示 VMS 信息开关
	 */
	public static final String KEY_VMS_BOARD = "vms_board";
	
	/**
	 * 车标 / 大头针 开关
	 */
	public static final String KEY_SPEED_HAND = "speed_hand";
	
	/**
	 * 显示 拍摄照片 功能 开关 
	 */
	public static final String KEY_SHARE_REPORT = "share_report";
	
	/**
	 * 显示红绿灯 开关
	 */
	public static final String KEY_TRAFFIC_LIGHTS = "traffic_lights";
	
	/**
	 * 显示违章图片 开关
	 */
	public static final String KEY_ILLIGAL_PICTURES = "illigal_pictures";
	
	/**
	 * commit blocks until the write is stored, so a following get through any of these methods
	 * sees the new value.
	 */
	public static void setSettingValue(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void setSettingValue(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void setSettingValue(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * Reads with SharedPreferences.getBoolean, which throws ClassCastException if the key was
	 * saved through the String or int setter.
	 */
	public static boolean getSettingValue(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		boolean value = sp.getBoolean(key, defValue);
		return value;
	}
	
	/**
	 * Builds a fresh SettingData on each call, so later changes to the file do not reach an
	 * instance already returned. The defaults here replace the SettingData field defaults:
	 * speedHand and trafficLights fall back to false through !true, and the other five fall back
	 * to true.
	 */
	public static SettingData getSettingData(Context context) {
		SettingData data = new SettingData();
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		data.lockScreen = sp.getBoolean(KEY_LOCK_SCREEN, true);
		data.speedHand = sp.getBoolean(KEY_SPEED_HAND, !true);
		data.shareReport = sp.getBoolean(KEY_SHARE_REPORT, true);
		data.vmsBoard = sp.getBoolean(KEY_VMS_BOARD, true);
		data.speedLimit = sp.getBoolean(KEY_LIMIT_SPEED, true);
		data.trafficLights = sp.getBoolean(KEY_TRAFFIC_LIGHTS, !true);
		data.illigalPicture = sp.getBoolean(KEY_ILLIGAL_PICTURES, true);
		return data;
	}

	/**
	 * An absent key yields the empty string, not null, so callers such as isFristLunch can call
	 * equals without a null check.
	 */
	public static String getSetStringValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		return value;
	}

	public static int getValue(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		int value = sp.getInt(key, defValue);
		return value;
	}

	/**
	 * Counts the launch as a first launch whenever the string stored under KEY_FIRST_LUNCH differs
	 * from Utils.getVersion. Storing the current version string under that key with the String
	 * setter makes this return false until the version changes.
	 */
	public static boolean isFristLunch(Context context) {

		String fristLunch = SettingPreferences.getSetStringValue(context, SettingPreferences.KEY_FIRST_LUNCH);
		String version = Utils.getVersion(context);
		return !fristLunch.equals(version);
	}
	
}
