package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Job 76: edit my profile: nickname and gender, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/** Hands the result of the screen the profile asked for back to it. */
	private static void answer(MyDataActivity data, Intent asked, Activity done) {
		shadowOf(data).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void aNewNicknameAndGenderAreSaved() throws Exception {
		final State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Old Name");
		me.gender = "0";
		Jobs.loggedIn(me, "secret1");
		MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();

		data.findViewById(R.id.rl_my_nickname).performClick();
		Intent asked = Jobs.nextStarted();
		ModifyMyNickNameActivity nick = Jobs.open(asked);
		((EditText) nick.findViewById(R.id.et_modify_my_nickname)).setText("New Name");
		nick.findViewById(R.id.imagebutton_right_text).performClick();
		answer(data, asked, nick);
		Jobs.waitFor(() -> "New Name".equals(me.nick));
		assertEquals("New Name", me.nick);

		data.findViewById(R.id.rl_my_gender).performClick();
		asked = Jobs.nextStarted();
		MyGenderActivity gender = Jobs.open(asked);
		gender.findViewById(R.id.rl_male).performClick();
		gender.findViewById(R.id.imagebutton_right).performClick();
		answer(data, asked, gender);
		Jobs.waitFor(() -> "1".equals(me.gender));
		assertEquals("1", me.gender); // 1 is male
	}
}
