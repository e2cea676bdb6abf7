/*
 * Drives the violation-report screen under Robolectric against the in-process local server. setUp
 * logs a fresh user in and opens the screen at a fixed latitude and longitude. Each test then
 * checks what, if anything, the server's point store holds afterwards. The cases are a report sent
 * by button with a photo picked from the album and cropped, an untouched report that submits
 * itself when its countdown ends, and a touched report that does not.
 */
package cn.velnovex.edog.function.map.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.photo.CropImageActivity;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

import java.io.File;
import java.io.FileOutputStream;

/** Report a traffic violation at a place, with a photo. */
@RunWith(RobolectricTestRunner.class)
public class ViolationActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * Built afresh in setUp for each test through SandboxStorage.closeAtEnd, whose return value is
	 * the activity itself.
	 */
	private ViolationActivity screen;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		// A new phone number per run keeps the added user distinct, and the same password goes to
		// loggedIn so the session matches this account.
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		Jobs.loggedIn(me, "secret1");
		// The lat and lng extras are the report's place; two tests compare the stored point's lat
		// with 39.9087 to a tolerance of 1e-4.
		Intent at = new Intent().putExtra("lat", 39.9087).putExtra("lng", 116.3975);
		screen = SandboxStorage.closeAtEnd(Robolectric.buildActivity(ViolationActivity.class, at).setup());
	}

	/**
	 * Returns the first point in the server's store whose type is 7, or null when there is none,
	 * so a test can tell whether any report has arrived; with several such points the map's
	 * iteration order decides which one comes back.
	 */
	private static State.Point reported() {
		for (State.Point p : LocalServer.state().points.values()) {
			if (p.type == 7) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void theViolationGoesOutWithItsPlaceAndPhoto() throws Exception {
		TextView address = (TextView) screen.findViewById(R.id.text_address);
		// The address is filled in asynchronously, so the test waits until the view holds any text
		// before checking that it contains 北京.
		Jobs.waitFor(() -> address.length() > 0);
		assertTrue(address.getText().toString().contains("北京"));

		screen.findViewById(R.id.simple_photo).performClick();
		// Item 0 of the chooser must start an ACTION_GET_CONTENT request for a result, which the
		// next lines answer.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // the album
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// An 800 by 600 PNG is written to the cache directory, and its file Uri is returned as the
		// album's result, as a picker would return it.
		File picture = new File(screen.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Receiving the album result makes the screen start the crop step; the crop activity is
		// then really built and its result code and intent handed back, so the photo takes the
		// same path a user's would.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		screen.findViewById(R.id.btn_user_submit).performClick();
		// The store is read only once the screen is finishing, and the stored point must carry the
		// place's latitude and a non-empty pic.
		Jobs.waitFor(() -> screen.isFinishing());

		State.Point p = reported();
		assertEquals(39.9087, p.lat, 1e-4);
		assertFalse(p.pic.isEmpty());
	}

	@Test
	public void anUntouchedReportGoesOutWhenItsCountdownEnds() throws Exception {
		View ring = screen.findViewById(R.id.submit_progress); // its middle counts the seconds down
		// The ring starts at 9, and one idle second of the main looper takes it to 8, so the
		// countdown runs on the main looper's clock.
		assertEquals("9", Jobs.drawnText(ring));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("8", Jobs.drawnText(ring));
		// Nine more seconds take the count past zero, and the report goes out unasked; the send
		// completes off the looper, hence the wait on reported().
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(9));
		Jobs.waitFor(() -> reported() != null);
		assertEquals(39.9087, reported().lat, 1e-4);
	}

	@Test
	public void aReportTheUserTouchedWaitsForTheButton() throws Exception {
		screen.findViewById(R.id.simple_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Ten seconds cover the whole countdown that sends an untouched report in the test above,
		// yet opening and dismissing the photo chooser must keep this one from being sent.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
		SandboxStorage.quiet();
		assertEquals(null, reported());
	}
}
