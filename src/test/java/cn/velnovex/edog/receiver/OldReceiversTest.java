/*
 * Sends broadcasts to the receivers through the Robolectric application and checks their effects
 * on screens, static app state, offline-map downloads and the update dialog. The static update
 * state and the stored update count are cleared before and after every test, since they outlive a
 * test. Downloads run on a real offline-map engine that a screen sets up. The network type is set
 * through the shadow ConnectivityManager before the connectivity broadcast is sent. Update offers
 * come from the local server through a BaseService handshake.
 */
package cn.velnovex.edog.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.norveren.android.maps.offline.CTBOfflineListener;
import com.norveren.android.maps.offline.CTBOfflineMap;
import com.norveren.android.maps.offline.CityItem;
import com.norveren.app.offlinemap.center.CTBMapDownloadImpl;
import com.norveren.app.offlinemap.common.OLCommonData;
import com.norveren.app.offlinemap.model.City;
import com.norveren.app.settings.UserFeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.velnovex.edog.MapStateHelper;
import cn.velnovex.edog.PicShowActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.report.DriveAwardNotice;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.util.AppState;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/**
 * The older version's receivers: the drive award, the friends count and silencing,
 * offline downloads paused off Wi-Fi, and the update dialog (with or before the offline-map prompt).
 */
@RunWith(RobolectricTestRunner.class)
public class OldReceiversTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void noUpdate() {
		AppState.updateInfo = null;
		AppState.updateChecked = false;
		PrefsStore.getInstance(app).putInt("update_version_count", 0);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so idling it makes their effects visible by the time
		// send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aDrivingAwardShowsOnTheAwardNotice() {
		PicShowActivity screen = Robolectric.buildActivity(PicShowActivity.class).setup().get();
		DriveAwardNotice notice = new DriveAwardNotice(screen, null); // as a map's layout holds it

		send(new Intent(app, DrivingAwardReceiver.class).putExtra("user_level", "3").putExtra("add_exp", "20")
				.putExtra("experience", "350"));

		// level 3 starts at 300 and level 4 at 600 (assets/level.json)
		assertEquals("LV.3", ((TextView) notice.findViewById(R.id.driveAward_current_level_text)).getText().toString());
		assertEquals("+20", ((TextView) notice.findViewById(R.id.driveAward_gainedExp_text)).getText().toString());
		// Progress is measured within the level: 350 experience minus level 3's start of 300 gives
		// 50, over the 300 between levels 3 and 4.
		assertEquals("50/300", ((TextView) notice.findViewById(R.id.driveAward_percent_progress_text)).getText().toString());
	}

	@Test
	public void theFriendsCountAndSilencingReachTheMap() {
		MapStateHelper.shutUp = false;

		send(new Intent(app, JieBroadcastReceiver.class).putExtra("friends", 4).putExtra("type", "shup"));

		// The int extra 4 is kept as the string "4", and the type "shup" sets the silenced flag.
		assertEquals("4", MapStateHelper.friendCount);
		assertTrue(MapStateHelper.shutUp);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Starts a city's download as the offline-map screen does (engine, queue), then the network changes. */
	private CityItem downloadWhileTheNetworkChanges(int code, int networkType) throws Exception {
		SandboxStorage.closeAtEnd(Robolectric.buildActivity(UserFeedbackActivity.class).setup()); // a screen sets up the map engine
		CTBMapDownloadImpl.getInstances(app).start(code);
		City city = new City();
		city.code = String.valueOf(code);
		// The city also goes into the loadingCity queue, as the offline-map screen's own start
		// does.
		OLCommonData.loadingCity.add(city);
		network(networkType);
		send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Waiting 2.6 s lets a download that was not paused finish, so isExist tells the two cases
		// apart.
		Thread.sleep(2600); // a whole download takes 2 s
		// A fresh CTBOfflineMap with an empty listener is made only to read the province list.
		return find(new CTBOfflineMap(new CTBOfflineListener() {
			public void onProgressUpdate(int c, int downloaded, int total, int theme) {
			}

			public void onCheckDataUpdate(boolean found) {
			}

			public void onUpdateSuccess() {
			}
		}).getProvinceList(), code);
	}

	private static CityItem find(CityItem[] items, int code) {
		for (CityItem item : items) {
			// Searches depth first: an item with the code is returned itself, otherwise its child
			// cities are searched. Null means the code is nowhere in the tree.
			CityItem found = item.cityCode == code ? item
					: item.childCities == null ? null : find(item.childCities, code);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void offWifiTheOfflineMapDownloadsPause() throws Exception {
		CityItem mianyang = downloadWhileTheNetworkChanges(510700, ConnectivityManager.TYPE_MOBILE);

		assertEquals(0, mianyang.isExist);
		// On mobile data the city is not marked present, and less than its size was downloaded.
		assertTrue(mianyang.downloadedSize < mianyang.size);
	}

	@Test
	public void onWifiTheOfflineMapDownloadsGoOn() throws Exception {
		CityItem yichang = downloadWhileTheNetworkChanges(420500, ConnectivityManager.TYPE_WIFI);

		assertEquals(1, yichang.isExist);
	}

	/** The server offers a newer version; the app's service hands shake and keeps the offer. */
	private void offer(String ver, String frequency) throws Exception {
		State.Version newest = new State.Version();
		newest.ver = ver;
		newest.des = "Version " + ver + " is out";
		newest.frequency = frequency;
		LocalServer.state().newest = newest;
		// The handshake is what fetches the offer. The wait holds until the service has stored it
		// in AppState.updateInfo.
		Robolectric.buildService(BaseService.class, new Intent().putExtra("flag", BaseService.FLAG_DO_HANDSHAKE)).create().startCommand(0, 1);
		Jobs.waitFor(() -> AppState.updateInfo != null);
	}

	@Test
	public void theUpdateDialogShowsWhenTheUpdateCheckIsDue() throws Exception {
		Robolectric.buildActivity(PicShowActivity.class).setup(); // an old screen in front
		offer("2.0", "2");

		// With an old screen in front and frequency "2", the dialog shows the server's
		// description. The count goes from 0 to 1 and the check is marked done.
		send(new Intent("cn.velnovex.edog.update_olmap_dialog"));

		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals("Version 2.0 is out", ((TextView) shown.findViewById(R.id.dialog_utils_content)).getText().toString());
		assertEquals(1, PrefsStore.getInstance(app).getInt("update_version_count"));
		assertTrue(AppState.updateChecked);
	}

	@Test
	public void theUpdateDialogShowsNoMoreOftenThanItsFrequency() throws Exception {
		Robolectric.buildActivity(PicShowActivity.class).setup();
		offer("2.0", "1");
		send(new Intent("cn.velnovex.edog.update_olmap_dialog"));
		// Dismissing and resetting clears the recorded dialog, so the second broadcast is judged
		// on its own.
		ShadowDialog.getLatestDialog().dismiss();
		ShadowDialog.reset();

		send(new Intent("cn.velnovex.edog.update_olmap_dialog"));

		// With frequency "1" and one showing already counted, the second broadcast shows nothing
		// and the count stays at 1.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, PrefsStore.getInstance(app).getInt("update_version_count"));
	}

	@Test
	public void theVersionReceiverShowsTheUpdateDialog() throws Exception {
		Robolectric.buildActivity(PicShowActivity.class).setup();
		offer("2.1", "2");

		// UpdateVersionReceiver, sent directly, shows the same dialog for the offer and counts it
		// once.
		send(new Intent(app, UpdateVersionReceiver.class));

		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Version 2.1 is out", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_content)).getText().toString());
		assertEquals(1, PrefsStore.getInstance(app).getInt("update_version_count"));
	}
}
