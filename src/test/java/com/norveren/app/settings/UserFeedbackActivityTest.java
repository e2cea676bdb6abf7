/*
 * Sends feedback from the feedback page and checks what reaches the LocalServer. submit() builds a
 * fresh page, fills both fields and taps submit. feedbackWith() counts the server entries whose
 * content matches, which shows whether a request went out. A valid submission is trimmed, sent
 * with its e-mail, answered with a thanks toast and closes the page; blank text or a malformed
 * address only shows a toast.
 */
package com.norveren.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;

/** Send feedback (text and e-mail) from the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Each call builds a new page, so a refused submission leaves the earlier page open.
	 */
	private static UserFeedbackActivity submit(String text, String email) {
		UserFeedbackActivity page = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
		((EditText) page.findViewById(R.id.feedback)).setText(text);
		((EditText) page.findViewById(R.id.email)).setText(email);
		page.findViewById(R.id.submit_button).performClick();
		return page;
	}

	private static int feedbackWith(String text) {
		// Matches content exactly, so the text must be given as the server stores it, already
		// trimmed.
		int n = 0;
		for (Map<String, String> f : LocalServer.state().feedback()) {
			if (text.equals(f.get("content"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void submittedFeedbackReachesTheServerAndThePageCloses() throws Exception {
		final UserFeedbackActivity page = submit("  The camera at the bridge is gone  ", "driver@mail.example");
		// Waits until the page finishes, which happens once the send completes.
		com.norveren.app.Phone.waitFor(() -> page.isFinishing());

		assertTrue(page.isFinishing());
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> all = LocalServer.state().feedback();
		Map<String, String> last = all.get(all.size() - 1);
		// Leading and trailing spaces are trimmed before sending.
		assertEquals("The camera at the bridge is gone", last.get("content"));
		assertEquals("driver@mail.example", last.get("email"));
	}

	@Test
	public void emptyTextOrABadAddressIsRefusedAndNothingIsSent() throws Exception {
		// Text made only of spaces counts as empty.
		UserFeedbackActivity page = submit("   ", "");
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		page = submit("Wrong speed limit on ring road", "not-an-address");
		SandboxStorage.step(0); // a request, had one gone out, would be back
		assertEquals("请填写正确的Email地址", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// No server entry carries this text, which shows the bad address stopped the request.
		assertEquals(0, feedbackWith("Wrong speed limit on ring road"));
	}
}
