/*
 * Drives the chat room screen under Robolectric against the in-process LocalServer. Each test logs
 * in a fresh user, builds ChatRoomActivity, acts on its views, and checks both the screen and the
 * server's records list. Helpers fake a press on the talk button with a prepared recording file,
 * count a user's records by type, and scan the chat list's rows for a user name. Background work
 * is awaited through Jobs.waitFor, and the 6 s polling and 30 s recording limits are stepped
 * through by idling the main looper. The activity is reached through a static instance, so every
 * test closes it afterwards.
 */
package com.norveren.app.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norveren.app.utils.AutopiaPreferences;
import com.norveren.app.view.WaterfallView;
import com.velnovex.appdata.CurrentUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.view.VoiceRecordLayout;
import localserver.LocalServer;
import localserver.State;

/** The city voice chat room and its live broadcast room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * The user logged in for the current test; recordsOf counts server records against its uid.
	 */
	private State.User me;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// The nanosecond suffix gives each test its own account name, keeping users from different
		// tests apart in the shared server state.
		me = LocalServer.state().addUser("1364" + System.nanoTime() % 1000000, "pw", "Talker");
		Jobs.loggedIn(me, "pw");
	}

	@After
	public void leave() {
		// ChatRoomActivity is reached through a static instance; closing it here stops a room left
		// open by one test from carrying into the next.
		if (ChatRoomActivity.getInstance() != null) {
			ChatRoomActivity.getInstance().closeChatroom();
		}
	}

	/**
	 * Reads a TextView's text under a parent view; it throws ClassCastException if the id is not a
	 * TextView and NullPointerException if the id is absent.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Holds the talk button for a second and a half, the "microphone" filling the file. */
	private static void holdToTalk(VoiceRecordLayout talk) throws Exception {
		// The touch point is taken from record_content_view's position in window coordinates plus
		// 5 px, so the layout's hit test sees the press land inside it.
		int[] at = new int[2];
		talk.findViewById(R.id.record_content_view).getLocationInWindow(at);
		float x = at[0] + 5, y = at[1] + 5; // on the button
		talk.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		// The press makes the layout choose a file path in its private voiceName field; reflection
		// reads that path so the test can write the recording itself in place of a microphone.
		Field name = VoiceRecordLayout.class.getDeclaredField("voiceName");
		name.setAccessible(true);
		File voice = new File((String) name.get(talk));
		// The sandbox may not have the directory yet, and FileOutputStream fails without it.
		voice.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(voice)) {
			// An AMR header followed by 3200 zero bytes gives the upload a non-empty file in the
			// expected format.
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.write(new byte[1600 * 2]);
		}
		// Releasing 1.5 s after the press gives the recording a measurable length before ACTION_UP
		// ends it.
		Thread.sleep(1500);
		talk.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Counts one user's server records of one type under the state's lock, as the server may
	 * change the list concurrently; these tests use type "0" for a voice and "1" for a text
	 * comment.
	 */
	private int recordsOf(State.User u, String type) {
		int n = 0;
		synchronized (LocalServer.state()) {
			for (State.Record r : LocalServer.state().records) {
				n += r.uid.equals(u.uid) && r.type.equals(type) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aRecordedVoiceIsUploadedAndListedInTheCityRoom() throws Exception {
		CurrentUserData.getInstance().city_name = ""; // the room of where the phone is: Chongqing
		CurrentUserData.getInstance().currentLat = 29.5630;
		CurrentUserData.getInstance().currentLng = 106.5516;
		final ChatRoomActivity a = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		// The topic text is filled in only once the server's reply arrives, so the header and
		// topic rows are checked after this wait.
		Jobs.waitFor(() -> text(a.getWindow().getDecorView(), R.id.chatroom_topic_content).length() > 0);
		assertEquals("重庆", ((TextView) a.findViewById(R.id.imagebutton_right_text)).getText().toString());
		// the room's two topics head the list
		assertEquals("Room host", ((ChatRecordWidget) a.findViewById(R.id.chatroom_topic_record1)).getUserTextView().getText().toString());
		// A topic's duration is shown in seconds followed by two apostrophes, here 6''; 刚刚 (just
		// now) is the first topic's time label.
		assertEquals("6''", ((ChatRecordWidget) a.findViewById(R.id.chatroom_topic_record2)).getDurationTextView().getText().toString());
		assertEquals("刚刚", ((ChatRecordWidget) a.findViewById(R.id.chatroom_topic_record1)).getChatTimeTextView().getText().toString());

		holdToTalk((VoiceRecordLayout) a.findViewById(R.id.route_tab_time));
		// The upload runs as a background job; the toast 语音发送成功 (voice sent successfully) marks it
		// done, after which exactly one voice record must exist for the user.
		Jobs.waitFor(() -> "语音发送成功".equals(Jobs.toastText()));
		assertEquals("语音发送成功", Jobs.toastText());
		assertEquals(1, recordsOf(me, "0"));

		// the room asks for new records every 6 s
		final ListView list = (ListView) a.findViewById(R.id.list_chat);
		// Each pass idles 7 s, longer than the 6 s interval, so at least one poll fires, then
		// waits for its reply; the cap of ten passes bounds the test instead of letting it loop
		// forever.
		for (int i = 0; i < 10 && !listed(list, "Talker"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			Jobs.waitFor(() -> listed(list, "Talker"));
		}
		assertTrue(listed(list, "Talker"));

		// a second visit asks for the room by the name the first one gave, and finds the voice there
		a.closeChatroom();
		// The second build must resolve the same room, 重庆, and list the earlier voice; three poll
		// passes are allowed since the record is already on the server.
		final ChatRoomActivity again = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		final ListView relisted = (ListView) again.findViewById(R.id.list_chat);
		for (int i = 0; i < 3 && !listed(relisted, "Talker"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			Jobs.waitFor(() -> listed(relisted, "Talker"));
		}
		assertEquals("重庆", ((TextView) again.findViewById(R.id.imagebutton_right_text)).getText().toString());
		assertTrue(listed(relisted, "Talker"));
	}

	/**
	 * Builds every row through the adapter with no recycled view and compares its chat_user text;
	 * rows without that view are skipped rather than failing the cast.
	 */
	private static boolean listed(ListView list, String uname) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && row.findViewById(R.id.chat_user) != null && uname.equals(text(row, R.id.chat_user))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anotherAreaIsChosenFromTheCityList() throws Exception {
		CurrentUserData.getInstance().city_name = "北京";
		final ChatRoomActivity a = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		// The wait ends once 北京 has been given a city_id, so the city list is opened on a resolved
		// room.
		Jobs.waitFor(() -> "北京".equals(CurrentUserData.getInstance().city_name) && !android.text.TextUtils.isEmpty(CurrentUserData.getInstance().city_id));

		a.findViewById(R.id.imagebutton_right_text).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_city_list).getVisibility());
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.grid_city);
		int shanghai = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("上海".equals(((ChatAreaItem) grid.getAdapter().getItem(i)).name)) {
				shanghai = i;
			}
		}
		// Picking an item must hide the city list at once, then, after the server replies, switch
		// both the current city and the header text to 上海.
		grid.performItemClick(grid.getAdapter().getView(shanghai, null, grid), shanghai, shanghai);
		assertEquals(View.GONE, a.findViewById(R.id.layout_city_list).getVisibility());
		Jobs.waitFor(() -> "上海".equals(CurrentUserData.getInstance().city_name));
		assertEquals("上海", ((TextView) a.findViewById(R.id.imagebutton_right_text)).getText().toString());
	}

	@Test
	public void theLiveRoomTakesATextComment() throws Exception {
		// Setting the dynamic config flag lalisai to true brings up the live broadcast room, so
		// the activity holds ChatZhiboFragment and shows layout_zhibo.
		AutopiaPreferences.setValue(RuntimeEnvironment.getApplication(), AutopiaPreferences.KEY_DYNAMIC_CONFIG,
				"{\"android\":{\"lalisai\":true}}");
		final ChatRoomActivity a = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		assertTrue(a.getCurrentFragment(ChatZhiboFragment.TAG) != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_zhibo).getVisibility());

		a.findViewById(R.id.button_chatroom_change_text).performClick();
		// An empty send is refused with the toast 发送内容不能为空 (content cannot be empty), and no text
		// record reaches the server.
		a.findViewById(R.id.button_chatroom_send).performClick();
		assertEquals("发送内容不能为空", Jobs.toastText());
		assertEquals(0, recordsOf(me, "1"));

		((EditText) a.findViewById(R.id.edittext_chatroom_content)).setText("Go team 7!");
		a.findViewById(R.id.button_chatroom_send).performClick();
		Jobs.waitFor(() -> "发送成功".equals(Jobs.toastText()));
		assertEquals("发送成功", Jobs.toastText());
		assertEquals(1, recordsOf(me, "1"));
		// After a successful send, the input field is cleared and the comment becomes the
		// barrage's first child view.
		assertEquals("", text(a.getWindow().getDecorView(), R.id.edittext_chatroom_content));
		// and runs across the barrage
		WaterfallView barrage = (WaterfallView) a.findViewById(R.id.id_chat_water_fall);
		assertEquals("Go team 7!", ((TextView) barrage.getChildAt(0)).getText().toString());
	}

	@Test
	public void theBarrageStopsWhenTheLiveRoomIsClosed() throws Exception {
		AutopiaPreferences.setValue(RuntimeEnvironment.getApplication(), AutopiaPreferences.KEY_DYNAMIC_CONFIG,
				"{\"android\":{\"lalisai\":true}}");
		// The controller is kept so the activity can be driven through pause, stop and destroy
		// later.
		ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class).setup();
		ChatRoomActivity a = room.get();
		a.findViewById(R.id.button_chatroom_change_text).performClick();
		((EditText) a.findViewById(R.id.edittext_chatroom_content)).setText("Go team 7!");
		a.findViewById(R.id.button_chatroom_send).performClick();
		Jobs.waitFor(() -> "发送成功".equals(Jobs.toastText()));
		View line = ((WaterfallView) a.findViewById(R.id.id_chat_water_fall)).getChildAt(0);

		// After destroy, one more second of main-looper time must leave the barrage line's
		// horizontal offset unchanged, which shows that its scrolling stopped with the room.
		room.pause().stop().destroy();
		float x = line.getTranslationX();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(x, line.getTranslationX(), 0);
	}

	@Test
	public void aTalkTheScreenTakesOverIsDroppedNotSent() throws Exception {
		// The room comes from the coordinates, as in the first test; the press is set up as
		// holdToTalk does, but it ends with a cancel instead of a release.
		CurrentUserData.getInstance().city_name = "";
		CurrentUserData.getInstance().currentLat = 29.5630;
		CurrentUserData.getInstance().currentLng = 106.5516;
		final ChatRoomActivity a = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
		Jobs.waitFor(() -> text(a.getWindow().getDecorView(), R.id.chatroom_topic_content).length() > 0);
		VoiceRecordLayout talk = (VoiceRecordLayout) a.findViewById(R.id.route_tab_time);
		int[] at = new int[2];
		talk.findViewById(R.id.record_content_view).getLocationInWindow(at);
		float x = at[0] + 5, y = at[1] + 5;
		talk.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
		Field name = VoiceRecordLayout.class.getDeclaredField("voiceName");
		name.setAccessible(true);
		File voice = new File((String) name.get(talk));
		voice.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(voice)) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			out.write(new byte[1600 * 2]);
		}

		// the screen takes the gesture over: the button gets a cancel instead of a release
		talk.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // past the 30 s limit
		SandboxStorage.quiet();

		// The cancelled recording must be deleted and nothing uploaded, even once the time limit
		// has passed.
		assertFalse(voice.exists());
		assertEquals(0, recordsOf(me, "0"));
	}
}
