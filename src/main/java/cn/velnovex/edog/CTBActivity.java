/*
 * Base activity for screens that share process-wide state: a lazily built location client, the
 * point processor, the navigation SDK manager and the current-user singleton. While the SDK
 * manager is still null, create and resume load the newest saved user from the users folder, start
 * a handshake, and work out map storage paths before creating the manager. Handshake and user-info
 * replies land in one listener that fills the user singleton. onStop detects whether the app left
 * the foreground, shows a notification and broadcasts when it did, and writes the user to disk on
 * a background thread; onStart undoes the background state. Each instance registers with the
 * shared activity manager so screens can be popped, cleared or the whole app restarted.
 */
package cn.velnovex.edog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.velnovex.edog.maps.commons.AbsNotification;
import cn.velnovex.edog.maps.commons.ApplicationManager;
import cn.velnovex.edog.maps.commons.MapConfigs;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;

import com.autonavi.rtt.PointProcesserUtils;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norveren.android.manager.CTBSDKManager;
import com.norveren.android.maps.model.LatLng;
import com.google.gson.Gson;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.HandShake;
import com.velnovex.net.protocal.model.user.GetUserInfo;
import com.velnovex.net.protocal.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

public class CTBActivity extends FragmentActivity {
	public static final boolean isDebug = false;
	/**
	 * Static, so it outlives single activities; while it stays null, every onCreate and onResume
	 * retries setup through initMemoryObj.
	 */
	public static CTBSDKManager mCTBsdkManager; // 车拓邦 sdk 管理
	private static LocationClient mLocationClient = null;
	/**
	 * app是否在后台标记
	 */
	public static boolean isRunningBackGround = false; // 判断 App 是否运行在后台
	protected int portLayoutId = 0;
	protected int landLayoutId = 0;
	public static AbsNotification notificationUtil;
	public final static int NOTIFICATION_ID = 300; // 后台运行通知 notify_id;
	public static final boolean isOpenDriveRecord = true;
	/**
	 * When true, onStop skips the background handling and the user save; onCreate resets it to
	 * false.
	 */
	private boolean exit;
	private ApplicationManager applicationManager;

	/**
	 * Builds the static client once with GPS on, gcj02 coordinates, address results and a 1000 ms
	 * request interval; later calls return that same client whatever context is passed. The
	 * application context is used so the static client keeps no reference to an activity.
	 */
	public static LocationClient getLocationClient(Context context) {

		if (mLocationClient == null) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("gcj02"); // 设置坐标类型
			option.setAddrType("all"); // 返回的定位结果包含地址信息
			option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
			option.setProdName("autopia");
			mLocationClient = new LocationClient(context.getApplicationContext(), option);
		}
		return mLocationClient;
	}

	// 实时点处理工具
	public static PointProcesserUtils processerUtils;

	// 只监听一个人的回调
	private RespListener resplisterner = new RespListener() {

		// Both user-info and handshake replies arrive here; a handshake sends a user-info request
		// with this same listener, so that reply comes back through the GetUserInfo branch.
		@Override
		public void onSuccess(BaseData baseData) {
			if (baseData instanceof GetUserInfo) {
				GetUserInfo info = (GetUserInfo) baseData;
				setCurrentDataProperties(info);
			} else if (baseData instanceof HandShake) {
				CurrentUserData currentUser = CurrentUserData.getInstance();

				HandShake hs = (HandShake) baseData;

				// A matching stored nickname keeps the saved profile and only marks it logged in;
				// otherwise the identity fields are replaced from the handshake, with the nickname
				// taken from its uname.
				if (!TextUtils.isEmpty(currentUser.nick_name)
						&& currentUser.nick_name.equals(hs.nick_name)) {
					currentUser.isLogin = true;
				} else {
					currentUser.uid = hs.getUid();
					currentUser.has_password = Utils.string2Short(hs.has_password);
					currentUser.experience = Utils.string2Int(hs.experience);
					currentUser.gold = Utils.string2Short(hs.gold);
					currentUser.reg_time = hs.reg_time;
					currentUser.nick_name = hs.uname;
					currentUser.userbind = hs.userbind;
				}

				// 获得版本升级内容
				HandShake.Upgrade upgrade = hs.upgrade;
				// Sent in both branches; the null listener routes the reply back to this listener.
				requestCurrentUserInfo(hs.getUid(), null);
				if (upgrade != null) {
					currentUser.version = upgrade.ver;
					currentUser.constraint = upgrade.constraint;
					currentUser.frequency = upgrade.frequency;
					currentUser.size = upgrade.size;
					currentUser.url = upgrade.url;
					currentUser.des = upgrade.des;
				} else {
					currentUser.version = "";
					currentUser.constraint = "";
					currentUser.frequency = "";
					currentUser.size = "";
					currentUser.url = "";
					currentUser.des = "";
				}
			}
		}

		// Network errors and failures are ignored; the user data keeps whatever it held.
		@Override
		public void onNetError(BaseData baseData) {
		}

		@Override
		public boolean onFailed(BaseData baseData) {
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExit(false);
		if (applicationManager == null) {
			applicationManager = ApplicationManager.getScreenManager();
		}
		// Registration pairs with removeActivity in finish and popActivity in onBackPressed.
		applicationManager.pushActivity(this);
		// Also called from onResume; its null checks make the setup run only until the static SDK
		// manager exists.
		initMemoryObj();
	}

	public boolean isResume;

	@Override
	protected void onResume() {
		isDestory = false;
		isResume = true;
		super.onResume();
		UMengClickAgent.onResume(this);
		initMemoryObj();
	}

	/**
	 * Does not call super, so nothing is written into the bundle and there is no view or fragment
	 * state to restore on re-creation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initMemoryObj() {
		if (processerUtils == null) {
			processerUtils = PointProcesserUtils
					.getInstance(getApplicationContext());
		}

		// The saved user is read first because the handshake needs its uid and authtoken.
		if (mCTBsdkManager == null) {
			readCurrentUser();
			NetManager.getInstance().initHandShake(this,
					CurrentUserData.getInstance().uid,
					CurrentUserData.getInstance().authtoken);

			initCTBNavi();
		}
	}

	@SuppressLint("NewApi")
	public void initCTBNavi() {
		if (processerUtils == null) {
			processerUtils = PointProcesserUtils
					.getInstance(getApplicationContext());
		}

		if (mCTBsdkManager == null) {
			// From KitKat on, the app-specific external directories are fetched and handed to
			// FileCache as candidate storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 针对 sdk 4.4
				getExternalFilesDirs("/norveren/data/core/mapnew/");
				FileCache.getInstance().setPublicDirs(this,
						getExternalFilesDirs(null));
			}
			// With no stored offline path and two or more storage locations, setup stops here and
			// the manager stays null, so the next onCreate or onResume tries again; with fewer,
			// the valid SD card path is stored.
			if (!FileCache.getInstance().hasSetOfflinePath(this)) {
				int size = FileCache.getInstance().getStorageLocationSize();
				if (size >= 2) {
					return;
				} else {
					FileCache.getInstance().setOfflineDirPath(this,
							FileCache.getInstance().getValidSdCardPath());
				}
			}
			// 导航 SDK 回调
			mCTBsdkManager = new CTBSDKManager(this);

			// Falls back to internal storage when no SD card path is found; for example a path of
			// /sdcard gives strCTBMapDir /sdcard/norveren/data/.
			String path = FileCache.getInstance().getValidSdCardPath();
			if (path == null || path.equalsIgnoreCase("")) {
				path = getFilesDir().getAbsolutePath();
			}
			MapConfigs.strCTBMapDir = path + "/norveren/data/";

			String offlinePath = FileCache.getInstance().getOfflineDirPath(
					this);
			// If the stored offline folder has no mapnew directory, the data path is used instead
			// and persisted, unless it is internal storage.
			if (!FileCache.getInstance().isExsitsPath(
					offlinePath + "/norveren/data/core/mapnew/")) {
				offlinePath = path;
				if (!offlinePath.equals(getFilesDir().getAbsolutePath())) {
					FileCache.getInstance().setOfflineDirPath(this,
							offlinePath);
				}
			}
			MapConfigs.OffLineMapDir = offlinePath
					+ "/norveren/data/core/mapnew/";
			// Voice data is cached under the data folder, for example
			// /sdcard/norveren/data/voice/.
			NET.openCache(getApplicationContext(), new File(
					MapConfigs.strCTBMapDir + "voice/"));
			double lattidue = CurrentUserData.getInstance().currentLat;
			double longitude = CurrentUserData.getInstance().currentLng;
			// A zero in either coordinate counts as no saved position, and a fixed default becomes
			// the SDK's starting location.
			if (lattidue == 0 || longitude == 0) {
				lattidue = 39.90889;
				longitude = 116.39743;
			}
			mCTBsdkManager.CreateSDKManager("android_"
					+ Utils.getVersion(this), Utils.getImei(this),
					Utils.getSimSerialNumber(this), Utils.getBRAND(),
					Utils.getMODEL(), MapConfigs.strCTBMapDir,
					MapConfigs.OffLineMapDir, true, new LatLng(lattidue,
							longitude), false);
			// The service choice comes from the innet_route setting, false when unset; automatic
			// locating inside the SDK is turned off.
			mCTBsdkManager.switchService(SettingPreferences.getSettingValue(
					this, "innet_route", false));
			mCTBsdkManager.setAutotLocateEnable(false);
		}
	}

	/**
	 * 当前离线地图存储位置是否需要设置
	 **/

	public boolean isNeedSetOfflineMapPath() {

		// True only when more than one valid storage path exists and none has been chosen yet;
		// initCTBNavi's early return uses the storage location size instead of this list.
		return (FileCache.getInstance().getValidPathList().size() > 1 && !FileCache
				.getInstance().hasSetOfflinePath(this));
	}

	/**
	 * getter 方法
	 * 
	 * */
	public CurrentUserData getCurrentUser() {
		return CurrentUserData.getInstance();
	}

	/**
	 * 用服务器返回的用户信息更新当前用户数据
	 * 
	 * @param userInfo
	 */
	public void setCurrentDataProperties(GetUserInfo userInfo) {
		CurrentUserData currentUser = getCurrentUser();
		// A null userInfo changes nothing; numeric strings go through the Utils converters, and
		// ctask and taskCount both get the task count.
		if (userInfo != null) {
			if (currentUser == null) {
				currentUser = CurrentUserData.getInstance();
			}
			currentUser.asset = Utils.string2Int(userInfo.asset);
			currentUser.bangyou_name = userInfo.bangyou_name;
			currentUser.car_id = Utils.string2Int(userInfo.car_id);
			currentUser.ctask = currentUser.taskCount = Utils.string2Int(userInfo.ctask);
			currentUser.experience = Utils.string2Int(userInfo.experience);
			currentUser.gender = Utils.string2Short(userInfo.gender);
			currentUser.gold = Utils.string2Int(userInfo.gold);
			currentUser.last_login = userInfo.last_login;
			currentUser.nick_name = userInfo.nick_name;
			// A missing or non-numeric cash value throws and is swallowed, leaving vcoin at its
			// previous value.
			try {
				currentUser.vcoin = Integer.valueOf(userInfo.cash);
			} catch (Exception e) {
			}
			GetUserInfo.Point point = userInfo.point;
			// The point count and the extension fields below are written only when present;
			// otherwise earlier values stay.
			if (point != null) {
				currentUser.point = Utils.string2Int(point.eventCounts);
			}
			currentUser.rank = Utils.string2Int(userInfo.rank);
			currentUser.reg_time = userInfo.reg_time;
			currentUser.uid = userInfo.uid;
			currentUser.upic = userInfo.upic;
			currentUser.user_level = Utils.string2Int(userInfo.user_level);
			currentUser.helpCounts = Utils.string2Int(userInfo.support);
			currentUser.mileage = Utils.string2Int(userInfo.mileage);
			// 扩展字段赋值
			GetUserInfo.ExtensionInfo extensionInfo = userInfo.ext;
			if (extensionInfo != null) {
				currentUser.birthday = extensionInfo.birthday;
				currentUser.age = extensionInfo.age;
				currentUser.car_category_id = extensionInfo.car_category_id;
				currentUser.car_category_name = extensionInfo.car_category_name;
				currentUser.car_number = extensionInfo.license_plate;
				currentUser.driving_license = extensionInfo.driving_license;
				currentUser.topic_ids = extensionInfo.topic_ids;
				currentUser.topic_contents = extensionInfo.topic_contents;
				currentUser.dynamic = extensionInfo.dynamic;
				currentUser.portrait_status = extensionInfo.portrait_status;
				currentUser.driving_license_status = extensionInfo.driving_license_status;
				currentUser.nick_name_status = extensionInfo.nick_name_status;
			}
		}
	}

	public boolean isLogin() {
		return (getCurrentUser() == null) ? false : getCurrentUser().isLogin;
	}

	public int getLoginType() {
		// -1 here and in getSnsLoginType stands for no current user.
		return getCurrentUser() == null ? -1 : getCurrentUser().loginType;
	}

	public int getSnsLoginType() {
		return getCurrentUser() == null ? -1 : getCurrentUser().snsLoginType;
	}

	/**
	 * 获得当前登陆的用户的详细信息
	 * 
	 * @param listener
	 *            为null时使用默认回调
	 */
	public void requestCurrentUserInfo(String uid, RespListener listener) {
		GetUserInfo getUserInfo = new GetUserInfo(uid);
		if (listener == null) {
			NetManager.getInstance().requestByTask(getUserInfo, resplisterner);
		} else {
			NetManager.getInstance().requestByTask(getUserInfo, listener);
		}
	}

	/**
	 * 监听当前 activity 的 onPause()
	 */

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
		UMengClickAgent.onPause(this);
	}

	/**
	 * 监听当前 activity 的 onStart()
	 */

	@Override
	protected void onStart() {
		super.onStart();
		// Only the first activity started after the app went to background cancels the
		// notification, runs the hook and clears the flag.
		if (isRunningBackGround) {
			AbsNotification.cancleRunBackGroundNotifaction(this, NOTIFICATION_ID);
			this.onAppRunningAtFront();
			isRunningBackGround = false;
		}
	}
	
	/**
	 * Hooks for subclasses, called on the switch to foreground and to background respectively.
	 */
	protected void onAppRunningAtFront(){
		
	}
	protected void onAppRunningAtBackGround(){
		
	}
	/**
	 * 监听当前 Activity 的 onStop()
	 */

	@Override
	protected void onStop() {
		super.onStop();
		// Runs before the exit check so isRunningBackGround reflects the state right after this
		// stop.
		checkAppBackGround();

		// An activity marked as exiting skips the notification, broadcast and save.
		if (!isExit()) {
			if (isRunningBackGround) {
				
				if(notificationUtil != null){
					notificationUtil.showRunBackGroundNotifaction(this, NOTIFICATION_ID);
				}
				this.onAppRunningAtBackGround();
				// Broadcast only when the app has just gone to background.
				Intent mIntent = new Intent("cn.velnovex.edog.Open");
				sendBroadcast(mIntent);
			}

			// The user is saved on every stop, background or not, on a separate thread so file
			// work stays off the UI thread.
			new Thread() {
				public void run() {
					saveCurrentToDisk();
				};
			}.start();

		}
	}
	public boolean isDestory;
	/**
	 * 关闭当前的 Activity
	 */
	@Override
	protected void onDestroy() {
		isDestory = true;
		super.onDestroy();
		// Cancelled only when a notification helper is set, the same condition under which onStop
		// shows it.
		if(notificationUtil != null){
			AbsNotification.cancleRunBackGroundNotifaction(this, NOTIFICATION_ID);			
		}
	}

	/**
	 * 检查当前也就是否在前台运行
	 */

	@SuppressLint("NewApi")
	private boolean checkAppBackGround() {

		boolean result = false;
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		KeyguardManager keyguardManager = (KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (activityManager != null) {

			// Takes the first running process whose name starts with the package name; the app
			// counts as background if that process is neither foreground nor visible, or if the
			// keyguard is in restricted input mode. With no match the flag is cleared and false
			// returned.
			List<ActivityManager.RunningAppProcessInfo> list = activityManager
					.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> itor = list.iterator();

			while (itor.hasNext()) {
				ActivityManager.RunningAppProcessInfo ti = itor.next();
				String packageName = "cn.velnovex.edog";
				if (ti.processName.startsWith(packageName)) {

					boolean isBackground = !(ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
					boolean isLockedState = keyguardManager
							.inKeyguardRestrictedInputMode();
					if (isBackground || isLockedState) {
						result = true;
						isRunningBackGround = true;
					} else {
						result = false;
						isRunningBackGround = false;
					}
					return result;
				}
			}
			// 未找到本应用进程
			isRunningBackGround = false;
		}
		return result;
	}

	/**
	 * Loads the most recently modified file in the users folder as JSON and passes it to the
	 * singleton's init. With no files, opening the null file throws; like any read or parse
	 * failure it is caught and the singleton is left as it was.
	 */
	protected final void readCurrentUser() {
		BufferedReader in = null;

		File file = new File(getFilesDir(), "users");

		try {
			if (file.exists()) {
				File[] temps = file.listFiles();
				long max = 0;
				File tempFile = null;
				for (int i = 0; i < temps.length; i++) {
					// Strictly greater, so among files with equal timestamps the first one listed
					// wins.
					if (temps[i].lastModified() > max) {
						tempFile = temps[i];
						max = temps[i].lastModified();
					}
				}

				FileInputStream is = new FileInputStream(tempFile);
				in = new BufferedReader(new InputStreamReader(is));
				Gson gson = new Gson();
				CurrentUserData user = gson.fromJson(in,
						CurrentUserData.class);
				CurrentUserData.getInstance().init(user);

				is.close();
			}

		} catch (Exception e) {
			System.out.println("");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					;
				}
				in = null;
			}
		}
	}

	/**
	 * Reads users/<uid> and copies a fixed list of fields into the singleton, leaving unlisted
	 * ones such as birthday, vcoin and taskCount unchanged. Returns true only when the file
	 * existed and was read; an empty or malformed file makes the copy throw and yields false.
	 */
	protected final boolean readCurrentUser(String uid) {
		boolean result = false;
		BufferedReader in = null;

		File dir = new File(getFilesDir(), "users");
		File file = new File(dir, uid);

		try {
			if (file.exists()) {
				FileInputStream is = new FileInputStream(file);
				in = new BufferedReader(new InputStreamReader(is));
				Gson gson = new Gson();
				CurrentUserData user = gson.fromJson(in,
						CurrentUserData.class);

				CurrentUserData currentUser = CurrentUserData.getInstance();

				currentUser.address = user.address;
				currentUser.asset = user.asset;
				currentUser.authtoken = user.authtoken;
				currentUser.bangyou = user.bangyou;
				currentUser.bangyou_name = user.bangyou_name;
				currentUser.car_id = user.car_id;
				currentUser.carResID = user.carResID;
				currentUser.city = user.city;
				currentUser.constraint = user.constraint;
				currentUser.ctask = user.ctask;
				currentUser.currentLat = user.currentLat;
				currentUser.currentLng = user.currentLng;
				currentUser.currentLocType = user.currentLocType;
				currentUser.currentNetType = user.currentNetType;
				currentUser.des = user.des;
				currentUser.direction = user.direction;
				currentUser.experience = user.experience;
				currentUser.firstlogin = user.firstlogin;
				currentUser.frequency = user.frequency;
				currentUser.gender = user.gender;
				currentUser.gold = user.gold;
				currentUser.has_password = user.has_password;
				currentUser.helpCounts = user.helpCounts;
				currentUser.isphone = user.isphone;
				currentUser.last_login = user.last_login;
				currentUser.loginType = user.loginType;
				currentUser.mileage = user.mileage;
				currentUser.naviDestAddress = user.naviDestAddress;
				currentUser.naviDestLat = user.naviDestLat;
				currentUser.naviDestLng = user.naviDestLng;
				currentUser.naviStartAddress = user.naviStartAddress;
				currentUser.naviStartLat = user.naviStartLat;
				currentUser.naviStartLng = user.naviStartLng;
				currentUser.nick_name = user.nick_name;
				currentUser.phoneNum = user.phoneNum;
				currentUser.point = user.point;
				currentUser.raduis = user.raduis;
				currentUser.rank = user.rank;
				currentUser.reg_time = user.reg_time;
				currentUser.size = user.size;
				currentUser.snsLoginType = user.snsLoginType;
				currentUser.speed = user.speed;
				currentUser.uid = user.uid;
				currentUser.upic = user.upic;
				currentUser.url = user.url;
				currentUser.user_level = user.user_level;
				currentUser.userbind = user.userbind;
				currentUser.version = user.version;

				currentUser.unReadCount = user.unReadCount;

				is.close();

				result = true;
			}

		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					;
				}
				in = null;
			}
		}
		return result;
	}

	/**
	 * Writes the whole user singleton as JSON to users/<uid>, recreating the folder if it is
	 * missing or a plain file and deleting any earlier file for this uid. Errors are printed and
	 * the save is dropped.
	 */
	protected final void saveCurrentToDisk() {

		BufferedWriter out = null;
		try {
			File dir = new File(getFilesDir().getAbsolutePath(), "users");

			Utils.deleteFile(dir.getAbsolutePath(), false, true);

			if (!dir.exists()) {
				dir.mkdir();
			} else if (!dir.isDirectory()) {
				dir.delete();
				dir.mkdir();
			}
			// The uid is the file name that readCurrentUser(String) looks up.
			File file = new File(dir, CurrentUserData.getInstance().uid);

			if (file.exists()) {
				file.delete();
			}
			String json = null;
			Gson gson = new Gson();
			json = gson.toJson(CurrentUserData.getInstance());
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			out.write(json);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				out = null;
			}
		}
	}

	public boolean isExit() {
		return exit;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}

	public void popAllActivity() {
		applicationManager.popAllActivity();
	}

	@Override
	public void finish() {
		super.finish();
		// Keeps the shared activity list in step with the back stack, as popActivity does in
		// onBackPressed.
		applicationManager.removeActivity(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		applicationManager.popActivity(this);
	}

	/**
	 * 进程内部App重启
	 */
	public void rebootApplication(Class<? extends Activity> launchClz) {
		// Clears all tracked activities, schedules launchClz about 500 ms later through an alarm,
		// then ends the process; the alarm's pending intent starts the app again in a fresh
		// process.
		applicationManager.popAllActivity();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, launchClz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 500,
				pendingIntent);

		System.exit(0);
	}

	public void deleteOfflineMapCache() {
		final String deletePath = FileCache.getInstance().getDelOfflinePath(
				this);
		// Runs only when a deletion path was recorded; the stored path is cleared as soon as the
		// thread starts, before deletion finishes, so a later call does not repeat it.
		if (!TextUtils.isEmpty(deletePath)) {
			new Thread() {
				public void run() {
					Utils.deleteFile(deletePath
							+ "/norveren/data/mapConfig_downlist", true, true);
					Utils.deleteFile(deletePath
							+ "/norveren/data/core/mapnew/mapConfig_downlist",
							true, true);
					Utils.deleteFile(deletePath
							+ "/norveren/data/mapConfig_updatelist", true,
							true);

					Utils.deleteFile(deletePath
							+ "/norveren/data/core/mapnew/mapConfig_updatelist",
							true, true);
					Utils.deleteFile(deletePath + "/norveren/data/core/mapnew/",
							false, false);
					Utils.deleteFile(deletePath
							+ "/norveren/data/core/mapnew/M2.dat", true, true);
				};

			}.start();

			FileCache.getInstance().setDelOfflinePath(this, "");
		}

	}

	public void deleteOldMapData() {
		final String offlinePath = FileCache.getInstance()
				.getOfflineDirPath(this);
		// Deletes the core/map folder under the current offline path on a background thread.
		new Thread() {
			public void run() {
				Utils.deleteFile(offlinePath + "/norveren/data/core/map/",
						true, true);
			};
		}.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChanged();
	}

	/**
	 * Subclasses override this no-argument version to react to configuration changes.
	 */
	protected void onConfigurationChanged() {

	}
}
