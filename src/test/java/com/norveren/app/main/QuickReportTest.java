/*
 * Tests the quick road report sent from the map's report button while a user is logged in.
 * report() opens the dialog, picks a kind, sends, and gives the upload time. myPoints() reads back
 * the points the logged-in user owns on the local server. The tests check what was stored and the
 * bottom notice: the kind and position sent, a photo, a repeat report, fast driving, a report made
 * too often, and a report with no fix.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The quick road report from the map's report button, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class QuickReportTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * The logged-in reporter; myPoints filters server points by this uid.
	 */
	private State.User me;

	@Before
	public void setUp() throws Exception {
		MapScreen.setUp();
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Zhao");
		Jobs.loggedIn(me, "secret1");
	}

	/** Opens the report dialog, picks a kind and sends. */
	private static void report(MapMainActivity map, int kindButton) throws Exception {
		// The report button opens the dialog, which is taken as the latest one shown. Clicking a
		// kind button and then voice_event_report sends it, and settle(1000) gives the upload
		// time.
		map.findViewById(R.id.btn_map_bottom_report_event).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(kindButton).performClick();
		dialog.findViewById(R.id.voice_event_report).performClick();
		MapScreen.settle(1000);
	}

	private List<State.Point> myPoints() {
		List<State.Point> mine = new ArrayList<State.Point>();
		// Holds the state object's monitor while walking its points map, so it does not run
		// alongside code that locks the same object.
		synchronized (LocalServer.state()) {
			for (State.Point p : LocalServer.state().points.values()) {
				// Calling equals on me.uid keeps a point with a null uid from throwing.
				if (me.uid.equals(p.uid)) {
					mine.add(p);
				}
			}
		}
		return mine;
	}

	private static String notice(MapMainActivity map) {
		return ((TextView) map.findViewById(R.id.tv_bottom_notice)).getText().toString();
	}

	@Test
	public void aPoliceReportGoesToTheServerAtMyPlaceAndEarnsExperience() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 31.8601, 117.2801, 0); // in Hefei

		report(map, R.id.button_choice_event_type_police);

		// get(0) needs at least one stored point. The police button must give type 21, the fix's
		// position, and the city name for that position.
		State.Point p = myPoints().get(0);
		assertEquals(21, p.type);
		assertEquals(31.8601, p.lat, 0.0001);
		assertEquals(117.2801, p.lng, 0.0001);
		assertEquals("合肥", p.location);
		assertTrue(notice(map), notice(map).startsWith("Report sent Exp +5"));
	}

	@Test
	public void aReportWithAPhotoCarriesThePicture() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.9341, 116.3541, 0);
		map.findViewById(R.id.btn_map_bottom_report_event).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_choice_event_type_police).performClick();
		MapScreen.settle(100);

		// the camera preview comes up in the dialog; the phone creates its surface
		android.view.ViewGroup surface = (android.view.ViewGroup) dialog.findViewById(R.id.parent_surface);
		// The camera preview is the first child of parent_surface. Its surface callbacks are
		// called by hand with a 480 by 640 size, as the phone would call them. They are copied
		// first so a callback that changes the list does not break the loop.
		android.view.SurfaceView preview = (android.view.SurfaceView) surface.getChildAt(0);
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(preview)
				.getFakeSurfaceHolder();
		for (android.view.SurfaceHolder.Callback cb : new ArrayList<android.view.SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 480, 640);
		}
		dialog.findViewById(R.id.button_report_event_camera).performClick();
		// the camera delivers a JPEG (Robolectric's camera gives no image data)
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		// The dialog's private pictureCallback is called directly with a 640 by 480 JPEG. The
		// dialog must write picture.jpg in the app's files directory, and the wait lasts until
		// that file is not empty.
		java.lang.reflect.Field f = com.norveren.app.view.ReportDialog.class.getDeclaredField("pictureCallback");
		f.setAccessible(true);
		((android.hardware.Camera.PictureCallback) f.get(dialog)).onPictureTaken(jpeg.toByteArray(), null);
		java.io.File photo = new java.io.File(map.getFilesDir(), "picture.jpg");
		MapScreen.waitFor(() -> photo.length() > 0);
		MapScreen.settle(200);

		dialog.findViewById(R.id.voice_event_report).performClick();
		MapScreen.settle(1000);

		State.Point p = myPoints().get(0);
		assertEquals(21, p.type);
		// The stored point must carry a non-empty picture.
		assertTrue(!p.pic.isEmpty());
	}

	@Test
	public void aSecondReportOfTheSameKindHereAddsToTheFirst() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.9311, 116.3511, 0);

		report(map, R.id.button_choice_event_type_accident);
		// Two accident reports from the same fix must leave one point with one comment added to
		// it.
		report(map, R.id.button_choice_event_type_accident);

		assertEquals(1, myPoints().size());
		assertEquals(1, myPoints().get(0).comments.size());
	}

	@Test
	public void aJamReportedFasterThan40KmhIsSentAsFlowing() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		// 15 m/s is 54 km/h. Above 40 km/h the jam must be stored as type 90, with the speed in
		// km/h.
		MapScreen.gps(map, 39.9321, 116.3521, 15); // 54 km/h

		report(map, R.id.button_choice_event_type_jam);

		assertEquals(90, myPoints().get(0).type);
		assertEquals(54, myPoints().get(0).speed);
	}

	@Test
	public void theSameReportJustMadeElsewhereIsRefusedAsTooOften() throws Exception {
		// A point of type 22 owned by the same user already lies at the fix's position.
		LocalServer.state().addPoint(me.uid, 22, 39.9331, 116.3531, "");
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.9331, 116.3531, 0);

		report(map, R.id.button_choice_event_type_accident);

		// The report is refused: still one point, and the notice explains why.
		assertEquals(1, myPoints().size());
		assertEquals("You report too often; please wait a moment", notice(map));
	}

	@Test
	public void aReportBeforeTheFirstFixIsRefusedForItsPosition() throws Exception {
		// No gps call, so the map has no fix when the report is made.
		MapMainActivity map = MapScreen.open(null);

		report(map, R.id.button_choice_event_type_police);

		assertTrue(myPoints().isEmpty());
		assertEquals("Report failed: your position is not accurate enough", notice(map));
	}
}
