/*
 * Tests parking end to end on a map that already has a location fix. recordParkingForAnHour
 * presses the map's parking button, builds the record screen from the intent it started and turns
 * the hour wheel one step. It then optionally records a voice note, presses OK and waits until the
 * record is saved as JSON in the parking_info setting. The tests read that record and the two
 * alarms it scheduled, fire the alarms or let the main looper run past them, and follow the
 * screens that lead back to the car. Clearing the record must also cancel both alarms.
 */
package com.norveren.app.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnovex.app.file.FileCache;
import com.norveren.app.Phone;
import com.norveren.app.SplashScreenActivity;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.main.RouteScreens;
import com.norveren.app.search.SearchScreens;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.utils.Utils;
import cydelor.group.view.WheelView;

/** Record where the car is parked, the parking alarm, and the way back to the car. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();
	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	/** Turns a wheel on by one item, as a finger drag does. */
	private static void turnOneItem(WheelView wheel) {
		// The drag is twice dip2px of 16. If dip2px gives 16 px, the finger moves 32 px up, from y
		// 200 to 168.
		int item = 2 * Utils.dip2px(wheel.getContext(), 16);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		// One upward step takes the wheel from 0 to 1 hour, the parkingHour the tests later
		// expect.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, 200 - item, 0));
		// the finger rests before it lifts, so the wheel stops on that item instead of flinging on
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 10, 200 - item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, 10, 200 - item, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1210, MotionEvent.ACTION_UP, 10, 200 - item, 0));
		// Runs the main looper until idle so the wheel's settling messages are processed before
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the voice-note area for a bit over a second, as a finger does. */
	private static void holdToRecord(View area) throws InterruptedException {
		int[] at = new int[2];
		// The touch lands 5 px inside the view's top-left corner, in window coordinates.
		area.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// 1100 ms must come out as a length of 1, the "1''" the callers check.
		Thread.sleep(1100); // the note's length is measured on the wall clock
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map's parking button, with a parking time of one hour recorded on the screen it opens. */
	private static ParkingRecordActivity recordParkingForAnHour(MapMainActivity map) throws Exception {
		return recordParkingForAnHour(map, false);
	}

	/**
	 * Returns the record screen after its save, so callers can check that it finished.
	 */
	private static ParkingRecordActivity recordParkingForAnHour(MapMainActivity map, boolean voiceNote)
			throws Exception {
		map.findViewById(R.id.btn_map_parking).performClick();
		Intent open = RouteScreens.nextStarted(ParkingRecordActivity.class);
		ParkingRecordActivity screen = Robolectric.buildActivity(ParkingRecordActivity.class, open).setup().get();
		turnOneItem((WheelView) screen.findViewById(R.id.wheelview_hour));
		if (voiceNote) {
			holdToRecord(screen.findViewById(R.id.voiceParkingRecordLayout));
			assertEquals("1''", ((TextView) screen.findViewById(R.id.tv_parking_voice_time)).getText().toString());
		}
		screen.findViewById(R.id.btn_parking_ok).performClick();
		final Context app = RuntimeEnvironment.getApplication();
		// parking_info holds an empty string until a record is saved, so a non-empty value marks
		// the save as done.
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(SettingPreferences.getSetStringValue(app, "parking_info"));
			}
		});
		return screen;
	}

	@Test
	public void theParkedCarIsRecordedWithItsAlarmsAndFoundAgainFromTheMap() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		// Taken before recording so the saved start time can be bounded from below.
		long before = System.currentTimeMillis();
		ParkingRecordActivity screen = recordParkingForAnHour(map, true);
		assertTrue(screen.isFinishing());

		ParkingRecord saved = new Gson().fromJson(SettingPreferences.getSetStringValue(map, "parking_info"),
				ParkingRecord.class);
		assertEquals(1, saved.parkingHour);
		assertEquals(0, saved.parkingMinute);
		assertEquals(SearchScreens.LAT, saved.getParkingPosition().latitude, 0.001);
		assertEquals(SearchScreens.LNG, saved.getParkingPosition().longitude, 0.001);
		// two alarms: 15 minutes before the hour is up, and when it is up
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(
				(AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		// The order of the two scheduled alarms is not relied on, so the earlier and later trigger
		// times are taken with min and max.
		long first = Math.min(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs());
		long last = Math.max(alarms.get(0).getTriggerAtMs(), alarms.get(1).getTriggerAtMs());
		// 45 × 60 × 1000 = 2,700,000 ms after the start for the first alarm and 3,600,000 ms for
		// the second, giving a 15-minute warning before the one-hour limit.
		assertEquals(45 * 60 * 1000L, first - saved.parkingStartTime);
		assertEquals(60 * 60 * 1000L, last - saved.parkingStartTime);
		assertTrue(saved.parkingStartTime >= before);
		// The 1100 ms voice note is stored with a length of 1.
		assertEquals(1, saved.parkingRecordTime);
		assertTrue(saved.parkingVoicePath, saved.parkingVoicePath.endsWith(".amr"));

		// the parking button now shows where the car is
		map.findViewById(R.id.btn_map_parking).performClick();
		// With a record saved, the same button opens ParkingToWhereActivity instead of the record
		// screen, showing the saved address and the note's length.
		Intent where = RouteScreens.nextStarted(ParkingToWhereActivity.class);
		ParkingToWhereActivity found = Robolectric.buildActivity(ParkingToWhereActivity.class, where).setup().get();
		assertEquals("车停哪儿了", ((TextView) found.findViewById(R.id.text_title)).getText().toString());
		assertEquals(saved.parkingAddress, ((TextView) found.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("1''", ((TextView) found.findViewById(R.id.tv_parking_voice_time)).getText().toString());
	}

	@Test
	public void theParkingTimeChosenIsKeptWhenTheScreenTurns() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		map.findViewById(R.id.btn_map_parking).performClick();
		ActivityController<ParkingRecordActivity> screen = Robolectric.buildActivity(ParkingRecordActivity.class,
				RouteScreens.nextStarted(ParkingRecordActivity.class)).setup();
		turnOneItem((WheelView) screen.get().findViewById(R.id.wheelview_hour));
		// recreate runs the screen through a full restart, as a rotation does; the hour must still
		// be 1 after it.
		screen.recreate();
		screen.get().findViewById(R.id.btn_parking_ok).performClick();
		final Context app = RuntimeEnvironment.getApplication();
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(SettingPreferences.getSetStringValue(app, "parking_info"));
			}
		});
		assertEquals(1, new Gson().fromJson(SettingPreferences.getSetStringValue(app, "parking_info"),
				ParkingRecord.class).parkingHour);
	}

	@Test
	public void theAlarmNotifiesAndTheNotificationLeadsToTheParkedCar() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		recordParkingForAnHour(map);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm quarter = alarms.getScheduledAlarms().get(0);
		ShadowAlarmManager.ScheduledAlarm end = alarms.getScheduledAlarms().get(1);
		// Alarms are ordered by trigger time here too, since the list order is not relied on.
		if (quarter.getTriggerAtMs() > end.getTriggerAtMs()) {
			ShadowAlarmManager.ScheduledAlarm later = quarter;
			quarter = end;
			end = later;
		}
		NotificationManager nm = (NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the PendingIntent stands in for the alarm firing; the idle after it runs what
		// was delivered on the main looper.
		quarter.operation.send(); // 15 minutes to go
		shadowOf(Looper.getMainLooper()).idle();
		Notification soon = shadowOf(nm).getNotification(0);
		assertEquals("距您设置的停车时间还有15分钟，可以准备取车啦!", soon.tickerText.toString());
		// The warning carries the default-sound bit in its defaults.
		assertEquals(Notification.DEFAULT_SOUND, soon.defaults & Notification.DEFAULT_SOUND);

		end.operation.send(); // the hour is up: the same notification, now with the alarm sound
		shadowOf(Looper.getMainLooper()).idle();
		// Both alarms post under id 0, so the second replaces the first and one notification
		// remains.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getNotification(0);
		assertNotNull(shown);
		assertEquals("您设定的停车时间到了", shown.tickerText.toString());
		// The sound URI must end in the resource id of alarm_music, the form a resource URI takes.
		assertTrue(shown.sound.toString().endsWith("/" + R.raw.alarm_music));
		// Tapping the notification must open the splash screen carrying the parking action, read
		// here from the content PendingIntent.
		Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("com.norveren.app.SplashScreenActivity", tapped.getComponent().getClassName());
		assertEquals(ParkingServiceBroadcastReceiver.INTENT_ACTION_PARKING_SERVICE, tapped.getAction());

		// tapped: the splash screen hands the action on to the map, which opens the parked car's screen
		String card = Phone.insertSdCard(sdCard.newFolder("sd")); // a later run: storage chosen
		FileCache.getInstance().setOfflineDirPath(map, card);
		// Saving the current version under first_lunch, together with a chosen offline folder, is
		// what the test needs for the splash screen to pass on to the map rather than to a
		// first-run flow.
		SettingPreferences.setSettingValue(map, "first_lunch", com.velnovex.net.protocal.utils.Utils.getVersion(map));
		Robolectric.buildActivity(SplashScreenActivity.class, tapped).setup();
		Intent forwarded = RouteScreens.nextStarted(MapMainActivity.class);
		// The splash screen passes the parking action on as the "action" string extra of the map
		// intent.
		assertEquals(ParkingServiceBroadcastReceiver.INTENT_ACTION_PARKING_SERVICE, forwarded.getStringExtra("action"));
		RouteScreens.deliver(map, forwarded); // the map is open below: CLEAR_TOP brings it back
		assertNotNull(RouteScreens.nextStarted(ParkingToWhereActivity.class));
	}

	@Test
	public void findMyCarShowsHowFarTheCarIsAndGotMyCarClearsTheRecord() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		recordParkingForAnHour(map);
		// Built with no intent, the screen reads the record saved just before.
		ParkingToWhereActivity where = Robolectric.buildActivity(ParkingToWhereActivity.class).setup().get();
		where.findViewById(R.id.iv_parking_description).performClick();
		// The description image opens the find-my-car screen.
		Intent find = RouteScreens.nextStarted(ParkingFindMyCarActivity.class);
		final ParkingFindMyCarActivity finder = Robolectric.buildActivity(ParkingFindMyCarActivity.class, find)
				.setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // GPS fixes come a second apart
		// the user has walked about 1.1 km north of the car
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 0.01 degrees of latitude is about 1.11 km, and the screen must show it as "1 公里", so the
		// fraction is dropped.
		fix.setLatitude(SearchScreens.LAT + 0.01);
		fix.setLongitude(SearchScreens.LNG);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis() + 60000);
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// The fix is fed through the LocationManager shadow; the test waits until the finder's
		// distance row turns visible.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return finder.findViewById(R.id.ll_distance).getVisibility() == View.VISIBLE;
			}
		});
		String distance = ((TextView) finder.findViewById(R.id.tv_distance)).getText().toString();
		assertEquals("1 公里", distance);

		where.findViewById(R.id.btn_parking_ok).performClick(); // got the car
		// Got-the-car empties parking_info and cancels both alarms, leaving none scheduled.
		assertEquals("", SettingPreferences.getSetStringValue(map, "parking_info"));
		assertEquals(0, shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void leavingTheRecordScreenAsksFirstAndKeepsNothing() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		map.findViewById(R.id.btn_map_parking).performClick();
		ParkingRecordActivity screen = Robolectric.buildActivity(ParkingRecordActivity.class,
				RouteScreens.nextStarted(ParkingRecordActivity.class)).setup().get();

		// The back key must ask before leaving; cancelling keeps the screen open.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("定位的停车位置不会记录，确定关闭吗？",
				((TextView) ask.findViewById(R.id.dialog_utils_content)).getText().toString());
		ask.findViewById(R.id.dialog_utils_dialog_cancel).performClick(); // stay
		assertTrue(!screen.isFinishing());

		// The title's right button asks the same question; confirming finishes the screen without
		// saving a record or scheduling alarms.
		screen.findViewById(R.id.imagebutton_right).performClick(); // close, and this time confirm
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertEquals("", SettingPreferences.getSetStringValue(map, "parking_info"));
		assertEquals(0, shadowOf((AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void whileTheMapIsOpenItRemindsAQuarterBeforeAndWhenTheParkingTimeIsUp() throws Exception {
		MapMainActivity map = RouteScreens.mapWithFix();
		recordParkingForAnHour(map);
		// Pausing and resuming the map brings it back over the new record. From here the test
		// expects the reminders as dialogs driven by the main looper's clock.
		RouteScreens.mapController.pause().resume(); // back on the map
		ShadowLooper main = shadowOf(Looper.getMainLooper());

		// At 44 minutes no reminder may show: either no dialog exists, or the latest one has no
		// showing tv_content.
		main.idleFor(Duration.ofMinutes(44));
		assertNull(ShadowDialog.getLatestDialog() == null ? null : shownText(ShadowDialog.getLatestDialog()));
		// One more minute reaches 45, the quarter-hour warning.
		main.idleFor(Duration.ofMinutes(1));
		Dialog quarter = ShadowDialog.getLatestDialog();
		assertEquals("距您设置的停车时间还有15分钟，可以准备取车啦!", shownText(quarter));
		quarter.findViewById(R.id.btn_ok).performClick(); // OK only closes it
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// 45 + 15 = 60 minutes, the end of the recorded hour.
		main.idleFor(Duration.ofMinutes(15));
		Dialog up = ShadowDialog.getLatestDialog();
		assertTrue(up.isShowing());
		assertEquals("您设定的停车时间到了", shownText(up));
		up.findViewById(R.id.btn_ok).performClick(); // "查看": where the car is
		assertNotNull(RouteScreens.nextStarted(ParkingToWhereActivity.class));
	}

	/**
	 * Returns null for a hidden dialog or one without tv_content, so callers can tell a shown
	 * reminder from any other dialog.
	 */
	private static String shownText(Dialog dialog) {
		TextView content = (TextView) dialog.findViewById(R.id.tv_content);
		return content == null || !dialog.isShowing() ? null : content.getText().toString();
	}
}
