/*
 * Tests posting to one's own car life. The location picker returns the map centre with its
 * address, and the post screen sends the text, the picked place and an optional photo to the local
 * server. setUp signs a driver in and sets the current point to 39908700, 116397500 in
 * microdegrees, which the picker starts from. The second test runs the chain by hand: the intent
 * the post screen started is used to build the picker, the picker's result is fed back with
 * receiveResult, and a cropped photo is handed in through onActivityResult before the right button
 * sends.
 */
package cn.velnovex.edog.function.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amap.mapapi.core.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.AppStore;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.ProgressUtil;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Post to one's car life about a place picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class PostMessageActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		Jobs.setUp();
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Driver");
		Jobs.loggedIn(me, "secret1");
		// GeoPoint takes microdegrees: 39908700 is 39.9087°, the latitude the server later stores
		// for the post.
		AppStore.setCurrentPoint(new GeoPoint(39908700, 116397500));
	}

	@Test
	public void thePlacePickedIsTheMapCentreWithItsAddress() throws Exception {
		PostMessageSelectLocationActivity pick = SandboxStorage.closeAtEnd(
				Robolectric.buildActivity(PostMessageSelectLocationActivity.class).setup());
		// The address is looked up asynchronously; confirm is pressed only after selectedAddress
		// is set, so the result carries the loc extra.
		Jobs.waitFor(() -> pick.selectedAddress != null);
		pick.findViewById(R.id.activity_location_select_marker_confirm).performClick();

		Intent result = shadowOf(pick).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The extras stay in microdegrees and equal the values from setUp, because the map centre
		// was never moved.
		assertEquals(39908700, result.getIntExtra("lati", 0));
		assertEquals(116397500, result.getIntExtra("longi", 0));
		assertTrue(result.getStringExtra("loc").contains("北京"));
	}

	@Test
	public void thePostGoesOutAtThePlacePickedAndTheFormEmpties() throws Exception {
		PostMessageActivity post = SandboxStorage.closeAtEnd(Robolectric.buildActivity(PostMessageActivity.class).setup());
		EditText text = (EditText) post.findViewById(R.id.activity_post_input);
		text.setText("Sunny drive");
		post.findViewById(R.id.activity_post_location_add).performClick();
		// Robolectric does not launch the requested screen, so the intent the post screen asked
		// for is taken from its shadow and used to build the picker directly.
		Intent picking = shadowOf(post).getNextStartedActivityForResult().intent;
		PostMessageSelectLocationActivity pick = Robolectric.buildActivity(PostMessageSelectLocationActivity.class, picking)
				.setup().get();
		Jobs.waitFor(() -> pick.selectedAddress != null);
		pick.findViewById(R.id.activity_location_select_marker_confirm).performClick();
		// The picker's own result code and intent are delivered back to the post screen, which
		// then shows its map frame.
		shadowOf(post).receiveResult(picking, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals(View.VISIBLE, post.findViewById(R.id.activity_post_location_mapcontainer).getVisibility());
		View frame = post.findViewById(R.id.activity_post_location_mapcontainer); // a finger on the map picks the place again
		// Idling the main looper first lets pending layout run, so the frame's width and height
		// used for the tap are set.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.getWidth() / 2, frame.getHeight() / 2, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, frame.getWidth() / 2, frame.getHeight() / 2, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The tap on the map frame must start the same picker component again.
		assertEquals(picking.getComponent(), shadowOf(post).getNextStartedActivityForResult().intent.getComponent());
		File photo = new File(post.getCacheDir(), "cropped.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 80x60 PNG written to the cache directory gives the path extra a real file.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		post.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath())); // the crop screen's answer

		post.getRightButton().performClick();
		// Sending shows a progress indicator, and its disappearance marks that the request has
		// finished.
		Jobs.waitFor(() -> !ProgressUtil.isShowing());

		// Only one point exists at this stage, so the first value of the map is the post just
		// sent.
		State.Point p = LocalServer.state().points.values().iterator().next();
		assertEquals("Sunny drive", p.post);
		assertEquals(me.uid, p.uid);
		// A tolerance of 1e-4 degrees: 39908700 microdegrees is 39.9087.
		assertEquals(39.9087, p.lat, 1e-4);
		assertFalse(p.pic.isEmpty());
		// An empty input shows that the form was reset after a successful send.
		assertEquals(0, text.length());

		AppStore.setCurrentPoint(new GeoPoint(39950000, 116397500)); // a later post, elsewhere, has no photo
		text.setText("No photo");
		post.getRightButton().performClick();
		Jobs.waitFor(() -> !ProgressUtil.isShowing());
		State.Point later = null;
		// No order is assumed for the server's points, so the loop keeps the one whose text
		// matches; the ternary keeps the earlier match when a row differs.
		for (State.Point q : LocalServer.state().points.values()) {
			later = "No photo".equals(q.post) ? q : later;
		}
		// No new crop result came before this send, so pic stays empty and the first post's photo
		// is not reused.
		assertTrue(later.pic.isEmpty());
	}
}
