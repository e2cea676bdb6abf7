/*
 * Exercises the one-to-one chat screen against the local server. Each test adds users to
 * LocalServer.state(), logs one in with Jobs.loggedIn, and builds ChatMessageActivity with a
 * Recent naming the peer. It then clicks views and polls with Jobs.waitFor until the outcome shows
 * in the server's chats, the local chat database or the list rows. Peer fields such as the dynamic
 * and its voice are set before the screen is built, so they are on the server when the screen asks
 * for them.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.chat.ChatMessageDBM;
import com.velnovex.db.chat.PushMessage;
import com.velnovex.db.chat.Recent;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.utils.GroupVoiceCache;
import localserver.LocalServer;
import localserver.State;

/** A one-to-one chat: the friend's latest dynamic, a text sent and stored, the didi limit, a failed send. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	/**
	 * The logged-in user of the current test. chatWith sets it, or the voice test sets it
	 * directly, so assertions can compare the sender's uid with it.
	 */
	private State.User me;

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the state Jobs.setUp describes: storage
		// present, server running, nobody logged in.
		Jobs.setUp();
	}

	/** Opens the chat with a user (by uid), logged in as a new user. */
	private ChatMessageActivity chatWith(String myPhone, String uid, String name) throws Exception {
		// Every test passes its own phone number, so the users it adds don't clash with those of
		// other tests in the shared server state.
		me = LocalServer.state().addUser(myPhone, "pw1", "Me");
		Jobs.loggedIn(me, "pw1");
		// The screen reads its peer from a Recent under the "recent" extra; only the uid and
		// nickname are filled in.
		Recent recent = new Recent();
		recent.setFromuid(uid);
		recent.setNickname(name);
		// setup() takes the activity through create, start and resume before get() returns it.
		return Robolectric.buildActivity(ChatMessageActivity.class, new Intent().putExtra("recent", recent)).setup().get();
	}

	/**
	 * Types into the input field and clicks send as a user would; the reply arrives on another
	 * thread, so callers wait afterwards.
	 */
	private static void send(ChatMessageActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edittext_content)).setText(text);
		chat.findViewById(R.id.button_send).performClick();
	}

	@Test
	public void aTextIsSentAndKept() throws Exception {
		final State.User fay = LocalServer.state().addUser("13922280002", "pw1", "Fay");
		// Set before the screen opens; the test then waits for the friend-dynamic layout to become
		// visible and checks that it shows this text.
		fay.dynamic = "Heading to the coast";
		final ChatMessageActivity chat = chatWith("13922280001", fay.uid, "Fay");
		Jobs.waitFor(() -> chat.findViewById(R.id.layout_friend_dynamic).getVisibility() == View.VISIBLE);
		assertEquals("Heading to the coast", ((TextView) chat.findViewById(R.id.tv_dynamic)).getText().toString());

		send(chat, "On my way");
		// Waits for both sides of the send: a message to Fay in the server state and a stored push
		// message for Fay in the local database.
		Jobs.waitFor(() -> !LocalServer.state().chatsTo(fay.uid).isEmpty()
				&& !ChatMessageDBM.queryPushMessageByTime(0L, fay.uid).isEmpty());

		State.ChatMsg got = LocalServer.state().chatsTo(fay.uid).get(0);
		assertEquals(me.uid, got.from);
		assertEquals("On my way", got.msg);
		List<PushMessage> kept = ChatMessageDBM.queryPushMessageByTime(0L, fay.uid);
		assertEquals("On my way", kept.get(0).msg);
		assertEquals(1, kept.get(0).issend); // sent
		// get(0) assumes the sent chat is the only recent conversation in this test's storage.
		assertEquals("On my way", DataBaseHelper.getInstance(chat).getRecentDBManager().getAll().get(0).lastmsg);
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// Robolectric does not lay out a ListView by itself; populateItems creates the child rows
		// so that getChildAt(0) exists.
		shadowOf(list).populateItems();
		assertEquals("On my way", ((TextView) list.getChildAt(0).findViewById(R.id.text_content)).getText().toString());
	}

	@Test
	public void aSecondDidiWithinTwentySecondsIsRefused() throws Exception {
		final State.User gil = LocalServer.state().addUser("13922280004", "pw1", "Gil");
		ChatMessageActivity chat = chatWith("13922280003", gil.uid, "Gil");

		// The first didi must reach the server before the second click, so the second one falls
		// well inside the limit window.
		chat.findViewById(R.id.button_bibi).performClick();
		Jobs.waitFor(() -> !LocalServer.state().chatsTo(gil.uid).isEmpty());
		chat.findViewById(R.id.button_bibi).performClick();

		// The refusal is shown only as a toast; the asserts below check that no second message
		// reached the server.
		assertEquals("嘀嘀限制20秒发一次", Jobs.toastText());
		assertEquals(1, LocalServer.state().chatsTo(gil.uid).size());
		// The one stored message has type 2, the type this didi button sends.
		assertEquals(2, LocalServer.state().chatsTo(gil.uid).get(0).type);
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedFailed() throws Exception {
		// No test adds a user with uid "999999", so the server refuses the message.
		ChatMessageActivity chat = chatWith("13922280005", "999999", "Nobody");

		send(chat, "Hello?");
		final ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// The failed marker appears only after the refusal comes back, so the rows are rebuilt on
		// every poll instead of once.
		Jobs.waitFor(() -> {
			shadowOf(list).populateItems();
			return list.getChildCount() > 0
					&& list.getChildAt(0).findViewById(R.id.button_send_failed).getVisibility() == View.VISIBLE;
		});

		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.button_send_failed).getVisibility());
	}

	@Test
	public void aFriendsVoiceTappedJustBeforeLeavingDoesNotPlayLater() throws Exception {
		final State.User hal = LocalServer.state().addUser("13922280007", "pw1", "Hal");
		hal.dynamic = "Listen to this";
		hal.dynamicVoice = "hal.amr";
		hal.dynamicDuration = "3";
		// The local server serves the voice file the dynamic names; its only content is an AMR
		// header.
		LocalServer.state().addFile("hal.amr", "audio/amr", "#!AMR\n".getBytes("US-ASCII"));
		// These steps repeat chatWith, written out because this test needs the ActivityController
		// to pause and stop the screen.
		me = LocalServer.state().addUser("13922280006", "pw1", "Me");
		Jobs.loggedIn(me, "pw1");
		Recent recent = new Recent();
		recent.setFromuid(hal.uid);
		recent.setNickname("Hal");
		ActivityController<ChatMessageActivity> screen = Robolectric.buildActivity(ChatMessageActivity.class,
				new Intent().putExtra("recent", recent)).setup();
		final ChatMessageActivity chat = screen.get();
		// The duration view becomes visible once the dynamic and its voice have loaded; the tap
		// must come after that.
		Jobs.waitFor(() -> chat.findViewById(R.id.chat_media_time_tv).getVisibility() == View.VISIBLE);

		// the user taps the voice and leaves the chat while it is still on its way
		chat.findViewById(R.id.chat_media_time_tv).performClick();
		screen.pause().stop();
		SandboxStorage.quiet();

		// Once the screen is gone, no media player may remain current in the voice cache.
		assertNull(GroupVoiceCache.getInstance().getCurrentMediaPlayer());
	}
}
