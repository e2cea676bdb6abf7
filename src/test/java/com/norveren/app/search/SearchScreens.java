package com.norveren.app.search;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norveren.android.HybridSDKHelper;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import localserver.LocalServer;

/**
 * What the search/map screen tests share: the phone's storage mounted, the local server as the
 * network, the engine library, the user's stores, and the user standing in Beijing (Tiananmen).
 * Use as {@code @Rule}, after SandboxStorage.
 */
public class SearchScreens extends ExternalResource {

	public static final double LAT = 39.908, LNG = 116.397;

	@Override
	protected void before() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LocalServer.start();
		HybridSDKHelper.androidInit("", "");
		DataBaseHelper.setContext(RuntimeEnvironment.getApplication());
		CurrentUserData.getInstance().currentLat = LAT;
		CurrentUserData.getInstance().currentLng = LNG;
		CurrentUserData.getInstance().city = "北京市";
		forgetOfflineMaps();
	}

	/** The offline-map singletons keep the first screen's context and the last test's queue. */
	private static void forgetOfflineMaps() {
		try {
			for (Class<?> c : new Class<?>[] { com.norveren.app.offlinemap.LaunchOLMap.class,
					com.norveren.app.offlinemap.model.CityDataProviter.class,
					com.norveren.app.offlinemap.center.CTBMapDownloadImpl.class,
					com.norveren.app.offlinemap.center.BaiduMapDownloadImpl.class,
					com.norveren.app.offlinemap.view.NotificationController.class }) {
				for (Field f : c.getDeclaredFields()) {
					if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
			com.norveren.app.offlinemap.LaunchOLMap.showUporDownDialog = false;
			com.norveren.app.offlinemap.LaunchOLMap.hasBaiduOL = true;
			com.norveren.app.offlinemap.LaunchOLMap.baiduDownloadList.clear();
			OLCommonData.isStartService = false;
			OLCommonData.isShowNotification = false;
			OLCommonData.downloadCount = 0;
			OLCommonData.loadingCity.clear();
			OLCommonData.updateFirst = false;
			OLCommonData.isExcDownCurrCity = false;
			OLCommonData.downLoading.clear();
			OLCommonData.updating.clear();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void after() {
		try {
			OpenHelperManager.releaseHelper();
			Field instance = DataBaseHelper.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			DataBaseHelper.setContext(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper, 50 ms of its clock a step, until the condition holds (replies come from
	 * worker threads); 5 s at most.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("waited 5 s in vain");
	}
}
