/*
 * Checks the layers the map draws over itself. These are the mission tip after a long drive and
 * the report it leads to, red-packet pushes with their notification and gift dialog, the promotion
 * picture and its fallback to the update offer, and the rating popup on a configured launch.
 * storedConfig writes the dynamic-configuration preference, and pushMessage and pushRedPacket
 * start BaseService with a push intent. Each test prepares preferences or server state before
 * MapScreen.open, and then drives the map and inspects the dialogs that show.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.norveren.app.Phone;
import com.norveren.app.SplashScreenActivity;
import com.norveren.app.settings.UserFeedbackActivity;
import com.norveren.app.utils.AutopiaPreferences;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.redpackets.RedPacketInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.push.PushNotifier;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.AreaWebViewActivity;
import cydelor.group.Jobs;
import cydelor.group.sharelogin.model.ShareWeixinManager;
import localserver.LocalServer;
import localserver.State;

/** What the map lays over itself: mission and red-packet dialogs (24), the promo layer (25), rate us (27). */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		MapScreen.setUp();
	}

	/** The dynamic configuration as the splash screen stored it from the server. */
	private static void storedConfig(String android) {
		// The argument is inserted unescaped as the "android" value, so it must be a complete JSON
		// object.
		AutopiaPreferences.setValue(RuntimeEnvironment.getApplication(), "dynamic_config",
				"{\"configVer\":\"2\",\"android\":" + android + "}");
	}

	/** After 30 km the mission tip asks for a report, and that report counts for the mission. */
	@Test
	public void after30KmTheMissionTipAsksForAReportThatCountsForTheMission() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Qian");
		Jobs.loggedIn(me, "secret1");
		MapMainActivity map = MapScreen.open(null);
		// Nine gaps of 0.03° of latitude, each about 3.34 km, add up to about 30 km driven.
		for (int i = 0; i < 10; i++) { // a fix every 3.3 km north
			// Every fix has speed 0, which is why the report that follows is sent as one made
			// while standing.
			MapScreen.gps(map, 39.60 + i * 0.03, 116.30, 0);
		}

		assertTrue(map.viewHolder.isMissionDialogShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mission_award_tips_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		report.findViewById(R.id.button_choice_event_type_jam).performClick();
		report.findViewById(R.id.voice_event_report).performClick();
		MapScreen.settle(1000);

		State.Point sent = null;
		// The points are read while holding the state's monitor. The last point by this user that
		// the loop visits is kept; if there is none, sent stays null and the next line fails.
		synchronized (LocalServer.state()) {
			for (State.Point p : LocalServer.state().points.values()) {
				if (me.uid.equals(p.uid)) {
					sent = p;
				}
			}
		}
		assertEquals(57, sent.type); // a jam while standing
		assertEquals("1", sent.taskType);

		// the mission report won a ticket; it comes as a won packet, and its layer shows
		// when the map is back from a share to WeChat
		State.Push won = LocalServer.state().pushes.get(LocalServer.state().pushes.size() - 1);
		pushMessage(map, won.message);
		// The push must have stored the packet before the ticket layer is checked.
		assertEquals(1, DataBaseHelper.getInstance(map).getRedPacketsDBM().queryAllByTimeDesc().get(0).status);
		MapScreen.leave();
		ShareWeixinManager.getInstance(map).shareToWeixin("Jam", "A jam on my way", "http://share.example/p");
		// The share's confirmation reaches the app through the started activity, which Jobs.open
		// runs.
		Jobs.open(Jobs.nextStarted()); // WeChat answers "sent" through WXEntryActivity
		MapScreen.comeBack();
		DialogFragment ticket = MapScreen.dialog(map, "ticket");
		assertEquals("You got a ticket", ((TextView) ticket.getView().findViewById(R.id.tv_ticket_title)).getText().toString());
	}

	/** The push service hands BaseService a message. */
	private static void pushMessage(MapMainActivity map, String message) {
		// The intent carries the action, the flag and the message extras that BaseService reads
		// for a push message.
		Intent push = new Intent(map, BaseService.class).setAction("com.baiud.pushdemo.action.MESSAGE").putExtra("flag", 65537)
				.putExtra("message", message);
		Robolectric.buildService(BaseService.class, push).create().startCommand(0, 1);
	}

	/** The push service hands BaseService a won red packet. */
	private static void pushRedPacket(MapMainActivity map, String id) {
		// The amount "8.8" here is what the gift dialog must later show as "8.8元".
		pushMessage(map, "{\"title\":\"Mission complete\",\"description\":\"A red packet for you\",\"custom_content\":"
				+ "{\"msg_type\":2,\"id\":\"" + id + "\",\"amount\":\"8.8\",\"stype\":0,\"status\":1,\"time\":1400000000}}");
	}

	/**
	 * A won red packet notifies only while the map is in the back; tapping the
	 * notification opens the gift dialog once; "open" shows the amount.
	 */
	@Test
	public void aRedPacketNotificationShowsTheGiftOnceAndOpenShowsTheAmount() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		NotificationManager nm = (NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE);
		pushRedPacket(map, "rp-76");
		// Pushed while the map is in front, so nothing may be posted.
		assertNull(shadowOf(nm).getNotification(PushNotifier.NOTIFICATION_ID)); // the map is in front
		MapScreen.lockThePhone();
		pushRedPacket(map, "rp-77");
		MapScreen.unlockThePhone();
		// The notification's PendingIntent is unwrapped into its saved intent and replayed into a
		// new BaseService, which then starts the activity captured as tap.
		Intent click = shadowOf(shadowOf(nm).getNotification(PushNotifier.NOTIFICATION_ID).contentIntent).getSavedIntent();
		Robolectric.buildService(BaseService.class, click).create().startCommand(0, 1);
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		map.onNewIntent(tap);
		assertTrue(map.viewHolder.isCompleteDialogShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mission_textview_open).performClick();
		assertEquals("8.8元", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_mission_award_get_money_money)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_mission_award_getmoney_close).performClick();

		// Delivering the same tap again must not show the dialog, since the packet is now marked
		// read.
		map.onNewIntent(tap);
		assertFalse(map.viewHolder.isCompleteDialogShown());
		assertEquals(1, DataBaseHelper.getInstance(map).getRedPacketsDBM().getOneById("rp-77").isread);
	}

	/** A promotion running today shows its picture over the map; a tap opens its page. */
	@Test
	public void aRunningPromotionShowsItsPictureAndATapOpensItsPage() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		long now = System.currentTimeMillis();
		// The start is one day before now and the end one day after, so the promotion is running
		// on whatever day the test runs.
		storedConfig("{\"displayRequest\":{\"rateRequest\":\"0\",\"appVer\":\"1.0\",\"reteStrategy\":\"0\"},\"homeScreenActive\":{\"startDate\":\"" + day.format(new Date(now - 86400000L))
				+ "\",\"endDate\":\"" + day.format(new Date(now + 86400000L))
				+ "\",\"activePic\":\"http://files.example/ctb_test/index.php?c=util&m=download&file=avatar_default.png\","
				+ "\"activeUrl\":\"http://www.promotion.example/summer\"}}");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.waitFor(() -> MapScreen.dialog(map, "ugcactive") != null);

		DialogFragment promo = MapScreen.dialog(map, "ugcactive");
		promo.getView().findViewById(R.id.iv_active_pic).performClick();

		Intent page = MapScreen.started(map);
		assertEquals(AreaWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.promotion.example/summer", page.getStringExtra("load_url"));
		// The first display raises the promotion's show counter from nothing to 1.
		assertEquals(1, AutopiaPreferences.getValue(map, "active_show_count", 0));
	}

	/** A promotion whose picture can't be had gives way to the next layer, here the update offer. */
	@Test
	public void aPromotionWhosePictureFailsGivesWayToTheUpdateOffer() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
		long now = System.currentTimeMillis();
		// The picture names a file the server does not have, so loading it fails.
		storedConfig("{\"homeScreenActive\":{\"startDate\":\"" + day.format(new Date(now - 86400000L))
				+ "\",\"endDate\":\"" + day.format(new Date(now + 86400000L))
				+ "\",\"activePic\":\"http://files.example/ctb_test/index.php?c=util&m=download&file=no_such.png\"}}");
		// These server-side version fields give the map an update offer to show once the promotion
		// fails.
		MapScreen.me().version = "2.0";
		MapScreen.me().des = "Version 2.0 is out";
		MapScreen.me().frequency = "1";
		MapScreen.open(null);
		MapScreen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		assertEquals("Version 2.0 is out", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_utils_content)).getText().toString());
	}

	/** On the configured launch the map asks for a rating; "feedback" opens the feedback screen. */
	@Test
	public void onTheThirdLaunchTheMapAsksForARatingAndFeedbackOpensTheFeedbackScreen() throws Exception {
		LocalServer.state().config.put("displayRequest", java.util.Map.of("rateRequest", "1", "appVer", "1.0", "reteStrategy", "3-10"));
		cn.velnovex.edog.tools.SettingPreferences.setSettingValue(RuntimeEnvironment.getApplication(), "first_lunch",
				com.velnovex.net.protocal.utils.Utils.getVersion(RuntimeEnvironment.getApplication())); // not the first run
		// The count is set to 2, so the splash's own count on the launch below makes it the third.
		AutopiaPreferences.setLaunchCount(RuntimeEnvironment.getApplication(), 2);
		// the third launch: the splash counts it and stores the server's configuration
		Robolectric.buildActivity(SplashScreenActivity.class, Phone.launcherIntent(RuntimeEnvironment.getApplication())).setup();
		// Waits until the stored configuration contains the server's strategy, which proves the
		// splash saved it before the map opens.
		MapScreen.waitFor(() -> AutopiaPreferences.getValue(RuntimeEnvironment.getApplication(), "dynamic_config", "").contains("3-10"));
		// The map is opened with the intent the splash starts, waited for for up to 2000 ms.
		MapMainActivity map = MapScreen.open(Phone.nextScreen(RuntimeEnvironment.getApplication(), 2000));

		android.widget.PopupWindow rate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(rate.isShowing());
		rate.getContentView().findViewById(R.id.evaluate_feedback_view).performClick();

		// The feedback choice must close the popup, open the feedback screen and record that the
		// user answered.
		assertFalse(rate.isShowing());
		assertEquals(UserFeedbackActivity.class.getName(), MapScreen.started(map).getComponent().getClassName());
		assertTrue(AutopiaPreferences.getValue(map, "is_evaluate", false));
	}
}
