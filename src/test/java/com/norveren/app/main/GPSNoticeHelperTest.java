/*
 * Checks how GPSNoticeHelper reacts to battery and power broadcasts, depending on whether the map
 * is in front. battery and power send a system broadcast to the application and then settle the
 * main looper so receivers run before the test asserts. notification300 reads whatever is posted
 * under id 300. alarmArmed reads the private registerAlarm flag of the instance
 * GPSNoticeHelper.getInstance returns for the map. Each test opens the map, sometimes gives it a
 * fix or a charger, and moves it to the back or front with lockThePhone and unlockThePhone.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;

/** While the map runs in the background it watches the battery and arms the GPS-off alarm. */
@RunWith(RobolectricTestRunner.class)
public class GPSNoticeHelperTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		MapScreen.setUp();
	}

	private static void battery(int level) throws Exception {
		// Only the "level" extra is set; the 100 ms settle lets the broadcast reach its receivers
		// on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		MapScreen.settle(100);
	}

	private static void power(String action) throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		MapScreen.settle(100);
	}

	private static Notification notification300() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing was posted under id 300; the foreground test relies on that.
		return shadowOf(nm).getNotification(300);
	}

	/** Whether the "GPS off after 15 minutes standing" alarm is armed. */
	private static boolean alarmArmed(MapMainActivity map) throws Exception {
		// registerAlarm is private, so reflection reads it from the helper instance.
		Field f = GPSNoticeHelper.class.getDeclaredField("registerAlarm");
		f.setAccessible(true);
		return f.getBoolean(GPSNoticeHelper.getInstance(map));
	}

	@Test
	public void inTheBackgroundALowBatteryNotifiesAndEndsTheApp() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.95, 116.30, 0);
		MapScreen.lockThePhone();

		battery(5);

		assertEquals("手机电量过低", shadowOf(notification300()).getContentTitle().toString());
		// isFinishing shows that the activity called finish after the low-battery notice.
		assertTrue(map.isFinishing());
	}

	@Test
	public void inFrontALowBatteryChangesNothing() throws Exception {
		MapMainActivity map = MapScreen.open(null);

		battery(5);

		// The same level while the map is in front posts nothing under id 300 and leaves the
		// activity running.
		assertNull(notification300());
		assertFalse(map.isFinishing());
	}

	@Test
	public void standingInTheBackgroundArmsTheGpsOffAlarmAndComingBackDisarmsIt() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.95, 116.30, 0);

		MapScreen.lockThePhone();
		assertTrue(alarmArmed(map));
		MapScreen.unlockThePhone();
		assertFalse(alarmArmed(map));
	}

	@Test
	public void whileChargingNoAlarmIsArmedUntilThePlugIsPulled() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		// The charger is connected before locking, so the helper already knows it is charging when
		// the map goes to the back; pulling the plug afterwards must arm the alarm without any
		// further lock.
		power(Intent.ACTION_POWER_CONNECTED);

		MapScreen.lockThePhone();
		assertFalse(alarmArmed(map));
		power(Intent.ACTION_POWER_DISCONNECTED);
		assertTrue(alarmArmed(map));
	}
}
