/*
 * Tests the screen for writing a chat message at a place. open passes in a UserPoint at fixed
 * coordinates and a GetUserInfo with a nick name. With the login flag set, the send button
 * finishes the screen with RESULT_OK and an Intent that carries the text, the place and the type
 * for the map to report. Without it, empty text is refused with a toast, and non-empty text opens
 * a dialog instead of finishing the screen.
 */
package com.norveren.app.mapchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.velnovex.edog.maps.model.UserPoint;
import com.norveren.android.maps.model.LatLng;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.model.user.GetUserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;

/** Write a chat message at a point; the map (request 1010) gets it back to report. */
@RunWith(RobolectricTestRunner.class)
public class CreateChatActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	private static CreateChatActivity open() {
		UserPoint here = new UserPoint();
		here.user_point = new LatLng(31.2304, 121.4737);
		// The user info has id "1" and a nick name and is passed under the userInfo extra.
		GetUserInfo me = new GetUserInfo("1");
		me.nick_name = "Driver";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CreateChatActivity.class);
		i.putExtra("web_point", here);
		i.putExtra("userInfo", me);
		return Robolectric.buildActivity(CreateChatActivity.class, i).setup().get();
	}

	@Test
	public void theMessageAndThePlaceGoBackToTheMap() {
		// The login flag on the singleton is set directly, so no server login takes place. The
		// other test leaves it alone and expects a dialog.
		CurrentUserData.getInstance().isLogin = true;
		CreateChatActivity a = open();
		((EditText) a.findViewById(R.id.input_box)).setText("Nice view from the bridge");
		a.findViewById(R.id.imagebutton_right).performClick();

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals("Nice view from the bridge", back.getStringExtra("text"));
		LatLng where = back.getParcelableExtra("lonlat");
		// The coordinates must come back within 1e-9, so the place has to pass through unchanged.
		assertEquals(31.2304, where.latitude, 1e-9);
		assertEquals(121.4737, where.longitude, 1e-9);
		// Defaulting to 0 means a missing type extra fails this check, as it must be 10.
		assertEquals(10, back.getIntExtra("type", 0));
	}

	@Test
	public void anEmptyMessageIsRefusedAndAGuestIsAskedToLogIn() {
		CreateChatActivity a = open();
		a.findViewById(R.id.imagebutton_right).performClick();
		// Empty input shows the map_chat_empty string, and the screen stays open.
		assertEquals(a.getString(R.string.map_chat_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.input_box)).setText("Hello");
		a.findViewById(R.id.imagebutton_right).performClick();
		// With text present but no login set, a dialog shows and the screen still does not finish.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertFalse(a.isFinishing());
	}
}
