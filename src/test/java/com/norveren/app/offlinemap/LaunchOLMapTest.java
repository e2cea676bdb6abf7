/*
 * Tests that opening the map on Wi-Fi starts a download of an offline city map and ends with a
 * finished notification. The test fakes a connected Wi-Fi network and free storage, builds the
 * map, picks the DownloadOLMapService intent out of the services it started and runs that service
 * by hand. It then waits for an auto-cancel notification using the finish layout. Finally it reads
 * the province list through a fresh CTBOfflineMap to check that city 110000 is now marked with
 * isExist 1.
 */
package com.norveren.app.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.norveren.android.maps.offline.CTBOfflineListener;
import com.norveren.android.maps.offline.CTBOfflineMap;
import com.norveren.android.maps.offline.CityItem;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.service.DownloadOLMapService;
import com.norveren.app.search.SearchScreens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import cn.velnovex.edog.testing.SandboxStorage;

/**
 * On Wi-Fi the map fetches the offline map of the user's city by itself and tells when it
 * is done. Never destroy the map in a test (its onDestroy ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchOLMapTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * Searches depth-first: each city is compared before its childCities are searched, so a
	 * matching parent wins over its children. Null means no item at any depth has the code, which
	 * makes the final assertion fail with a NullPointerException.
	 */
	private static CityItem find(CityItem[] items, int code) {
		for (CityItem item : items) {
			if (item.cityCode == code) {
				return item;
			}
			CityItem child = item.childCities == null ? null : find(item.childCities, code);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	@Test
	public void onWifiTheCurrentCitysMapDownloadsAndTheNotificationSaysDone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network must be connected Wi-Fi for the map to start the download by itself.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// the phone's storage has room (4 GB free)
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);

		MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		Intent service = null;
		// getNextStartedService removes each intent it returns, so the loop drains every service
		// the map started and keeps the last DownloadOLMapService intent; other services are
		// ignored.
		for (Intent started; (started = shadowOf(map).getNextStartedService()) != null;) {
			if (DownloadOLMapService.class.getName().equals(started.getComponent().getClassName())) {
				service = started;
			}
		}
		assertNotNull(service);
		// Robolectric records started services without running them, so the service is built,
		// created and given the intent here.
		Robolectric.buildService(DownloadOLMapService.class, service).create().startCommand(0, 1);

		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Notification n : shadowOf(nm).getAllNotifications()) {
					// The finished notification is told apart by its auto-cancel flag and its
					// custom content layout.
					if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0 && n.contentView != null
							&& n.contentView.getLayoutId() == cn.velnovex.edog.R.layout.offlinemap_view_notification_olmapfinish) {
						return true;
					}
				}
				return false;
			}
		});
		// A new CTBOfflineMap, with a listener that ignores every callback, is used only to read
		// the city list.
		CityItem beijing = find(new CTBOfflineMap(new CTBOfflineListener() {
			public void onProgressUpdate(int code, int downloaded, int total, int theme) {
			}

			public void onCheckDataUpdate(boolean found) {
			}

			public void onUpdateSuccess() {
			}
		}).getProvinceList(), 110000);
		assertEquals(1, beijing.isExist);
	}
}
