/*
 * Holds process-wide static state for the app: exit and service-start flags, the shared AppHelper
 * and DataService, and a TTS resource update value that LoginPage writes. onCreate sets up
 * AppSettings and its config first, then creates the helper, copies the screen width, height and
 * density into AppSettings, and registers a preference listener on AppSettings.preferences. It
 * then creates the DataService and runs AppInitializer last, so both can rely on the settings and
 * screen values already being in place.
 */
package cn.velnovex.edog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.velnovex.helper.AppHelper;
import cn.velnovex.util.AppInitializer;
import cn.velnovex.util.AppSettings;
import cn.velnovex.data_service.DataService;

public class EDogApplication extends Application{

	/**
	 * Kept in a static field so the registered listener stays reachable, since SharedPreferences
	 * keeps its change listeners only through weak references.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	private static boolean killOnExit = false;
	/**
	 * Only ever set to true here; LoginPage.onDestroy kills the process once it is set.
	 */
	private static boolean requestExit = false;                               //退出标志
	public static AppHelper appHelper;
	private static DataService dataService = null;
	public static boolean enabled = true;
	private static int ttsResourceUpdate = 0;
	
	private static int initialFlag = 0;

	public static void setTtsResourceUpdate(int ttsResourceUpdate) {
		EDogApplication.ttsResourceUpdate = ttsResourceUpdate;
	}
	
	public static void setKillOnExit(boolean killOnExit)
	{
		EDogApplication.killOnExit = killOnExit;
	}
	
	public static boolean isKillOnExit()
	{
		return killOnExit;
	}
	
	//服务开启标志
	private static boolean serviceStarted = false;
	
	public static void markServiceStarted() 
	{
		serviceStarted = true;
	}
	
	public static boolean isServiceStarted() 
	{
		return serviceStarted;
	}
	
	//是否已请求退出
	public static boolean isExitRequested()
	{
		return requestExit;
	}
	
	//设置退出标志
	public static void setExitRequested()
	{
		requestExit = true;
	}
	
	public static DataService getDataService()
	{
		return dataService;
	}
	
	public static int getTtsResourceUpdate() {
		return ttsResourceUpdate;
	}
	
	@Override
	public void onCreate(){
		com.umeng.analytics.MobclickAgent.onError(this);
		// AppSettings is initialized before anything else, because later lines write screen values
		// into it and register a listener on AppSettings.preferences.
		AppSettings.init(this);
		AppSettings.loadConfig(this);
		
		appHelper = new AppHelper(this); 

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		AppSettings.screenWidth = wm.getDefaultDisplay().getWidth();
		AppSettings.screenHeight = wm.getDefaultDisplay().getHeight();
		AppSettings.screenDensity = displayMetrics.density; 

		preferenceListener = new AppPreferenceListener(this);
		AppSettings.preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		dataService = new DataService(this);

		// Runs after dataService and the screen metrics are set, so the initializer sees fully
		// prepared settings.
		AppInitializer.init(this);
		super.onCreate();
	}
	
}
