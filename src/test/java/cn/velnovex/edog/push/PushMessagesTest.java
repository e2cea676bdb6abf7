/*
 * Follows push messages from the push service's broadcast through the receiver into BaseService,
 * then on to the database, app broadcasts, notifications and the map's counter. Robolectric only
 * records started services. So deliver and runStartedServices idle the main looper to let
 * receivers run, then create and start BaseService with each recorded intent themselves. The first
 * test binds a real channel on the local server and sends chats through it. The others hand-craft
 * message JSON or notification taps and check what was stored, broadcast or started.
 */
package cn.velnovex.edog.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.norveren.android.HybridSDKHelper;
import com.norveren.app.main.MapMainActivity;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.Recent;
import com.velnovex.db.newfriend.NewFriend;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.msgbox.PushChat;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.service.BaseService;
import com.baidu.android.pushservice.PushManager;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyFriendActivity;
import localserver.LocalServer;
import localserver.State;

/** Push messages reach the push receiver, are stored, told to the screens and notified. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private Application app;

	@Before
	public void setUp() {
		Jobs.setUp();
		app = RuntimeEnvironment.getApplication();
	}


	/** The push service delivers a broadcast; the receiver hands it to BaseService, which runs it. */
	private void deliver(Intent pushBroadcast) {
		app.sendBroadcast(pushBroadcast);
		// Idling lets the receiver run and start BaseService. The next started service is asserted
		// to be BaseService before the test runs it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
	}

	private void deliverMessage(String message) {
		deliver(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", message));
	}

	private Intent lastBroadcast(String action) {
		// Returns the last matching broadcast, or null when none has been sent.
		Intent last = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/** The broadcasts the push service has sent since, each handed on to BaseService and run. */
	private void runStartedServices() {
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every recorded start, running only those aimed at BaseService and dropping the
		// rest.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			if (BaseService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
			}
		}
	}

	@Test
	public void aFriendsChatComesToTheBoundChannelAndIsStoredToldAndNotified() throws Exception {
		final State.User me = LocalServer.state().addUser("13900109001", "secret1", "Me");
		State.User friend = LocalServer.state().addUser("13900109002", "secret1", "Friend");
		Jobs.loggedIn(me, "secret1");
		// With the app in the background, the chat below is expected to raise a notification; the
		// test checks this as one posted notification.
		cn.velnovex.edog.App.instance.onAppBackground();

		// what the launcher does after its handshake: the push service binds this device's channel
		PushManager.startWork(app, 0, "YOUR_BAIDU_PUSH_API_KEY");
		runStartedServices();
		// The bound channel id is saved in the default preferences under "channel_id". The wait
		// holds until the server lists that channel for this user.
		final String channel = PreferenceManager.getDefaultSharedPreferences(app).getString("channel_id", "");
		Jobs.waitFor(() -> LocalServer.state().user(me.uid).pushChannels.contains(channel));
		assertTrue(LocalServer.state().user(me.uid).pushChannels.contains(channel));
		runStartedServices(); // the message sync that the signed-in handshake starts
		SandboxStorage.quiet();

		chat(friend, me, "see you at eight");
		final DataBaseHelper db = DataBaseHelper.getInstance(app);

		Recent chat = db.getRecentDBManager().querySingleByUid(friend.uid);
		assertEquals("see you at eight", chat.lastmsg);
		assertEquals("Friend", chat.nickname);
		assertEquals(1, db.getPushMsgDBManager(friend.uid).getListByteFromUid(friend.uid).size());
		// A friend's chat is broadcast to the message box with type 1.
		assertEquals(1, lastBroadcast("ctbnewnet_push_messagebox").getIntExtra("type", -1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());

		// on the map, the message button counts every unread chat
		HybridSDKHelper.androidInit("", "");
		MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		Thread.sleep(1000); // the friend's next chat, a second later
		chat(friend, me, "on my way");
		chat(LocalServer.state().addUser("13900109003", "secret1", "Other"), me, "hello");
		// Three chats have arrived, two from the friend and one from another user, so the counter
		// reads "3".
		assertEquals("3", ((TextView) map.findViewById(R.id.activity_map_main_top_noticenum)).getText().toString());
	}

	/** A chat sent to me through the server: its push comes to my bound channel and is run. */
	private void chat(State.User from, State.User me, String text) throws Exception {
		Jobs.loggedIn(from, "secret1");
		// The chat is sent as the sender. The test then signs back in as the receiver before
		// counting the stored messages.
		NetManager.getInstance().requestSync(new PushChat(me.uid, text, "1", "-1", null, null));
		Jobs.loggedIn(me, "secret1");
		final DataBaseHelper db = DataBaseHelper.getInstance(app);
		int stored = db.getPushMsgDBManager(from.uid).getListByteFromUid(from.uid).size();
		// Each of up to 20 rounds advances the main looper by 3 s, waits for the push broadcast
		// and runs the started services. The loop stops as soon as the sender's stored count
		// grows; after 20 rounds it returns without failing.
		for (int i = 0; i < 20 && db.getPushMsgDBManager(from.uid).getListByteFromUid(from.uid).size() == stored; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Jobs.waitFor(() -> lastBroadcast("com.baidu.android.pushservice.action.MESSAGE") != null);
			runStartedServices();
		}
	}

	@Test
	public void friendRequestsAndNoticesAreStoredFriendEventsOnlyTold() throws Exception {
		CurrentUserData.getInstance().uid = "109";

		deliverMessage("{\"title\":\"Friend request\",\"description\":\"Ann wants to be your friend\","
				+ "\"custom_content\":{\"msg_type\":3,\"type\":7,\"id\":\"55\",\"fromuid\":\"55\",\"nickname\":\"Ann\",\"time\":100}}");
		NewFriend request = DataBaseHelper.getInstance(app).getNewFriendDBManager().getOneById("55");
		assertEquals("Ann", request.name);
		assertEquals(1, lastBroadcast("ctbnewnet_push_messagebox").getIntExtra("type", -1));

		deliverMessage("{\"title\":\"Road closed\",\"description\":\"Ring road closed tonight\","
				+ "\"custom_content\":{\"msg_type\":3,\"type\":1,\"id\":\"n9\",\"time\":200}}");
		assertEquals("Road closed", DataBaseHelper.getInstance(app).getNoticeDBManager().getOneById("n9").title);
		assertEquals(3, lastBroadcast("ctbnewnet_push_messagebox").getIntExtra("type", -1));

		deliverMessage("{\"title\":\"Friend event\",\"description\":\"Ann: jam\","
				+ "\"custom_content\":{\"msg_type\":3,\"type\":4,\"id\":\"p7\",\"time\":300}}");
		// Type 4 is a friend event: nothing is stored, and it goes out on its own action with its
		// type and id.
		assertNull(DataBaseHelper.getInstance(app).getNoticeDBManager().getOneById("p7"));
		Intent event = lastBroadcast("ctbnewnet_push_friendevent");
		assertEquals(4, event.getIntExtra("type", -1));
		assertEquals("p7", event.getStringExtra("id"));
	}

	/** No screen of the app has been shown since it started (a fresh process). */
	private static void appNotRunning() throws Exception {
		// The static "active" field is private, so reflection clears it. Together with not being
		// in the background, this reads as a fresh process.
		Field active = cn.velnovex.edog.App.class.getDeclaredField("active");
		active.setAccessible(true);
		active.set(null, false);
		cn.velnovex.edog.App.instance.setInBackground(false);
	}

	@Test
	public void aTappedNotificationOpensTheLauncherOrTheFriendList() throws Exception {
		appNotRunning();
		Intent tap = new Intent(app, BaseService.class).putExtra("flag", BaseService.FLAG_DO_CLICK_NOTIFICATION)
				.putExtra("notificationtype", 1);
		BaseService service = Robolectric.buildService(BaseService.class, tap).create().startCommand(0, 1).get();
		// With the app not running, the tap opens the splash screen with the push action and
		// extraflag 288.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.norveren.app.SplashScreenActivity", opened.getComponent().getClassName());
		assertEquals("ctbnewnet_push_splashscreen", opened.getAction());
		assertEquals(288, opened.getIntExtra("extraflag", -1));

		cn.velnovex.edog.App.instance.onAppForeground();
		cn.velnovex.edog.App.instance.onAppBackground();
		// After a foreground and a background the app counts as running. The same tap, sent to the
		// same service as start id 2, then opens the friend list.
		service.onStartCommand(tap, 0, 2);
		assertEquals(MyFriendActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
