/*
 * Holds the keys and typed accessors for the app's general settings, all kept in one private
 * SharedPreferences file named setting_pre_config. Setters commit a single value synchronously.
 * Getters take a caller default, except the String getter, which falls back to the empty string.
 * getSettingData collects eleven feature switches into a SettingData. isFristLunch compares a
 * stored string with Utils.getVersion, and the map-entry helpers wrap one String key.
 */
package cn.velnovex.edog.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnovex.net.protocal.utils.Utils;

public class SettingPreferences {

	/**
	 * Changing this name points every accessor at a different file and leaves values already
	 * stored unreachable.
	 */
	private static final String SETTING_PRE_NAME = "setting_pre_config";

	/**
	 * Every key in this class lives in the same file, so each key must be read with the getter for
	 * the type it was written with; a mismatch makes SharedPreferences throw ClassCastException.
	 */
	public static final String KEY_FRESHMAN = "fresh_man";

	public static final String KEY_DRIVING_CAMERA_OPEN = "driving_camera_open";

	public static final String KEY_UPLOAD_THIRD_APP = "upload_third_app"; // 上传未集成到第三方DEMO次数

	public static final String KEY_UPLOAD_THIRD_APP_TIME = "upload_third_app_time"; // 上传集成到第三方DEMO时间

	public static final String KEY_SKIP_LOGIN = "skip_login"; // 跳过登录

	public static final String KEY_INNET_ROUTE = "innet_route"; // 是否车联网路线检查

	public static final String KEY_PARKING_INFO = "parking_info";

	public static final String KEY_HOME_OFFICE_TRACK_SETTING = "home_office_track_setting";

	public static final String KEY_SHORTCUT_EXIT = "shortcut_exit"; // 是否设置快捷方式标志

	public static final String KEY_NEWYEAR_TASK = "newyear_task";// 新年

	public static final String KEY_REPORT_GPSLOG = "report_gpslog"; // 行车录文件回传汇报

	public static final String KEY_CAMERA_ALL = "camera_all";// 卡口附近安全、电警也存在的摄像头（不需要处理）

	public static final String KEY_CAR_ICON_RES = "car_icon_res_name";// 自车icon

	public static final String KEY_NAVI_COMMON_CONFIG = "navi_common_config";

	public static final String KEY_NAVI_AWAY_CROWD = "navi_away_crowd";// 远离人群

	public static final String KEY_NAVI_NO_HIGH_SPEED = "navi_no_high_speed";// 不走高速

	public static final String KEY_NAVI_REQUEST_WAY = "navi_request_way";// 上一次线路

	public static final String KEY_NAVI_REGULATE = "navi_regulate";// 上一次语音调

	public static final String KEY_LOCK_SCREEN = "lock_screen";// 锁屏

	public static final String KEY_VMS_BOARD = "vms_board";// VMS模式

	public static final String KEY_SPEED_HAND = "speed_hand";// 手势

	public static final String KEY_DRIVING_RECORDER = "driving_recorder";// 智能摄像头

	public static final String KEY_VOICE_CONTROLL = "voice_controll";// 语音控制

	public static final String KEY_PARKING_RECOMMENDED = "parking_recommended";// 附近停车场

	public static final String KEY_ETC_DOG = "etc_dog";// ETC车道

	public static final String KEY_SHARE_REPORT = "share_report";// 主动上报

	public static final String KEY_LIMIT_SPEED = "speed_limit";// 提速问题

	public static final String KEY_TRAFFIC_LIGHTS = "traffic_lights";// 红绿灯

	public static final String KEY_ILLIGAL_PICTURES = "illigal_pictures";// 违章图片

	public static final String KEY_SPLASH_DATA = "splash_activity_data";

	public static final String KEY_FIRST_LUNCH = "first_lunch"; // 第一次进应用

	public static final String KEY_LU_KUANG_MAP_SWITCH = "lu_kuang_traffic_map_switch";
	// 是否显示路况地图开关

	// 删除的离线地图存储位置信息
	public static final String KEY_DELETED_OFFLINEMAP_STORAGELOCATION = "deleted_offlinemap_storagelocation";

	// 离线地图存储位置信息
	public static final String KEY_OFFLINEMAP_STORAGELOCATION = "offlinemap_storagelocation";
	// 离线地图新的存储位置（逗号作为间隔）
	public static final String KEY_NEW_OFFLINEMAP = "new_offlinemap";

	// 离线地图提示新的图标状态
	public static final String KEY_OFFLINE_NEW_ICON_STATE = "offline_new_icon";
	// 上次定位的影城代码
	public static final String KEY_OFFLINEMAP_CITYCODE = "offlinemap_city_code";

	public static final String KEY_LU_KUANG_ICON = "lu_kuang_icon";// 路况开关图标状态

	public static final String KEY_ACTIVE_AREA_ICON = "active_area_icon";// 活动专区图标

	public static final String LOCAL_EXIT = "local_exit"; // 安全退出标志，true正常退出

	public static final String EXIT_SET_PASSWD = "exit_set_passwd"; // 清除密码标志

	public static final String TIETIAOHASOPENED = "has_opened_tietiao";

	public static final String FUNNYHASOPENED = "has_opened_funny";

	public static final String FIRSTSTEERING = "first_steering";

	public static final String MEINVHASOPENED = "has_opened_meinv";

	public static final String SNS_EXIT = "sns_exit"; // 是否是被安全退出，有返回，最小化

	public static final String KEY_MONI_EDOG = "moni_edog";// 模拟云警

	public static final String KEY_MONI_YLTX = "moni_yltx";// 模拟盈利天下

	public static final String KEY_MONI_NAVI = "moni_navi";// 模拟导航

	public static final String KEY_TIP_PERFECT_DATA = "tip_perfect_data";// 是否提示完善资料

	public static final String KEY_START_CITY = "start_city";// 定位城市

	public static final String KEY_CURRENT_CHAT_END_ID = "current_chat_group_end_id";

	public static final String KEY_CURRENT_CHAT_START_ID = "current_chat_start_id";

	public static final String KEY_CURRENT_CHAT_START_NAME = "current_chat_start_name";

	public static final String KEY_CURRENT_CHAT_END_NAME = "current_chat_end_name";

	public static final String LOGIN_NAME = "login_name";

	public static final String ISCAPTIONOPENED = "is_caption_opened";

	/**
	 * Not final, so reassigning it changes the key used by setIntoMapFromWhere and
	 * getIntoMapFromWhere for all later calls.
	 */
	public static String KEYINTOMAPFROMWHERE = "key_into_map_from_where";
	
	/**
	 * Also not final; nothing in this class reads it.
	 */
	public static String KEYJSONMEMBER = "key_json_member";

	/**
	 * Boolean overload, chosen when the argument is a boolean; it pairs with getSettingValue.
	 */
	public static void setSettingValue(Context context, String key, boolean value) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		// commit blocks until the value is written; its result is not checked.
		edit.commit();
	}

	/**
	 * String overload, also used by setIntoMapFromWhere.
	 */
	public static void setSettingValue(Context context, String key, String value) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * Overload resolution matters: passing 5 stores an int and passing 5L stores a long, and each
	 * must then be read with the matching getValue overload.
	 */
	public static void setSettingValue(Context context, String key, int value) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * Long overload; values above Integer.MAX_VALUE must go through here, and they can be read
	 * only through getValue with a long default.
	 */
	public static void setSettingValue(Context context, String key, long value) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(key, value);
		edit.commit();
	}

	/**
	 * The only boolean getter; a key that was never written returns defaultValue.
	 */
	public static boolean getSettingValue(Context context, String key, boolean defaultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	public static SettingData getSettingData(Context context) {
		SettingData data = new SettingData();
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		// These defaults override SettingData's field initializers: an unset speedHand,
		// voiceControll, etcDog or trafficLights comes back false, even though a new SettingData
		// starts with true.
		data.lockScreen = sp.getBoolean(KEY_LOCK_SCREEN, true);
		data.speedHand = sp.getBoolean(KEY_SPEED_HAND, false);
		data.drivingRecorder = sp.getBoolean(KEY_DRIVING_RECORDER, true);
		data.voiceControll = sp.getBoolean(KEY_VOICE_CONTROLL, false);
		data.parkingRecommended = sp.getBoolean(KEY_PARKING_RECOMMENDED, true);
		data.etcDog = sp.getBoolean(KEY_ETC_DOG, false);
		data.shareReport = sp.getBoolean(KEY_SHARE_REPORT, true);
		data.vmsBoard = sp.getBoolean(KEY_VMS_BOARD, true);
		data.speedLimit = sp.getBoolean(KEY_LIMIT_SPEED, true);
		data.trafficLights = sp.getBoolean(KEY_TRAFFIC_LIGHTS, false);
		data.illigalPicture = sp.getBoolean(KEY_ILLIGAL_PICTURES, true);

		// Missing keys are not written back, so a fresh file keeps returning these defaults.
		return data;
	}

	public static String getSetStringValue(Context context, String key) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
        // An absent key gives the empty string, so callers can call methods on the result without
        // a null check.
        return sp.getString(key, "");
	}

	/**
	 * Chosen when defaultValue is an int, as in getValue(ctx, key, 0); getValue(ctx, key, 0L)
	 * reaches the long version instead.
	 */
	public static int getValue(Context context, String key, int defaultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);

		return sp.getInt(key, defaultValue);
	}

	public static long getValue(Context context, String key, long defaultValue) {
		SharedPreferences sp = context
				.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);

		return sp.getLong(key, defaultValue);
	}

	public static boolean isFristLunch(Context context) {
		String version = getSetStringValue(context, KEY_FIRST_LUNCH);
		// True until KEY_FIRST_LUNCH holds a string equal to Utils.getVersion(context). Storing
		// that value marks the launch as seen, and a later, different return value makes this true
		// again.
		return !version.equals(Utils.getVersion(context));
	}

	public static void setIntoMapFromWhere(Context context, String value) {
		// Uses the String setter, so the value must be read back through getIntoMapFromWhere or
		// another String getter.
		setSettingValue(context, KEYINTOMAPFROMWHERE, value);
	}

	public static String getIntoMapFromWhere(Context context) {
		// Returns the empty string when nothing has been set.
		return getSetStringValue(context, KEYINTOMAPFROMWHERE);
	}

}
