/*
 * Application subclass that keeps a static reference to itself, sets up the map, image-loader and
 * network SDKs and the event-type tables at process start, and handles IM sign-in and a screen
 * wake lock. getIMSig requests a signature for the current uid, stores uid and sig in Constant,
 * then logs in to the IM SDK and records the outcome in loginIm. A network error re-posts
 * sigRunnable on the main looper after 5 s, so retries repeat until another outcome occurs or the
 * uid becomes empty. screenOpen and screenClose share one reference-counted wake lock created in
 * onCreate.
 */
package com.norveren.app;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import cn.velnovex.edog.maps.model.EventPointType;
import cn.velnovex.edog.net.NET;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.norveren.app.group.Constant;
import com.norveren.app.table.EventTypeRawData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.chatgroup.GetIMSig;
import com.velnovex.net.protocal.utils.Utils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.OpenUDID.OpenUDID_manager;

public class CTBApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until the process has created the
	 * Application.
	 */
	private static CTBApplication application;
	public static final String TAG = CTBApplication.class.getSimpleName();
	
	private int count;
	/**
	 * Defaults to false and is written only from the IM callbacks, so it stays false while a
	 * request is pending.
	 */
	private boolean loginIm;
	/**
	 * Null until onCreate builds it; both screen methods check for null.
	 */
	private PowerManager.WakeLock m_wklk;

	public boolean isLoginIm() {
		return loginIm;
	}

	/**
	 * Posted by onNetError to call getIMSig again, which forms the 5-second retry loop.
	 */
	Runnable sigRunnable = new Runnable() {
		public void run() {
			getIMSig();
		}
	};

	public static CTBApplication getInstance() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so getInstance is non-null for the rest of onCreate.
		application = this;
		
		FrontiaApplication.initFrontiaApplication(this);
		
		initEventTypeRawData();
			
		SDKInitializer.initialize(getApplicationContext()); //baidu map
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext())); //universal-image-loader
		NET.setUserAgent(getUserAgent()); // 网络请求头部参数初始化
		OpenUDID_manager.initOpenUUID(getApplicationContext()); // 生成设备的唯一标识 	
				
		m_wklk = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ctb");
		// With reference counting, the screen stays lit until each acquire has been matched by a
		// release.
		m_wklk.setReferenceCounted(true);
	}
	
	
	/**
	 * Asks the IM server for the current user's signature, then signs in to IM with it. A network
	 * error tries again 5 s later; loginIm tells whether the sign-in succeeded.
	 */
	public void getIMSig() {
		// Read once and captured, so the stored Constant.uid, the signature and the login
		// identifier all use the same uid even if the current user changes before the response
		// arrives.
		final String uid = CurrentUserData.getInstance().uid;
		// With no uid there is no request and no retry, and loginIm keeps its previous value.
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		NetManager.getInstance().requestByTask(new GetIMSig(uid), new RespListener() {

			@Override
			public void onSuccess(BaseData data) {
				// Constant is filled before the IM login starts, so uid and sig are set even when
				// that login later fails.
				Constant.uid = uid;
				Constant.sig = ((GetIMSig) data).sig;
				TIMUser user = new TIMUser();
				user.setAccountType(String.valueOf(Constant.ACCOUNT_TYPE));
				user.setAppIdAt3rd(String.valueOf(Constant.SDK_APPID));
				user.setIdentifier(uid);
				TIMManager.getInstance().login(Constant.SDK_APPID, user, Constant.sig, new TIMCallBack() {

					@Override
					public void onSuccess() {
						loginIm = true;
					}

					@Override
					public void onError(int code, String desc) {
						loginIm = false;
					}
				});
			}

			@Override
			public boolean onFailed(BaseData data) {
				// A server-side failure clears the flag without scheduling a retry.
				loginIm = false;
				return false;
			}

			@Override
			public void onNetError(BaseData data) {
				loginIm = false;
				// Only network errors retry: sigRunnable runs getIMSig again 5000 ms later on the
				// main thread.
				new Handler(Looper.getMainLooper()).postDelayed(sigRunnable, 5000);
			}
		});
	}
	
	
	public void screenOpen() {
		// Each call adds one count to the reference-counted lock.
		if(m_wklk!=null)
			m_wklk.acquire();
	}
	
	
	public void screenClose() {
		// The isHeld check skips the release when nothing is held, because releasing an unheld
		// reference-counted wake lock throws a RuntimeException.
		if(m_wklk!=null && m_wklk.isHeld())
			m_wklk.release();
	}
				
	/*
	 * 初始化事件类型rawdata
	 */
	private void initEventTypeRawData(){
		// All four tables are loaded when any of the three checked lists is empty; the facility
		// data has no check of its own.
		if (EventPointType.eventTypes.size() == 0
				|| EventPointType.eventTypeTips.size() == 0
				|| EventPointType.overSpeeds.size() == 0) {
			EventTypeRawData eventTypeRawData = new EventTypeRawData(this);
			EventPointType.initEventTypeRawData(eventTypeRawData.eventTypeRawData);
			EventPointType.initOverSpeedRawData(eventTypeRawData.overSpeedRawData);
			EventPointType.initTipsRawData(eventTypeRawData.tipsRawData);
			EventPointType.initFacilityRawData(eventTypeRawData.facilityRawData);	
		}
		
	}
	
	// 设置网络请求端标识
	private String getUserAgent() {

		StringBuilder sb = new StringBuilder();
		// Builds six semicolon-separated fields: version, IMEI, IMSI, brand, model and SDK level,
		// e.g. "Android_autopia_<version>;<imei>;<imsi>;<brand>;<model>;19".
		sb.append("Android_autopia_").append(Utils.getVersion(getApplicationContext()));
		sb.append(";");
		sb.append(Utils.getImei(getApplicationContext()));
		sb.append(";");
		sb.append(Utils.getImsi(getApplicationContext())); //imsi
		sb.append(";");
		sb.append(Utils.getBRAND()); //手机设备商
		sb.append(";");
		sb.append(Utils.getMODEL()); //手机设备型号
		sb.append(";");
		sb.append(Build.VERSION.SDK_INT); //android系统版本号

		return sb.toString();
	}				
	
}
