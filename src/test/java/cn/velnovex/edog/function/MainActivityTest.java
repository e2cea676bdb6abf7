/*
 * Covers the first-run guide, the main screen and LocationMonitor. The guide's start button on its
 * fourth page must open MainActivity and store the app's version code under "first" in
 * App.preferences. The main screen must post notification 200 on start and open its sliding menu
 * on Menu. After Back, it must finish when the exit dialog's negative button is pressed. The last
 * test gives LocationMonitor a GPS reading and then a failed one, and the current location
 * AppStore holds must stay at the first.
 */
package cn.velnovex.edog.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.function.other.MyGuideViewActivity;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.LocationMonitor;
import cydelor.group.Jobs;

/** The first-run guide leads to the main screen, which keeps its notification until the user leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void theGuidesLastPageLeadsToTheMainScreen() throws Exception {
		MyGuideViewActivity guide = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MyGuideViewActivity.class).setup());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide);
		assertEquals(4, pages.getAdapter().getCount());
		// The start button is pressed on page 3, the last of four.
		pages.setCurrentItem(3);
		guide.findViewById(R.id.startbutton).performClick();

		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The stored value must equal AppStore.getVersionCode for this context.
		assertEquals(AppStore.getVersionCode(guide), App.preferences.getInt("first", -1));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void theMainScreenRunsWithItsNotificationUntilTheUserLeaves() throws Exception {
		MainActivity main = SandboxStorage.closeAtEnd(Robolectric.buildActivity(MainActivity.class).setup());
		assertNotNull(main.mapFragment.getView());
		// Notification id 200 must already be posted once the main screen is set up.
		assertNotNull(shadowOf(notifications()).getNotification(200));

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, main.getSlidingMenu().getMenu().getVisibility());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that leaves, and idling the looper lets the click's work
		// run before isFinishing is read.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFailedFixLeavesTheCarWhereItWas() {
		LocationMonitor monitor = new LocationMonitor(RuntimeEnvironment.getApplication());
		BDLocation fix = new BDLocation();
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		fix.setLocType(BDLocation.TypeGpsLocation);
		monitor.onReceiveLocation(fix);
		// A new BDLocation keeps its default coordinates, and with loc type 62 the monitor must
		// not take them, so 30.25 and 120.15 remain.
		BDLocation failed = new BDLocation(); // no signal: the client's placeholder coordinates
		failed.setLocType(62);
		monitor.onReceiveLocation(failed);
		// The 1e-9 tolerance allows only floating point noise.
		assertEquals(30.25, AppStore.getCurrentLocation().getLatitude(), 1e-9);
		assertEquals(120.15, AppStore.getCurrentLocation().getLongitude(), 1e-9);
	}
}
