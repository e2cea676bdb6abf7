/*
 * Tests commenting on a camera point through CameraCommentActivity, opened via OldScreens with the
 * point's pid parsed to an int. A signed-in user's comment is trimmed and stored under the point
 * with the user's uid, and the screen finishes afterwards. An empty comment shows a toast, keeps
 * the screen open and stores nothing.
 */
package cn.velnovex.edog.function.map.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** A comment on a camera point. */
@RunWith(RobolectricTestRunner.class)
public class CameraCommentActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private CameraCommentActivity open(State.Point point) {
		// pid is a string in the server state but the intent carries an int, so a non-numeric pid
		// would throw NumberFormatException here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraCommentActivity.class)
				.putExtra("pid", Integer.parseInt(point.pid));
		return OldScreens.open(CameraCommentActivity.class, intent);
	}

	@Test
	public void theCommentSentStandsUnderThePoint() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret", "Commenter");
		Jobs.loggedIn(me, "secret");
		State.Point camera = LocalServer.state().addPoint("", 1, 39.9, 116.4, "speed camera");

		CameraCommentActivity page = open(camera);
		((EditText) page.findViewById(cn.velnovex.edog.R.id.comment_input)).setText("  It moved 100 m north ");
		page.getRightButton().performClick();
		// Waiting on isFinishing lets the send complete before the server state is checked.
		Jobs.waitFor(page::isFinishing);

		assertEquals(1, camera.comments.size());
		assertEquals("It moved 100 m north", camera.comments.get(0).message);
		assertEquals(me.uid, camera.comments.get(0).uid);
	}

	@Test
	public void anEmptyCommentIsNotSent() throws Exception {
		State.Point camera = LocalServer.state().addPoint("", 1, 39.9, 116.4, "speed camera");
		CameraCommentActivity page = open(camera);
		page.getRightButton().performClick();
		// The toast comes asynchronously, so the test waits for it before comparing its text.
		Jobs.waitFor(() -> Jobs.toastText() != null);

		// The text is compared with the string resource, so the test holds whatever that text is.
		assertEquals(page.getString(cn.velnovex.edog.R.string.other_comment_empty), Jobs.toastText());
		assertFalse(page.isFinishing());
		assertTrue(camera.comments.isEmpty());
	}
}
