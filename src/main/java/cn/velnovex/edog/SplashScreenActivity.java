/*
 * Startup screen that prepares shared app state before moving on to the main map or the first-run
 * guide. Each create starts a preload thread and a shortcut check thread, re-imports car data when
 * its stored version differs, records install and version counters, registers with the push
 * service and asks BaseService for a handshake. The first launch in a process also builds the
 * splash UI, loads settings into MapConfig and posts a delayed runnable after one second. When
 * opened from a URI containing "autopia", onResume goes straight to the map, carrying the parsed
 * place.
 */
package cn.velnovex.edog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnovex.edog.analytics.PageTracker;
import cn.velnovex.edog.common.LaunchFlags;
import cn.velnovex.edog.database.car.CarDatabase;
import cn.velnovex.edog.maps.common.MapConfig;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.util.AppSettings;
import cn.velnovex.edog.util.DeviceInfo;
import cn.velnovex.edog.util.PathManager;
import cn.velnovex.edog.util.PoiUriParser;
import cn.velnovex.edog.util.prefs.PrefsStore;

import com.baidu.android.pushservice.PushManager;
import com.umeng.common.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始前自动弹出的界面
 */
public class SplashScreenActivity extends Activity {

	private ImageView splashImage;

	private FrameLayout splashContainer;
	private TextView splashTitle;
	private ImageView splashBackground;
	private ImageView specialIcon;
	private String dataString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		new SplashPreloadThread(this).start();
		SharedPreferences mycar = getSharedPreferences("mycar", Context.MODE_PRIVATE);
		// A stored version other than 13, including the default 0 on a fresh install, triggers a
		// full re-import, after which 13 is written so later launches skip it.
		int carVersion = mycar.getInt("myCar_save_version", 0);
		// 车辆数据版本变化时重新导入
		if (carVersion != 13) {
			Log.e("mytest", "inputcar-->" + mycar.getInt("myCar_save_version", 0));
			CarDatabase.importCars(DeviceInfo.getInstance());
			SharedPreferences.Editor editor = mycar.edit();
			editor.putInt("myCar_save_version", 13);
			editor.commit();
		}
		SharedPreferences createshortcut = getSharedPreferences("createshortcut", Context.MODE_PRIVATE);
		boolean isshortcutcreated = createshortcut.getBoolean("isshortcutcreated", false);
		// The stored shortcut flag is read here and handed to the background check thread.
		Thread shortcutThread = new ShortcutCheckThread(this,isshortcutcreated);
		shortcutThread.start();
		
		// On a fresh install the update counter is reset, the install flag and current version are
		// stored and bind_toast_show is set to 3. On later launches only a change of version name
		// resets the counter and stores the new name.
		if (!PrefsStore.getInstance(this).getBoolean("install_type")) {
			PrefsStore.getInstance(this).putInt("update_version_count", 0);
			PrefsStore.getInstance(SplashScreenActivity.this).putBoolean("install_type", true);
			PrefsStore.getInstance(SplashScreenActivity.this).putString("version_number", App.appState.getVersionName());
			PrefsStore.getInstance(SplashScreenActivity.this).putInt("bind_toast_show", 3);
		} else {
			if(!App.appState.getVersionName().equals(PrefsStore.getInstance(SplashScreenActivity.this).getString("version_number"))){
				PrefsStore.getInstance(this).putInt("update_version_count", 0);
				PrefsStore.getInstance(SplashScreenActivity.this).putString("version_number", App.appState.getVersionName());
			}
		}
		
		// The splash UI is built only the first time the app launches in this process. Otherwise
		// setContentView is never called and the view fields stay null, so loadSplashImage below
		// shows no custom image.
		if (!App.isLaunched()) {
			AppSettings.getInstance().init(App.context);
			setContentView(R.layout.activity_splash_screen);
			splashImage = (ImageView) findViewById(R.id.splash_image);
			splashContainer = (FrameLayout) findViewById(R.id.splash_container);
			splashTitle = (TextView) findViewById(R.id.splash_txt);
			splashBackground = (ImageView) findViewById(R.id.splash_background);
			specialIcon = (ImageView) findViewById(R.id.specialIcon);
			if(hasSpecialSplash()){
				specialIcon.setVisibility(View.VISIBLE);
				specialIcon.setImageResource(R.drawable.xf);
			}else{
				specialIcon.setVisibility(View.GONE);
			}
			
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			App.prefs.edit().putInt("used", 1).commit();
			initAppConfig();
			App.appState.initialize();

			// The runnable receives this activity and runs one second after the splash UI is
			// shown.
			new Handler().postDelayed(new SplashDelayRunnable(this), 1000);
		}
		App.setLaunched(true);	
		
		loadSplashImage();
		boolean pushenabled = PushManager.isPushEnabled(getApplicationContext());
		String userid = PreferenceManager.getDefaultSharedPreferences(App.context).getString("user_id", "");
		// Push is marked bound only when it is enabled and a user id is stored. If it is enabled
		// with no user id, it is stopped before being started again; if it is disabled, it is
		// simply started.
		if(pushenabled && !TextUtils.isEmpty(userid)){
			App.appState.pushBound = true;
		}else{
			if(TextUtils.isEmpty(userid) && pushenabled){
				PushManager.stopWork(App.context);
			}
			PushManager.startWork(getApplicationContext(),0,"YOUR_BAIDU_PUSH_API_KEY");
		}
		Intent intent = new Intent(this, BaseService.class);
		intent.putExtra("flag", BaseService.FLAG_DO_HANDSHAKE);
		startService(intent);
	}
	
	/**
	 * Reads the config.json asset as UTF-8 text and passes it to parseSpecialSplash. Any read or
	 * parse error is printed and yields false, so the special icon stays hidden.
	 */
	private boolean hasSpecialSplash() {
		String jsonStr = null;
		StringBuffer sb = new StringBuffer();
		try {
			InputStream inputStream = getResources().getAssets().open("config.json");
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String str = "";
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}
			inputStream.close();
			jsonStr = new String(sb.toString());
			return parseSpecialSplash(new JSONObject(jsonStr));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true only when config.special_splash exists and is true; a missing key, a missing
	 * config object or a non-boolean value gives false.
	 */
	private boolean parseSpecialSplash(JSONObject json){
		if (json.has("config")) {
			try {
				JSONObject configJson = json.getJSONObject("config");
				if (configJson.has("special_splash")) {
					return configJson.getBoolean("special_splash");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppSettings.getInstance().onPause(this);
		PageTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
		
		Intent intent = getIntent();
		dataString= intent.getDataString();
		// A URI launch containing "autopia" skips the normal flow and opens the map at once; true
		// keeps openNextScreen away from the first-run guide.
		if(dataString!=null&&dataString.contains("autopia")){
			LaunchFlags.launchedByUri = true;
			openNextScreen(true);
		}
	}

	/**
	 * 
	 * 加载起始图片
	 * 
	 */

	private void loadSplashImage() {
		SharedPreferences preferences = getSharedPreferences("splash", Context.MODE_PRIVATE);
		// Stored start and end times are in seconds and are multiplied by 1000 to compare with
		// currentTimeMillis; a stored start of 1000 becomes 1,000,000 ms. With the default 0 the
		// window never opens.
		long start_time = preferences.getLong("splash_start_time", 0)*1000;
		long end_time = preferences.getLong("splash_end_time", 0)*1000;
		long systemtime = System.currentTimeMillis();
		String bgColor = preferences.getString("splash_color", "#36be66");
		String txtColor = preferences.getString("splash_txt_color", "#ffffff");
		
		if (start_time < systemtime && systemtime < end_time) {
			Bitmap bitmap = BitmapFactory.decodeFile(PathManager.getInstance().rootPath + "splash_1");
			// The image is applied only when the file decodes and the splash views exist, which
			// they do only when the splash layout was inflated during this create.
			if (bitmap != null && splashBackground != null) {
				splashBackground.setVisibility(View.VISIBLE);
				splashBackground.setImageBitmap(bitmap);
				splashBackground.setBackgroundColor(Color.parseColor(bgColor));
				splashTitle.setTextColor(Color.parseColor(txtColor));
			} 
		}
	}


	
	private void openNextScreen(Boolean special) {
		Intent intent;
		// The guide is chosen only on a first run without a URI launch, and the first-run flag is
		// cleared right away so the guide is not shown again.
		if (App.isFirstRun() && !special) {
			intent = new Intent(this, GuideViewActivity.class);
			App.prefs.edit().putBoolean("first",false).commit();
		} else {
			intent = new Intent(this, MapMainActivity.class);
		}
		
		attachPoiExtra(intent);
		
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void attachPoiExtra(Intent intent) {
		Intent splashIntent = getIntent();
		String dataString = splashIntent.getDataString();
		
		// For "autopia" URIs the action is set to "splash_jump" and the POI parsed from the full
		// URI rides along as the "poiObject" extra; PoiUriParser is marked inactive after parsing.
		if(dataString!=null&&dataString.contains("autopia")){
			
			intent.setAction("splash_jump");
			
			Uri uri = splashIntent.getData();
			if (uri != null) {
				PoiObject poi = PoiUriParser.parse(uri.toString());
				PoiUriParser.setActive(false);
				intent.putExtra("poiObject",poi);
			}
			
			
		}

		
	}

	
	/**
	 * Copies the saved alert switches into static MapConfig fields that other code reads. View
	 * mode 0 gives a flat map with tilt 0; any other mode gives -30.
	 */
	private static void initAppConfig(){
		PathManager.getInstance().ensureDirs();
	
		MapConfig.cameraAlert=AppSettings.getInstance().getCameraAlert();
		MapConfig.speedAlert=AppSettings.getInstance().getSpeedAlert();
		MapConfig.safetyAlert=AppSettings.getInstance().getSafetyAlert();
		MapConfig.trafficAlert=AppSettings.getInstance().getTrafficAlert();
		MapConfig.voiceAlert=AppSettings.getInstance().getVoiceAlert();
		MapConfig.eventAlert=AppSettings.getInstance().getEventAlert();
		
		switch(AppSettings.getInstance().getViewMode()){
			case 0:
				MapConfig.tiltAngle=0;
				break;
			default:
				MapConfig.tiltAngle=-30;
				break;
		}
	}

	@Override
	public void onBackPressed() {

	}

	/**
	 * 添加快捷图标
	 */
	final void createShortcut() {
		// Launcher broadcast that installs a home-screen shortcut; "duplicate" false asks the
		// launcher not to add a second one with the same name.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name_shortcut));
		shortcut.putExtra("duplicate", false);

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, null);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		String packageName = getPackageName();
		// The shortcut targets this activity by its fully qualified class name, built from the
		// package name and the local class name.
		String className = packageName + "." + this.getLocalClassName();
		shortcutIntent.setComponent(new ComponentName(packageName, className));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		Intent.ShortcutIconResource iconRef = Intent.ShortcutIconResource.fromContext(this,R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRef);
		//创建过后mark下
		markShortcutCreated();
		sendBroadcast(shortcut);
	}

	/**
	 * 判断是否已经有图标了
	 */
	final boolean hasShortcut() {
		boolean result = false;
		ContentResolver cr = getContentResolver();
		// Queries the launcher's favorites provider for an entry titled with the shortcut name; a
		// null cursor, such as from a launcher without this provider, counts as no shortcut.
		Uri uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		Cursor c = cr.query(uri, new String[] { "title", "iconResource" }, "title=?", new String[] { getString(R.string.app_name_shortcut) }, null);
		
		if (c != null && c.getCount() > 0) 
		{
			result = true;
		} 
		
		// Finding an existing shortcut also stores the created flag, so later launches can skip
		// the check.
		if (result)
		{
			//检测到已经存在 把创建标志置为true
			markShortcutCreated();
		}
		
		if (c != null)
			c.close();
		
		return result;
	}
	
	private void markShortcutCreated()
	{
		SharedPreferences creatHotcutSharedPreferences = getSharedPreferences("createshortcut", Context.MODE_PRIVATE);
		SharedPreferences.Editor creatHotcutSharedPreferencesEdit = creatHotcutSharedPreferences.edit();
		creatHotcutSharedPreferencesEdit.putBoolean("isshortcutcreated", true);
		creatHotcutSharedPreferencesEdit.commit();
	}
}
