/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file, through
 * typed setters and getters keyed by the constants declared here. getSettingData gathers four
 * boolean switches into a SettingData, and isFristLunch compares a stored version string with the
 * running app version.
 */
package cydelor.group.sharelogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnovex.net.protocal.utils.Utils;

public class SettingPreferences {
    
	/**
	 * Every method here opens this same file, so all keys share one namespace.
	 */
	private static final String SETTING_PRE_NAME = "setting_pre_config";
	
	/**
	 * 第一次使用的版本
	 */
	public static final String KEY_FIRST_LUNCH = "first_lunch";

	public static final String KEY_FRESHMAN = "fresh_man";
	
	/**
	 * 锁屏功的Key
	 */
	public static final String KEY_LOCK_SCREEN = "lock_screen";
	/**
	 * 测速功能的key
	 */
	public static final String KEY_SPEED_HAND = "speed_hand";
	/**
	 * 分享功能的Key
	 */
	public static final String KEY_SHARE_REPORT = "share_report";
	/**
	 * 实施路况
	 */
	public static final String KEY_VMS_BOARD ="vms_board";
	/**
	 * 实施路况切换
	 */
	public static final String KEY_LU_KUANG_MAP_SWITCH ="lu_kuang_map_switch";
	
	/**
	 * 离线地图数据
	 */
	public static final String KEY_OFFLINE_NEW_ICON_STATE ="offline_new_icon";
	
	public static final String KEY_LU_KUANG_ICON ="lu_kuang_icon";  
	public static final String KEY_NEW_OFFLINEMAP ="new_offlinemap";
	public static final String KEY_ACTIVE_AREA_ICON ="active_area_icon";  
	public static final String KEY_CAR_ICON_RES = "car_icon_res";
    public static final String KEY_SHORTCUT_EXIT="shortcut_exit";		//退出状态获得快捷方式
	public static final String LOCAL_EXIT="local_exit";     //退出状态获得未登录
	public static final String SNS_EXIT = "sns_exit";		//退出状态获得第三方登陆
	public static final String EXIT_SET_PASSWD = "exit_set_passwd";	
	
	
	
	
	/**
	 * commit writes synchronously before returning, and its success result is ignored; each key
	 * should keep one type, since reading it with a getter of another type throws
	 * ClassCastException.
	 */
	public static void setSettingValue(Context context, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	public static void setSettingValue(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public static void setSettingValue(Context context, String key, int value){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	public static boolean getSettingValue(Context context, String key){
		// A key that was never stored reads as false.
		return getSettingValue(context, key, false);
	}
	
	
	public static boolean getSettingValue(Context context, String key, boolean defaultValue){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		boolean value = sp.getBoolean(key, defaultValue);
		return value;
	}
	
	
	
	public static SettingData getSettingData(Context context){
		SettingData data = new SettingData();
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		data.lockScreen = sp.getBoolean(KEY_LOCK_SCREEN, true);
		// speedHand defaults to false here (!true), although the SettingData field starts as true;
		// the other three default to true.
		data.speedHand  = sp.getBoolean(KEY_SPEED_HAND, !true);
		data.shareReport = sp.getBoolean(KEY_SHARE_REPORT, true);
		data.vmsBoard = sp.getBoolean(KEY_VMS_BOARD, true);
		return data;
	}
	
	public static String getSetStringValue(Context context, String key){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		// Returns the empty string when the key is missing.
		String value = sp.getString(key, "");
		return value;
	}
	
	public static int getValue(Context context, String key,int defaultValue){
		SharedPreferences sp = context.getSharedPreferences(SETTING_PRE_NAME, Context.MODE_PRIVATE);
		int value = sp.getInt(key,defaultValue);
		return value;
	}
	
	
	
	/**
	 * Only reads: returns true whenever the stored version string differs from Utils.getVersion,
	 * for example after an app update, and stays true until a caller stores the current version
	 * under KEY_FIRST_LUNCH with setSettingValue.
	 */
	public static boolean isFristLunch(Context context){
		boolean isfristlunch = false;
		//标示版本
		String keyVersion = getSetStringValue(context, KEY_FIRST_LUNCH);
		String curVersion = Utils.getVersion(context);
		
		if(!keyVersion.equals(curVersion)){
			isfristlunch = true;
		}
		return isfristlunch;
	}
}
