/*
 * Builds one settings object on the app context the first time it is asked for. init loads the
 * four public alert fields into memory; every other setting is read from the file or committed to
 * it on each call. A screen that assigns one of those fields must call save or sync before the
 * value outlives the process, whereas the keyed setters commit at once. isKeepScreenOn alone reads
 * the main settings (SettingPreferences) instead of this file.
 */
package cn.velnovex.edog.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.velnovex.edog.App;
import cn.velnovex.edog.tools.SettingPreferences;

/**
 * The settings of the older screens (the "function" settings, the edog settings and account
 * screens, the map view and layer screens), kept in the preferences file "app_settings". The
 * setters store at once; the public fields, which the screens assign directly, are stored by
 * save (or sync). Where the screens read one setting under several names, the names share it:
 * the speed alert is the over-speed reminder (overSpeedEnabled, its limit overSpeedValue), the
 * alert level is the notice level, the voice alert is the voice, and every route getter gives
 * the path option.
 */
public class AppSettings {
	private static final String PREFS = "app_settings";

	/**
	 * Created by the first getInstance, which runs init before returning it, so prefs is set for
	 * every caller that goes through getInstance.
	 */
	private static AppSettings instance;

	/**
	 * In-memory copies loaded by init; assigning them changes nothing stored until save.
	 */
	public int otherDistance;
	public int overSpeedDistance;
	public int overSpeedValue;
	public boolean overSpeedEnabled;

	private SharedPreferences prefs;

	/**
	 * App.appContext must be set before the first call, since init opens the file through it.
	 */
	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
			instance.init(App.appContext);
		}
		return instance;
	}

	/** Reads the stored settings (defaults where none is stored yet). */
	public void init(Context context) {
		// Missing keys give the defaults 300, 500, 120 and true. Calling init again reloads the
		// fields, dropping any assignment not yet saved.
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		otherDistance = prefs.getInt("other_distance", 300);
		overSpeedDistance = prefs.getInt("over_speed_distance", 500);
		overSpeedValue = prefs.getInt("over_speed_value", 120);
		overSpeedEnabled = prefs.getBoolean("over_speed_enabled", true);
	}

	public void save(Context context) {
		// Writes all four cached fields in one commit; the context only locates the same file, so
		// any context will do.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("other_distance", otherDistance)
				.putInt("over_speed_distance", overSpeedDistance)
				.putInt("over_speed_value", overSpeedValue)
				.putBoolean("over_speed_enabled", overSpeedEnabled).commit();
	}

	public void sync(Context context) {
		// Same as save.
		save(context);
	}

	private boolean get(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	private void put(String key, boolean value) {
		// The keyed setters commit at once and synchronously, unlike the public fields.
		prefs.edit().putBoolean(key, value).commit();
	}

	private void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/** The screen stays lit: the main settings' lock-screen switch. */
	public boolean isKeepScreenOn() {
		// True when the main settings hold no value yet.
		return SettingPreferences.getSettingValue(App.appContext, SettingPreferences.KEY_LOCK_SCREEN, true);
	}

	public int getNoticeLevel() {
		// 0 when not stored yet.
		return prefs.getInt("notice_level", 0);
	}

	public void setNoticeLevel(int level) {
		put("notice_level", level);
	}

	public void setAlertLevel(int level) {
		setNoticeLevel(level);
	}

	public boolean isNoticeTypeEnabled(int type) {
		// Each type has its own key: type 3 is stored as notice_type_3. An unset type reads as
		// enabled.
		return get("notice_type_" + type, true);
	}

	public void setNoticeTypeEnabled(int type, boolean enabled) {
		put("notice_type_" + type, enabled);
	}

	public int getPathOption() {
		return prefs.getInt("path_option", 0);
	}

	public void setPathOption(int option) {
		put("path_option", option);
	}

	public int getRouteStrategy() {
		// All four route getters return the one stored path option; setPathOption is the only way
		// to change it.
		return getPathOption();
	}

	public int getRoutePolicy() {
		return getPathOption();
	}

	public int getRoutePreference() {
		return getPathOption();
	}

	public int getRouteType() {
		return getPathOption();
	}

	public boolean isSpeedAlertEnabled() {
		// Reads the cached field, not the file, so it already reflects an unsaved assignment to
		// overSpeedEnabled.
		return overSpeedEnabled;
	}

	public void setSpeedAlertEnabled(boolean enabled) {
		overSpeedEnabled = enabled;
		// Both the field and the stored key are updated, so they agree without a save.
		prefs.edit().putBoolean("over_speed_enabled", enabled).commit();
	}

	public int getSpeedLimit() {
		// The cached field; a new overSpeedValue lasts only once save runs.
		return overSpeedValue;
	}

	public boolean isVoiceAlertEnabled() {
		// Unset reads as on; isVoiceEnabled and setVoiceEnabled share this same key.
		return get("voice_alert", true);
	}

	public void setVoiceAlertEnabled(boolean enabled) {
		put("voice_alert", enabled);
	}

	public boolean isVoiceEnabled() {
		return isVoiceAlertEnabled();
	}

	public void setVoiceEnabled(boolean enabled) {
		setVoiceAlertEnabled(enabled);
	}

	public boolean isTrafficEnabled() {
		return get("traffic", true);
	}

	public void setTrafficEnabled(boolean enabled) {
		put("traffic", enabled);
	}

	public boolean isCameraEnabled() {
		return get("camera", true);
	}

	public void setCameraEnabled(boolean enabled) {
		put("camera", enabled);
	}

	public boolean isSoundEnabled() {
		return get("sound", true);
	}

	public void setSoundEnabled(boolean enabled) {
		put("sound", enabled);
	}

	public boolean isVibrateEnabled() {
		// Unlike the other switches, vibration is off until it is set.
		return get("vibrate", false);
	}

	public void setVibrateEnabled(boolean enabled) {
		put("vibrate", enabled);
	}

	/** The account-share row has news the user has not opened yet. */
	public boolean isAccountShareNew() {
		// True until setAccountShareNew(false) is stored, so the row shows news on a fresh
		// install.
		return get("account_share_new", true);
	}

	public void setAccountShareNew(boolean news) {
		put("account_share_new", news);
	}

	public boolean isOfflineMapNew() {
		return get("offline_map_new", true);
	}

	public void setOfflineMapNew(boolean news) {
		put("offline_map_new", news);
	}

	/** Share toggle 0 to 6 of the account-share screen. */
	public boolean isToggleOn(int toggle) {
		// Key share_toggle_<n>: unset toggles read as on. Nothing checks the range, so a number
		// outside 0 to 6 just gets a key of its own.
		return get("share_toggle_" + toggle, true);
	}

	public void setToggle(int toggle, boolean on) {
		put("share_toggle_" + toggle, on);
	}

	/** No screen listens to the settings in this build: there is nothing to remove. */
	public void removeListener(Activity activity) {
	}

	/** 0: the map follows the car at the centre; 1: the car sits lower on the map. */
	public int getMapViewMode() {
		// 0 when not stored yet.
		return prefs.getInt("map_view_mode", 0);
	}

	public void setMapViewMode(int mode) {
		put("map_view_mode", mode);
	}

	/** Map layer 0 to 8 is drawn. */
	public boolean isLayerShown(int layer) {
		// Key layer_<n>: unset layers are drawn.
		return get("layer_" + layer, true);
	}

	public void setLayerShown(int layer, boolean shown) {
		put("layer_" + layer, shown);
	}
}
