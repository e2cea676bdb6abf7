/*
 * Checks the share-my-drive screen against the local server. The share button asks for a link
 * using the current fix, and a RouteDialog offers to send it. Sending opens a chooser and starts
 * BaseService's continuous location upload. Without a fix no dialog appears and an error toast is
 * shown instead.
 */
package cn.velnovex.edog.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.service.BaseService;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Share my drive — get a link, send it, and the position upload starts. */
@RunWith(RobolectricTestRunner.class)
public class PositionRequestActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private Application app;

	@Before
	public void setUp() {
		Jobs.setUp();
		app = RuntimeEnvironment.getApplication();
	}


	@Test
	public void theDriveLinkIsSentAndThePositionUploadStarts() throws Exception {
		State.User me = LocalServer.state().addUser("13900105001", "secret1", "Driver");
		Jobs.loggedIn(me, "secret1");
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		fix.setSpeed(40);
		// The fix is what the share request carries; its latitude comes back on the server as the
		// string "39.915".
		App.instance.lastLocation = fix;

		PositionRequestActivity a = Robolectric.buildActivity(PositionRequestActivity.class).setup().get();
		a.findViewById(R.id.share_btn).performClick();
		// The dialog appears only after the server answers, hence the wait.
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RouteDialog);
		Dialog route = ShadowDialog.getLatestDialog();
		route.findViewById(R.id.route_send).performClick();

		State.DriveShare drive = null;
		// The loop keeps the last share whose uid is this user's.
		for (State.DriveShare d : LocalServer.state().driveShares.values()) {
			if (d.uid.equals(me.uid)) {
				drive = d;
			}
		}
		assertEquals("39.915", drive.lat);
		// The share spans 7200 between time and expire. The service's expire, in milliseconds, is
		// only checked to be more than 7000 s ahead, leaving room for the time the test itself
		// takes.
		assertEquals(7200, drive.expire - drive.time);

		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text holds the
		// drive link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.share-link.example/drive/"));
		Intent upload = shadowOf(app).getNextStartedService();
		assertEquals(BaseService.FLAG_START_UPLOAD_LOC_CONTINUOUS, upload.getIntExtra("flag", -1));
		assertTrue(upload.getLongExtra("expire", 0) > System.currentTimeMillis() + 7000 * 1000L);
	}

	@Test
	public void withoutALocationNothingIsAskedAndTheUserIsTold() throws Exception {
		// This test sets no fix, so the share has no position to send.
		PositionRequestActivity a = Robolectric.buildActivity(PositionRequestActivity.class).setup().get();
		a.findViewById(R.id.share_btn).performClick();
		Jobs.waitFor(() -> ShadowToast.getLatestToast() != null);

		assertEquals(a.getString(R.string.server_error_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof RouteDialog));
	}
}
