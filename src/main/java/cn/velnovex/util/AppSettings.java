/*
 * Static store shared by the whole app. In-memory session state (credentials, login query, cookie,
 * screen size, cached theme list) lives in fields, while the e-dog preferences are read from the
 * default SharedPreferences. init must set preferences before loadConfig reads them; the
 * preference getters go through prefs(), which does both steps itself if nothing else has.
 * parseSoundThemes turns the server's theme list into SoundTheme objects and caches the raw text.
 */
package cn.velnovex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.velnovex.edog.App;
import cn.velnovex.edog.AppPreferenceListener;
import cn.velnovex.edog.SoundTheme;

/**
 * The first version's settings: its server, the account signing in and its session cookie, the
 * screen size, and the e-dog preferences (speed alert, lock time, sound theme) that the settings
 * screen keeps in the default SharedPreferences.
 */
public class AppSettings {
	/** The first version's server, which answers the .jsp paths. */
	private static final String SERVER_URL = "http://edog.example/edog";
	private static final String KEY_SPEED_ALERT_ON = "enable_speed_alert";
	private static final String KEY_SPEED_ALERT = "speed_alert";
	private static final String KEY_LOCK_TIME = "locktime_duration";
	private static final String KEY_THEME = "ecamera_theme";
	/**
	 * Name that getSoundThemeName returns when no theme is stored.
	 */
	private static final String STANDARD_THEME = "标准提示音";

	public static SharedPreferences preferences;
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
	/** How long the screen stays unlocked, in seconds; 0 is never locked. */
	public static int lockTimeSeconds;
	/** The sound theme list as the server last sent it, or null. */
	public static String themeListData;

	private static String username;
	private static String password;
	private static String loginQuery;
	private static Cookie cookie;
	private static AppPreferenceListener listener;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Reads the values kept as fields from the preferences. */
	public static void loadConfig(Context context) {
		try {
			// The lock time is stored as a string, so "30" gives 30; anything that is not a whole
			// number falls back to 0.
			lockTimeSeconds = Integer.parseInt(preferences.getString(KEY_LOCK_TIME, "0"));
		} catch (NumberFormatException e) {
			lockTimeSeconds = 0;
		}
	}

	/**
	 * The preferences; when the first version's Application (EDogApplication) has not started them,
	 * they start as it starts them.
	 */
	static SharedPreferences prefs() {
		// Only when init has not run does this also load the config and register the change
		// listener; after an outside call to init, neither happens here.
		if (preferences == null) {
			init(App.context);
			loadConfig(App.context);
			listener = new AppPreferenceListener(App.context);
			// SharedPreferences holds its listeners only weakly, so the static listener field is
			// what keeps this one alive.
			preferences.registerOnSharedPreferenceChangeListener(listener);
		}
		return preferences;
	}

	public static String getServerUrl() {
		return SERVER_URL;
	}

	public static void setCredentials(String user, String pass) {
		username = user;
		password = pass;
	}

	public static String getUsername() {
		return username;
	}

	/** The query that signs the account in ("p1=user&p2=password..."); login and sign-up set it. */
	public static void setLoginParams(String query) {
		loginQuery = query;
	}

	public static void setLoginQuery(String query) {
		setLoginParams(query);
	}

	/** The preference that holds the date of the last update of this user's points. */
	public static String getLastUpdateKey() {
		// One key per user, e.g. "lastUpdateDate_user1"; before setCredentials, username is null
		// and string concatenation gives "lastUpdateDate_null".
		return "lastUpdateDate_" + username;
	}

	/** The session cookie the server set, sent with each request; null when signed out. */
	public static Cookie getCookie() {
		return cookie;
	}

	public static void setCookie(Cookie sessionCookie) {
		cookie = sessionCookie;
	}

	public static boolean isSpeedAlertEnabled() {
		return prefs().getBoolean(KEY_SPEED_ALERT_ON, false);
	}

	public static String getSpeedAlertValue() {
		// Returned as a string; "120" when it was never set.
		return prefs().getString(KEY_SPEED_ALERT, "120");
	}

	/** The chosen sound theme, or null when the standard one is used. */
	public static String getCameraTheme() {
		return prefs().getString(KEY_THEME, null);
	}

	public static String getSoundThemeName() {
		String theme = getCameraTheme();
		return theme == null ? STANDARD_THEME : theme;
	}

	public static void setSoundTheme(String name) {
		// commit writes to storage before it returns.
		prefs().edit().putString(KEY_THEME, name).commit();
	}

	public static boolean isThemeListCached() {
		return themeListData != null;
	}

	/**
	 * The server's sound themes ([{"name":...}, ...]) as SoundThemes of type 2, kept as
	 * themeListData; null when the text is no such list.
	 */
	public static List parseSoundThemes(String data) {
		try {
			JSONArray array = new JSONArray(data);
			List themes = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				SoundTheme theme = new SoundTheme();
				theme.setName(object.getString("name"));
				theme.setType(2);
				themes.add(theme);
			}
			// The cache is set only after every entry has parsed, so a failed parse leaves the
			// previous text in place.
			themeListData = data;
			return themes;
		} catch (Exception e) {
			return null;
		}
	}
}
