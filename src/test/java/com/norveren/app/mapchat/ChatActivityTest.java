/*
 * Tests the comment screen of a map point against the local server. setUp adds an owner and a
 * point. open starts ChatActivity with the point's extras and waits until the owner's name shows,
 * which marks the detail as loaded. The tests then post a reply and read it back both from the
 * server state and from the screen's list. They also cover the empty-text and guest checks, an
 * unknown point id, and the comment count returned when the user presses back.
 */
package com.norveren.app.mapchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;


import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.sharelogin.LoginActivity;
import localserver.LocalServer;
import localserver.State;

/** The comments on a map point, and a reply to them. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.Point point;

	@Before
	public void setUp() {
		Jobs.setUp();
		// A fresh owner and point for each test; open waits for the name Reporter to appear.
		State.User owner = LocalServer.state().addUser("13955580001", "pw", "Reporter");
		point = LocalServer.state().addPoint(owner.uid, 1, 39.9, 116.4, "Jam at the bridge");
	}


	/** Opens the point as the marker pop-up does, and waits for its detail. */
	private ChatActivity open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		i.putExtra("pid", point.pid);
		// The type extra is passed as a String, not an int.
		i.putExtra("type", "1");
		i.putExtra("location", "Ring road");
		final ChatActivity a = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		// Waits for the owner's name, which appears once the point detail has come back from the
		// local server.
		Jobs.waitFor(() -> "Reporter".equals(text(a, R.id.text_story_uname)));
		return a;
	}

	private static String text(ChatActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aReplyIsPostedAndShownInTheThread() throws Exception {
		State.User me = LocalServer.state().addUser("13955580002", "pw", "Driver");
		Jobs.loggedIn(me, "pw");
		final ChatActivity a = open();
		assertEquals("Jam at the bridge", text(a, R.id.text_story_content));
		// Child 0 of the flipper is shown while there are no comments; after the reply, child 1
		// must be shown.
		assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flipper_chat_view)).getDisplayedChild());

		((EditText) a.findViewById(R.id.edittext_send_content)).setText("Still stuck here");
		a.findViewById(R.id.button_chat_send).performClick();
		Jobs.waitFor(() -> "回复成功".equals(Jobs.toastText()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list refreshes 100 ms later

		// The reply is stored on the server's point, with the logged-in user as its author.
		assertEquals(1, point.comments.size());
		assertEquals("Still stuck here", point.comments.get(0).message);
		assertEquals(me.uid, point.comments.get(0).uid);
		ListView list = (ListView) a.findViewById(R.id.listView_comment);
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.flipper_chat_view)).getDisplayedChild());
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Driver", ((TextView) row.findViewById(R.id.text_uname)).getText().toString());
		assertEquals("Still stuck here", ((TextView) row.findViewById(R.id.text_content)).getText().toString());
		// The header count must match the one comment now on the point.
		assertEquals("1", text(a, R.id.comment_header_msgs_num));

		// back to the map: it learns the new count
		a.onBackPressed();
		// Back sets a result whose msgsnum extra carries the new comment count for the caller.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("msgsnum", 0));
	}

	@Test
	public void aReplyNeedsTextAndALogin() throws Exception {
		// No login in this test, so the reply is attempted as a guest.
		ChatActivity a = open();
		a.findViewById(R.id.button_chat_send).performClick();
		// Empty text is refused before the login check comes into play.
		assertEquals("输入内容不能为空", Jobs.toastText());

		((EditText) a.findViewById(R.id.edittext_send_content)).setText("Hello");
		a.findViewById(R.id.button_chat_send).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		assertTrue(ask.isShowing());
		// Behind the login prompt, the typed text stays in the box and nothing has reached the
		// point.
		assertEquals("Hello", ((EditText) a.findViewById(R.id.edittext_send_content)).getText().toString());
		assertTrue(point.comments.isEmpty());

		// The confirm id comes from cydelor.group's resources, and confirming must start
		// LoginActivity.
		ask.findViewById(cydelor.group.R.id.dialog_utils_dialog_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
	}

	@Test
	public void anUnknownPointIsToldAndNothingCanBeSent() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// An id with no point on the local server, and none of the other extras, makes the detail
		// request fail.
		i.putExtra("pid", "999999999");
		final ChatActivity a = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		Jobs.waitFor(() -> "请求失败，请检查网络".equals(Jobs.toastText()));
		assertEquals("请求失败，请检查网络", Jobs.toastText());

		a.findViewById(R.id.button_chat_send).performClick();
		// Sending without a loaded detail shows a toast and leaves the screen open.
		assertEquals("未取到点详情，请返回重试", Jobs.toastText());
		assertFalse(a.isFinishing());
	}

	@Test
	public void openedWithoutAPointBackStillClosesWithTheCount() throws Exception {
		ChatActivity a = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)).setup().get();
		a.onBackPressed();
		// With a default of -1, the check proves that msgsnum is really present and set to 0
		// rather than missing.
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("msgsnum", -1));
	}
}
