/*
 * Tests the start from the launcher and the handshake with the local server. Each test launches
 * the splash through the manifest's launcher intent and then either waits in app time for the next
 * screen or polls a condition with Phone.waitFor. First-run state, launch count and the saved
 * offline directory come from preferences and FileCache, which the tests set up beforehand. The
 * session tests write or omit a session file and then read the current user.
 */
package com.norveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.ChoiceStorageActivity;
import com.norveren.app.utils.AutopiaPreferences;
import com.velnovex.app.file.CarUtils;
import com.velnovex.app.file.FileCache;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import localserver.LocalServer;
import localserver.State;

/**
 * The start from the launcher (splash, then the storage choice on a first run, else the
 * map); the handshake, with the session of the user kept in files/users/uid.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private SplashScreenActivity launch() {
		// Going through launcherIntent proves that the manifest's launcher activity is the splash.
		return Robolectric.buildActivity(SplashScreenActivity.class, Phone.launcherIntent(app)).setup().get();
	}

	@Test
	public void theFirstRunOnAPhoneWithAnSdCardAsksWhereOfflineMapsGo() throws Exception {
		Phone.insertSdCard(sdCard.newFolder("sd"));

		SplashScreenActivity splash = launch();
		// The splash leaves by itself, so up to 2000 ms of app time is given for the next start.
		Intent next = Phone.nextScreen(app, 2000);

		assertNotNull(next);
		assertEquals(ChoiceStorageActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so false means the first-run start sends the extra explicitly.
		assertFalse(next.getBooleanExtra("reboot", true));
		assertTrue(splash.isFinishing());
		assertFalse(SettingPreferences.isFristLunch(app));
		// Counting starts from the default 0, so one launch reads 1.
		assertEquals(1, AutopiaPreferences.getLaunchCount(app, 0));
	}

	@Test
	public void aLaterRunGoesStraightToTheMap() throws Exception {
		String card = Phone.insertSdCard(sdCard.newFolder("sd"));
		FileCache.getInstance().setOfflineDirPath(app, card);
		// Storing the current version under first_lunch marks the app as already started in this
		// version, so the storage choice is skipped.
		SettingPreferences.setSettingValue(app, "first_lunch", Utils.getVersion(app));
		AutopiaPreferences.setLaunchCount(app, 4);

		launch();
		Intent next = Phone.nextScreen(app, 2000);

		assertEquals(MapMainActivity.class.getName(), next.getComponent().getClassName());
		// A count of 4 before launch becomes 5 after it.
		assertEquals(5, AutopiaPreferences.getLaunchCount(app, 0));
		// the built-in cars and their pictures, which the map shows for other drivers
		Phone.waitFor(() -> CarUtils.getCarPic(app, 55).getWidth() == 48);
		assertEquals(48, CarUtils.getCarPic(app, 55).getWidth());
	}

	@Test
	public void thePromotionOfTheHandshakeIsShownAndATapOpensItsPageOnTheMap() throws Exception {
		String card = Phone.insertSdCard(sdCard.newFolder("sd"));
		FileCache.getInstance().setOfflineDirPath(app, card);
		SettingPreferences.setSettingValue(app, "first_lunch", Utils.getVersion(app));
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		// An 8x8 PNG made here is served by the local server under the name the promotion points
		// to.
		LocalServer.state().addFile("promo.png", "image/png", png.toByteArray());
		long now = System.currentTimeMillis() / 1000;
		java.util.Map<String, Object> promo = new java.util.HashMap<String, Object>();
		promo.put("splash", "promo.png");
		promo.put("is_url", "1");
		promo.put("url", "http://www.carapp.example/promo");
		// Times are in seconds: the promotion started a minute ago and ends in an hour, so it is
		// active now.
		promo.put("splash_start_time", String.valueOf(now - 60));
		promo.put("splash_end_time", String.valueOf(now + 3600));
		promo.put("font_color", "#FFFFFF");
		promo.put("big_splash", "#000000");
		LocalServer.state().splash = promo;
		// The finally block clears the promotion so that later tests see no promotion.
		try {
			final SplashScreenActivity splash = launch();
			// the splash's own clock stands still here, so it waits for the tap
			Phone.waitFor(() -> splash.findViewById(R.id.btn_splash_skip).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_special_splash).getVisibility());

			splash.findViewById(R.id.iv_special_splash).performClick();
			Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
			assertEquals(MapMainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals("http://www.carapp.example/promo", next.getStringExtra("start_web"));
		} finally {
			LocalServer.state().splash = null;
		}
	}

	@Test
	public void aSignedInUserKeepsTheSessionSavedOnThePhone() throws Exception {
		State.User ann = LocalServer.state().addUser("13800000077", "pw", "Ann");
		ann.authtoken = "tok-ann";
		File users = new File(app.getFilesDir(), "users");
		users.mkdirs();
		// The session file is named by the uid and holds its JSON.
		try (FileOutputStream out = new FileOutputStream(new File(users, ann.uid))) {
			out.write(("{\"uid\":\"" + ann.uid + "\",\"authtoken\":\"tok-ann\",\"nick_name\":\"Ann\"}").getBytes("UTF-8"));
		}

		launch();
		// Login happens in the background after launch, so the test polls until it is set.
		Phone.waitFor(() -> CurrentUserData.getInstance().isLogin);

		CurrentUserData me = CurrentUserData.getInstance();
		assertTrue(me.isLogin);
		assertEquals(ann.uid, me.uid);
		assertEquals("Ann", me.nick_name);
	}

	@Test
	public void withoutASavedSessionThePhoneGetsAGuestAccount() throws Exception {
		launch();
		// Without a session file a uid still appears, and the server records it as a guest.
		Phone.waitFor(() -> CurrentUserData.getInstance().uid != null && !CurrentUserData.getInstance().uid.isEmpty());

		CurrentUserData me = CurrentUserData.getInstance();
		assertFalse(me.isLogin);
		// The server's own user record, looked up by that uid, marks the guest.
		assertTrue(LocalServer.state().users.get(me.uid).guest);
	}
}
