/*
 * Tests binding an Autopia number. A valid number must pass a confirmation dialog before the
 * server stores it as the account, and the screen returns it as its result. A number that starts
 * with a digit is refused with a toast and is never sent. Each test adds its own user with a fresh
 * phone and logs it in before building ModifyAutopiaNumActivity.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Bind an Autopia number to my account. */
@RunWith(RobolectricTestRunner.class)
public class ModifyAutopiaNumActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void theConfirmedNumberIsBoundAndReturned() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Numbered");
		Jobs.loggedIn(me, "secret1");
		// The number starts with letters and contains the uid, so it differs for each user.
		String number = "auto" + me.uid;

		final ModifyAutopiaNumActivity a = Robolectric.buildActivity(ModifyAutopiaNumActivity.class).setup().get();
		((EditText) a.findViewById(R.id.autopianum_et2)).setText(number);
		a.findViewById(R.id.imagebutton_right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_utils_dialog_confirm).performClick(); // "it cannot be changed later"
		// The bind goes to the server in the background; the screen finishes once it has
		// succeeded.
		Jobs.waitFor(() -> a.isFinishing());

		assertEquals(number, me.account);
		// The bound number also comes back to the caller under "bangname".
		assertEquals(number, shadowOf(a).getResultIntent().getStringExtra("bangname"));
	}

	@Test
	public void aNumberThatStartsWithADigitIsRefused() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Digits");
		Jobs.loggedIn(me, "secret1");

		ModifyAutopiaNumActivity a = Robolectric.buildActivity(ModifyAutopiaNumActivity.class).setup().get();
		((EditText) a.findViewById(R.id.autopianum_et2)).setText("123456");
		// The click shows the format toast and no dialog, so nothing reaches the server and the
		// account stays null.
		a.findViewById(R.id.imagebutton_right_text).performClick();

		assertEquals(a.getString(R.string.autopianum_style_no), Jobs.toastText());
		assertNull(me.account);
	}
}
