/*
 * Drives the photo road report end to end under Robolectric. setUp prepares the map, declares a
 * camera on the phone and logs a new user into the local server. shootAnAccident walks the camera
 * screen from the map's button to the Intent it starts back, and each test hands that Intent to
 * the map and then reads the local server's points. myPoints keeps only the points whose uid is
 * the logged-in user's, holding the state's lock while it reads. The two tests differ in one step:
 * whether the map got a GPS fix before the report arrived.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** A road event reported with a photo from the map's camera button. */
@RunWith(RobolectricTestRunner.class)
public class ReportEventActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		MapScreen.setUp();
		// Set before the map opens, so screens created afterwards already see a phone that has a
		// camera.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true); // the phone has a camera
		// The user is kept in the field so myPoints can pick this test's points out by uid.
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Sun");
		Jobs.loggedIn(me, "secret1");
	}

	/** The camera screen the map opens: its surface comes up, the user picks accident and shoots. */
	private static Intent shootAnAccident(MapMainActivity map) throws Exception {
		assertEquals(View.VISIBLE, map.findViewById(R.id.btn_report_event).getVisibility());
		map.findViewById(R.id.btn_report_event).performClick();
		ReportEventActivity screen = Robolectric.buildActivity(ReportEventActivity.class, MapScreen.started(map))
				.setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) screen.findViewById(R.id.surfaceView_report_event)).getFakeSurfaceHolder();
		// The callbacks are copied into a new list before firing, so a callback that registers or
		// removes itself inside surfaceCreated cannot disturb the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		screen.findViewById(R.id.button_report_event_accident).performClick();
		screen.findViewById(R.id.button_report_event_camera).performClick();

		// the phone's camera focuses and delivers a JPEG (Robolectric's camera gives no image data)
		Field f = ReportEventActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(screen);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 640x480 bitmap compressed as JPEG at quality 90 gives real image bytes to hand
		// to onPictureTaken.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		screen.pictureCallback.onPictureTaken(jpeg.toByteArray(), camera);
		// the photo is written on a thread; the user sends once its size shows
		java.io.File photo = new java.io.File(screen.getFilesDir(), "picture.jpg");
		// Both conditions must hold: the file has bytes and the send label shows a size containing
		// K. Clicking before that would race the thread still writing the photo.
		MapScreen.waitFor(() -> photo.length() > 0
				&& ((TextView) screen.findViewById(R.id.textView_report_event_send)).getText().toString().contains("K"));

		screen.findViewById(R.id.textView_report_event_send).performClick();
		// The Intent the camera screen started is returned, so the test can deliver it to the map
		// itself.
		return MapScreen.started(screen);
	}

	private List<State.Point> myPoints() {
		List<State.Point> mine = new ArrayList<State.Point>();
		// Synchronizes on the same state object as other code that locks it, so the walk over
		// points never interleaves with a change made under that lock.
		synchronized (LocalServer.state()) {
			for (State.Point p : LocalServer.state().points.values()) {
				if (me.uid.equals(p.uid)) {
					mine.add(p);
				}
			}
		}
		return mine;
	}

	@Test
	public void aPhotographedAccidentIsReportedWithItsPicture() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		// The map gets a fix before the report; withoutAGpsFixThePhotoIsNotSent leaves this step
		// out.
		MapScreen.gps(map, 39.9401, 116.3601, 0);

		Intent back = shootAnAccident(map);
		assertEquals(MapMainActivity.ACTION_REPORT_EVENT_POINT_WITH_PICTURE, back.getAction());
		map.onNewIntent(back);
		// Gives the map time to upload the report and post its notice.
		MapScreen.settle(1000);

		State.Point p = myPoints().get(0);
		// The accident choice must reach the server as type 22, with a non-empty pic, and the map
		// must show the report notice.
		assertEquals(22, p.type);
		assertFalse(p.pic.isEmpty());
		assertTrue(((TextView) map.findViewById(R.id.tv_bottom_notice)).getText().toString().startsWith("Report sent Exp +5"));
	}

	@Test
	public void withoutAGpsFixThePhotoIsNotSent() throws Exception {
		MapMainActivity map = MapScreen.open(null);

		// No gps call here, so the map has no fix when the report Intent arrives, and nothing may
		// reach the server.
		map.onNewIntent(shootAnAccident(map));
		MapScreen.settle(1000);

		assertTrue(myPoints().isEmpty());
		assertEquals("GPS signal is weak; please try again later",
				((TextView) map.findViewById(R.id.tv_bottom_notice)).getText().toString());
	}
}
