/*
 * Startup screen: onCreate does one-time setup (launch count, volume, device fields, event tables,
 * background loading), sends a handshake and schedules goHome after 1500 ms. The handshake reply
 * arrives in onSuccess, which fills the shared current-user data, starts the dynamic-config and
 * menu requests, caches the promo splash and posts HANDSHAKE_SUCC so handleMessage can show it on
 * the main thread. goHome picks the next screen, the storage chooser, the guide or the main map,
 * and finishes this one. Tapping a promo image that carries a url cancels the timer and opens the
 * map with that url.
 */
package com.norveren.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cydelor.group.sharelogin.model.AccountUtil;
import cydelor.group.utils.Config;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.maps.rule.MapRule;
import cn.velnovex.edog.net.NET;
import cn.velnovex.edog.tools.SettingPreferences;
import cn.sharesdk.framework.ShareSDK;

import com.autonavi.rtt.PointProcesserUtils;
import com.baidu.android.pushservice.PushManager;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.ChoiceStorageActivity;
import com.norveren.app.table.EventTypeRawData;
import com.norveren.app.utils.AutopiaPreferences;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnovex.app.file.CarUtils;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.carinfo.CarDBM;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.HandShake;
import com.velnovex.net.protocal.model.config.ActiveConfig;
import com.velnovex.net.protocal.model.config.ConfigResult;
import com.velnovex.net.protocal.model.config.DynamicConfig;
import com.velnovex.net.protocal.model.config.EdogConfig;
import com.velnovex.net.protocal.model.config.HomeMenuUriConfig;
import com.velnovex.net.protocal.model.config.HomeScreenActiveConfig;
import com.velnovex.net.protocal.model.config.PlatConfig;
import com.velnovex.net.protocal.utils.Utils;

import java.io.IOException;

import org.OpenUDID.OpenUDID_manager;

/**
 * Acts as its own handshake listener, handler callback and click listener, so the handshake reply,
 * the timer and user taps all end in goHome or setSpecialSplash on this instance.
 */
public class SplashScreenActivity extends CTBActivity implements RespListener, Handler.Callback, View.OnClickListener {
    /**
     * Launcher broadcast action that addShortcut sends to ask for a home-screen icon.
     */
    private static final String SHORTCUTINTENT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Only read in goHome on first launch; when true, the guide screen is opened instead of
     * getNextIntent's target.
     */
    private boolean gotoGuide = false;

    /**
     * Message code sent by onSuccess and matched in handleMessage; the message carries the
     * HandShake as obj.
     */
    private static final int HANDSHAKE_SUCC = 1;

    private View rl_splash;
    private ImageView iv_special_splash;
    private TextView tv_splash_copyright;
    private Button btn_splash_skip;

    /**
     * Bound to the main looper, so the timed goHome(false) runs on the UI thread; onClick removes
     * it before navigating so the two paths can't both start an activity. This activity is its
     * callback, so handleMessage gets HANDSHAKE_SUCC.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Posted 1500 ms after onCreate; navigates with isWeb false, so no "start_web" extra is added.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            goHome(false);
        }
    };

	/**
	 * Set by goHome just before starting the next activity; handleMessage checks it so a late
	 * handshake reply doesn't touch views of a screen that is finishing.
	 */
	private boolean isDestory = false;
	
	/**
	 * Filled only after a promo image loads and its is_url equals "1"; onClick navigates only when
	 * it is non-empty, and getNextIntent passes it on as "start_web".
	 */
	private String url = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        
        //打开锁屏
        if (SettingPreferences.getSettingValue(SplashScreenActivity.this,
				"lock_screen", true)) {
        	CTBApplication.getInstance().screenOpen();
		}
        
        //初始化OpenUDID
        OpenUDID_manager.initOpenUUID(this);
       
        // 记录启动次数
        int launch_count = AutopiaPreferences.getLaunchCount(this, 0);
        // Stored count goes up by one each start; goHome overwrites it with 1 on a first launch.
        launch_count++;
        AutopiaPreferences.setLaunchCount(this, launch_count);

        readCurrentUser();

        initAudioManagerService();

        // 创建所有目录
        FileCache.getInstance().makeDirs();

        // Fills the device fields of the current user before the handshake is set up below.
        obtainTelephoneInfo();

        // If either credential is missing, both are blanked, so the handshake never gets a uid
        // without a token or the reverse.
        if (TextUtils.isEmpty(getCurrentUser().uid) || TextUtils.isEmpty(getCurrentUser().authtoken)) {
            getCurrentUser().uid = "";
            getCurrentUser().authtoken = "";
        }
        // This activity is passed as listener, so the reply comes back through onSuccess, onFailed
        // or onNetError.
        NetManager.getInstance().initHandShake(this, this.getCurrentUser().uid, this.getCurrentUser().authtoken);
        reqHandshake();

        // Views are bound here, before the cached splash is shown at the end of onCreate;
        // handleMessage runs on the main looper and so can't run before onCreate returns.
        setUpRootView();

        EventTypeRawData data = new EventTypeRawData(this);
        EventPointType.initEventTypeRawData(data.eventTypeRawData);
        EventPointType.initOverSpeedRawData(data.overSpeedRawData);
        EventPointType.initTipsRawData(data.tipsRawData);
        EventPointType.initFacilityRawData(data.facilityRawData);

        init();

        // The inherited field is only filled when still null, so a later start reuses the existing
        // instance.
        if(processerUtils==null)
        	processerUtils = PointProcesserUtils.getInstance(getApplicationContext());
		
        
        // MapRule is built on a separate thread so its loading doesn't hold up onCreate and the
        // 1500 ms timer.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 初始化MapRule
                MapRule.getInstance(SplashScreenActivity.this);
            }
        }).start();

        initCTBNavi();
        // 设置你申请的应用appid
        SpeechUtility.createUtility(SplashScreenActivity.this, "appid=" + "YOUR_IFLYTEK_APP_ID");
        
        deleteOfflineMapCache();
        deleteOldMapData();
        // onClick removes this runnable when a promo image with a url is tapped; the skip button
        // leaves it running.
        handler.postDelayed(runnable, 1500);
        
        // Shows the splash cached by an earlier handshake; onSuccess stores the new one through
        // setSplashData and shows it through HANDSHAKE_SUCC while this screen is still up.
        String json_splash = SettingPreferences.getSetStringValue(this, "splash_activity_data");
        if (json_splash != null && !TextUtils.equals(json_splash, "")) {
			HandShake.Splash splash = new Gson().fromJson(json_splash, HandShake.Splash.class);
			setSpecialSplash(splash);
		}
    }

    /**
     * Raises the music stream to three quarters of its maximum and never lowers it; with max 15,
     * 15*3/4 gives 11 by integer division, so a volume of 8 becomes 11 and 13 is left as is.
     */
    private void initAudioManagerService() {
        AudioManager mAudioManager = (AudioManager) getApplication().getSystemService(AUDIO_SERVICE);
        int maxSound = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int tmpSound = maxSound * 3 / 4;
        int currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentSound < tmpSound) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tmpSound, 0);
        }

    }

    private void setUpRootView() {
        rl_splash = findViewById(R.id.rl_splash);
        iv_special_splash = (ImageView) findViewById(R.id.iv_special_splash);
        tv_splash_copyright = (TextView) findViewById(R.id.tv_splash_copyright);
        btn_splash_skip = (Button) findViewById(R.id.btn_splash_skip);
        Config config = Config.getConfig(this);
        if (config != null) {
			// The privileged background is used only when a config exists, no special splash is
			// set and privilege is on.
			if (!config.special_splash && config.privilege) {
				rl_splash.setBackgroundResource(cydelor.group.R.drawable.splash_bg_360_privilege);
			}
		}
        // addShortcut sets this flag before broadcasting, so the shortcut request is sent only
        // once per install.
        if (!SettingPreferences.getSettingValue(this, "shortcut_exit", false)) {
        	addShortcut();
		}
        
        iv_special_splash.setOnClickListener(this);
        btn_splash_skip.setOnClickListener(this);
    }

    private void init() {
    	ShareSDK.initSDK(getApplicationContext());

        // Default image loader setup; it must be done before getDynamicConfig preloads images
        // through ImageLoader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // 设置UA
        NET.setUserAgent(getUserAgent());
        // 初始化数据库
        DataBaseHelper.setContext(getApplicationContext());
		//新开启线程加载数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// A failed icon copy is only printed; the car list is still added to the database
				// afterwards.
				try {
					CarUtils.copyCarIconToSD(SplashScreenActivity.this);
				} catch (IOException e) {
					e.printStackTrace();
				}
				CarDBM carDBM = DataBaseHelper.getInstance(SplashScreenActivity.this).getCarDBManager();
				carDBM.addList(CarUtils.getAllCar(SplashScreenActivity.this));
			}
		}).start();
    }

    /**
     * Builds six fields joined by ";" with no trailing separator, as
     * "Android_autopia_<version>;<imei>;<imsi>;<brand>;<model>;<sdk>".
     */
    private String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android_autopia_").append(Utils.getVersion(getApplicationContext())).append(";");
        sb.append(Utils.getImei(getApplicationContext())).append(";");
        sb.append(Utils.getImsi(getApplicationContext())).append(";");
        sb.append(Utils.getBRAND()).append(";");
        sb.append(Utils.getMODEL()).append(";");
        sb.append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

    private void obtainTelephoneInfo() {

        TelephonyManager mTelephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        // Each null device value is stored as "", so these four fields are never null after this
        // method.
        if (mTelephonyManager.getDeviceId() != null) {
            getCurrentUser().strImeiOrMac = mTelephonyManager.getDeviceId();
        } else {
            getCurrentUser().strImeiOrMac = "";
        }

        if (mTelephonyManager.getSimSerialNumber() != null) {
            getCurrentUser().strImsiOrMD5 = mTelephonyManager.getSimSerialNumber();
        } else {
            getCurrentUser().strImsiOrMD5 = "";
        }

        if (Build.BRAND != null) {
            getCurrentUser().strDeviceName = Build.BRAND;
        } else {
            getCurrentUser().strDeviceName = "";
        }

        if (Build.MODEL != null) {
            getCurrentUser().strDeviceType = Build.MODEL;
        } else {
            getCurrentUser().strDeviceType = "";
        }
    }

    /**
     * 添加快捷方式
     */
    private void addShortcut() {
        Intent shortCutIntent = new Intent(SHORTCUTINTENT);

        String name = getString(R.string.app_name);

        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The "duplicate" extra set to false asks the launcher not to add a second icon of the
        // same name.
        shortCutIntent.putExtra("duplicate", false);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // The shortcut starts this splash screen again, so launches from it pass through the same
        // startup and handshake.
        launchIntent.setClass(this, SplashScreenActivity.class);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        SettingPreferences.setSettingValue(this, "shortcut_exit", true);
        sendBroadcast(shortCutIntent);
    }
    
	@Override
	public void onSuccess(BaseData data) {

		// Only HandShake replies are handled; other BaseData types are ignored.
		if (data instanceof HandShake) {
			CurrentUserData currentUser = CurrentUserData.getInstance();
			HandShake handshake = (HandShake) data;
			// Any status other than "1", including null or empty, is treated as not logged in:
			// stored properties and bind info are cleared and the user fields are refilled from
			// the handshake.
			if (TextUtils.isEmpty(handshake.hs_status) || !handshake.hs_status.equals("1")) {
				getCurrentUser().clearAllProperties();
				AccountUtil.getInstance().clearBindInfo(SplashScreenActivity.this);
				// Switches from CurrentUserData.getInstance() to getCurrentUser(), so the fields
				// below are written on the object that was just cleared.
				currentUser = getCurrentUser();
				currentUser.isLogin = false;
				if (TextUtils.isEmpty(handshake.nick_name)) {
					currentUser.authtoken = "";
				}
				currentUser.uid = handshake.getUid();
				currentUser.has_password = Utils.string2Short(handshake.has_password);
				currentUser.experience = Utils.string2Int(handshake.experience);// 用户经验
				currentUser.gold = Utils.string2Short(handshake.gold);
				currentUser.reg_time = handshake.reg_time;

				currentUser.nick_name = handshake.uname;
				currentUser.userbind = handshake.userbind;
			} else {
				currentUser.isLogin = true;
			}

			HandShake.OrBitCfg orbit_cfg = handshake.orbit_cfg;
			if (orbit_cfg != null) {
				// The three values are parsed in order and a failure is swallowed, so with
				// gps_interval "10" and upload_interval "x" only gps_interval becomes 10 and the
				// other two keep their old values.
				try {
					currentUser.gps_interval = Integer.valueOf(handshake.orbit_cfg.gps_interval);
					currentUser.upload_interval = Integer.valueOf(handshake.orbit_cfg.upload_interval);
					currentUser.is_uid = Integer.valueOf(handshake.orbit_cfg.is_uid);
				} catch (Exception e) {
				}

			} else {
				// Without an orbit config the defaults are 5, 5 and 0.
				currentUser.gps_interval = 5;
				currentUser.upload_interval = 5;
				currentUser.is_uid = 0;
			}
			HandShake.Upgrade upgrade = handshake.upgrade;
			if (upgrade != null) {
				currentUser.version = upgrade.ver;
				currentUser.constraint = upgrade.constraint;
				currentUser.frequency = upgrade.frequency;
				currentUser.size = upgrade.size;
				currentUser.url = upgrade.url;
				currentUser.des = upgrade.des;
			} else {
				// Without upgrade data every upgrade field is set to "" rather than left from an
				// earlier reply.
				currentUser.version = "";
				currentUser.constraint = "";
				currentUser.frequency = "";
				currentUser.size = "";
				currentUser.url = "";
				currentUser.des = "";
			}
			
			requestCurrentUserInfo(handshake.getUid(), null);
			getDynamicConfig();
			setSplashData(handshake.splash);
			// Views are only touched in handleMessage, which runs on the main looper;
			// setSplashData has already cached the splash for the next start.
			handler.obtainMessage(HANDSHAKE_SUCC, handshake).sendToTarget();
			String mPushApiKey = "YOUR_BAIDU_PUSH_API_KEY";
			PushManager.startWork(getApplicationContext(), 0, mPushApiKey);
			CTBApplication.getInstance().getIMSig();
		}
	}

	/**
	 * 缓存开屏画面数据
	 * @param splash
	 */
	private void setSplashData(HandShake.Splash splash) {
		// A null splash leaves the earlier cached JSON in place, so onCreate keeps showing it on
		// later starts.
		if (splash != null) {
			Gson gson = new Gson();
			String splash_json = gson.toJson(splash);
			SettingPreferences.setSettingValue(SplashScreenActivity.this, "splash_activity_data", splash_json);
		}
	}
    
    /**
     * 动态配置
     */
    private void getDynamicConfig(){
    	String configVer = AutopiaPreferences.getConfigVersion(this);
		// The request carries the stored config version as a string.
		DynamicConfig request = new  DynamicConfig(configVer+"");
		
		NetManager.getInstance().requestByTask(request, new RespListener() {
			
			@Override
			public void onSuccess(BaseData data) {
				if (data instanceof DynamicConfig) {
					DynamicConfig dc = (DynamicConfig) data;
					ConfigResult configResult = dc.config;
					// Without an android platform config nothing is compared or cached, and
					// "dynamic_config" keeps its earlier value.
					if (configResult==null || configResult.android==null) {
						return ;
					}
					Gson gson = new Gson();
					try {
						String localConfig = AutopiaPreferences.getValue(SplashScreenActivity.this,"dynamic_config","");   
						// On the first run the cache is "", for which Gson returns null; the next
						// line then throws and the catch below only stores the new active id,
						// without resetting the show count.
						ConfigResult cacheConfig = gson.fromJson(localConfig, ConfigResult.class);
						HomeScreenActiveConfig phsa_cache = cacheConfig.android.homeScreenActive;
						HomeScreenActiveConfig phsa_dynamic = configResult.android.homeScreenActive;
						
						String cacheActiveId = AutopiaPreferences.getValue(SplashScreenActivity.this,"active_id","");
						String dynamicActiveId = phsa_dynamic.id;
						// A new active id restarts the activity display: the show count goes to 0
						// and is_show_ugc to false.
						if (!cacheActiveId.equals(dynamicActiveId)) {
							//需要更新的信息
							AutopiaPreferences.setValue(getApplicationContext(),"active_id",dynamicActiveId);
							//更新
							AutopiaPreferences.setValue(SplashScreenActivity.this, "active_show_count", 0);
							AutopiaPreferences.setValue(SplashScreenActivity.this, "is_show_ugc",false);
						}
						
						String cacheStartDate = phsa_cache.startDate;
						String cacheEndDate = phsa_cache.endDate;
						
						String dynamicStartDate = phsa_dynamic.startDate;
						String dynamicEndDate = phsa_dynamic.endDate;
						
						// A changed start or end date resets the same two values, even when the id
						// is unchanged.
						if (!cacheStartDate.equals(dynamicStartDate)||!cacheEndDate.equals(dynamicEndDate)) {
							AutopiaPreferences.setValue(SplashScreenActivity.this, "active_show_count", 0);
							AutopiaPreferences.setValue(SplashScreenActivity.this, "is_show_ugc",false);
						}
					}catch (Exception e) {
						PlatConfig androidPlat = configResult.android;
						if (androidPlat!=null) {
							HomeScreenActiveConfig phsa_dynamic = androidPlat.homeScreenActive;
							if(phsa_dynamic != null) {
								String dynamicActiveId = configResult.android.homeScreenActive.id;
								AutopiaPreferences.setValue(getApplicationContext(),"active_id",dynamicActiveId);
							}
						}						
					}
					
					DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(cydelor.group.R.drawable.dialog_mission_award_tips_bg).showImageOnFail(cydelor.group.R.drawable.dialog_mission_award_tips_bg).resetViewBeforeLoading(true).cacheOnDisc(true)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					
					// The flag is computed before the image calls, so it is kept even if the
					// active config or one of its pictures is missing; newYearActive 1 gives true,
					// any other value false.
					boolean isNewYearActive = true;
					try {
						PlatConfig androidPlat = configResult.android;
						if (androidPlat.newYearActive == 1)
							isNewYearActive = true;
						else
							isNewYearActive = false;
						
						ActiveConfig activeConfig = androidPlat.activeConfig;
						//下载图片
						ImageLoader.getInstance().loadImage(activeConfig.gift.pic, imageOptions, null);
						ImageLoader.getInstance().loadImage(activeConfig.result.pic, imageOptions, null);
						ImageLoader.getInstance().loadImage(activeConfig.promptPage.pic, imageOptions, null);
						
					} catch (Exception e) {
					}
					
					try {
						EdogConfig eg = configResult.android.dianzigou_Introduction;
						ImageLoader.getInstance().loadImage(eg.active_img, imageOptions, null);
					} catch (Exception e) {
					}
					SettingPreferences.setSettingValue(SplashScreenActivity.this, "newyear_task", isNewYearActive);
					// The new config becomes the cache that the next reply is compared with.
					AutopiaPreferences.setValue(SplashScreenActivity.this,"dynamic_config",gson.toJson(configResult));
				}
			}
			
			@Override
			public boolean onFailed(BaseData data) {
				
				return false;
			}
			
			@Override
			public void onNetError(BaseData data) {
				
			}
		});
		
		String uid = getCurrentUser().uid;
		// An empty uid is replaced with a fixed value so the menu request always carries one.
		if (TextUtils.isEmpty(uid)) {
			uid ="123";
		}
		
		HomeMenuUriConfig menuUriConfig = new HomeMenuUriConfig(uid+"");
		NetManager.getInstance().requestByTask(menuUriConfig, new RespListener() {
			
			@Override
			public void onSuccess(BaseData data) {
				// The reply is stored on the shared current user as HomeMenuUriConfig.
				getCurrentUser().menuUriConfig = (HomeMenuUriConfig)data;
			}
			
			@Override
			public boolean onFailed(BaseData data) {
				
				return false;
			}
			
			@Override
			public void onNetError(BaseData data) {
			}
		});
    }

    /**
     * network error maybe sending a request message again
     */
    @Override
    public void onNetError(BaseData req) {
        // Only a failed handshake is retried, 5 s later; each new network error schedules another
        // try, so retries go on until a reply arrives. The no-argument Handler binds to the looper
        // of the thread that delivers the error.
        if (req instanceof HandShake) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("hs", "net err and handshake");
                    reqHandshake();
                }
            }, 5000);
        }
    }

    private void reqHandshake() {
        NetManager.getInstance().handShake(this);
    }

    @Override
    public boolean onFailed(BaseData data) {
        // Returning false is the whole handling of a failed reply; no retry is made here.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // A late reply after goHome has run is ignored, and so is a message without a HandShake.
        if (msg.what == HANDSHAKE_SUCC && !isDestory) {
			HandShake hand = (HandShake) msg.obj;
			if (null != hand) {
				setSpecialSplash(hand.splash);
			}
		}
        return false;
    }

    private void goHome(boolean isWeb) {
    	Intent intent = null;
    	// On first launch the version is stored under "first_lunch" and the launch count, update
    	// count and evaluate flag are reset before moving on.
    	if (SettingPreferences.isFristLunch(this)) {
            if (gotoGuide) {
                intent = new Intent(this, GuideViewActivity.class);
            } else {
            	intent = getNextIntent(isWeb);
            }
            SettingPreferences.setSettingValue(this, "first_lunch", (Utils.getVersion(this)));
            AutopiaPreferences.setLaunchCount(this, 1);
            AutopiaPreferences.setValue(this, "update_count", 0);
            AutopiaPreferences.setValue(this,"is_evaluate", false);
        }else{
            intent = getNextIntent(isWeb);
        }
    	// isDestory is set before the activity starts so a pending HANDSHAKE_SUCC won't change
    	// this screen's views.
    	if (intent != null) {
    		isDestory = true;
    		startActivity(intent);
    		finish();
		}
    }

	private Intent getNextIntent(boolean isWeb) {
		Intent intent = null;
		// When the offline map path must be chosen, the storage screen takes priority and no url
		// or launch data is forwarded.
		boolean needSetMapPath = isNeedSetOfflineMapPath();
		if(needSetMapPath){
			intent = new Intent(SplashScreenActivity.this,ChoiceStorageActivity.class);
			
			//标记是否为拔插sd卡，重新设置离线保存路径
			intent.putExtra("reboot", false);
		}else{
			intent = new Intent(SplashScreenActivity.this,MapMainActivity.class);
			String act = getIntent().getAction();
			// Extras and data of the launch intent are copied to the map screen only when the
			// launch intent has an action.
			if(act!=null){
				intent.putExtra("action", act);
				Bundle extra = getIntent().getExtras();
				if(extra!=null)
					intent.putExtras(extra);
				Uri data = getIntent().getData();
				if(data!=null)
					intent.setData(data);
			}			
			if (isWeb) {
				intent.putExtra("start_web", url);
			}
		}
		return intent;
	}

    //设置开屏界面图片
    private void setSpecialSplash(final HandShake.Splash splash) {
        long splash_start, splash_end;
    	if (splash != null) {
            try {
                // Start and end times are read as seconds and turned into milliseconds, so "1000"
                // becomes 1000000 ms; the splash shows only strictly inside that window.
                splash_start = Long.parseLong(splash.splash_start_time);
                splash_start = splash_start * 1000;
                splash_end = Long.parseLong(splash.splash_end_time);
                splash_end = splash_end * 1000;
                final long now_tiem = System.currentTimeMillis();
                String backgroud_color = splash.big_splash;
                String text_color = splash.font_color;
                String bg = splash.splash;
                if (splash_start < now_tiem && now_tiem < splash_end) {
                    iv_special_splash.setVisibility(View.VISIBLE);
                    // The skip button and the url are set only after the image has loaded, and on
                    // the UI thread, so a tap before loading does nothing.
                    cydelor.group.utils.Utils.LoadImageByName(iv_special_splash, bg, new cydelor.group.utils.Utils.LoadingImageCompleteListener() {
                        @Override
                        public void imageLoadCompleted() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                	btn_splash_skip.setVisibility(View.VISIBLE);
                                	if(TextUtils.equals(splash.is_url, "1")){
                                		url = splash.url;
                                	}
                                }
                            });
                        }
                    });
                    iv_special_splash.setBackgroundColor(Color.parseColor(backgroud_color));
                    tv_splash_copyright.setTextColor(Color.parseColor(text_color));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 启动页禁用返回键
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_special_splash:
			if (url != null && !TextUtils.equals(url, "")) {
				// The timer is removed first so the pending goHome(false) can't start a second
				// activity.
				handler.removeCallbacks(runnable);
				goHome(true);
			}
			break;
		case R.id.btn_splash_skip:
			// Skip only hides the promo; the 1500 ms timer still performs the navigation.
			iv_special_splash.setVisibility(View.GONE);
			btn_splash_skip.setVisibility(View.GONE);
			break;
		}
	}
}
