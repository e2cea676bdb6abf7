/*
 * Places one speed camera on LocalServer facing a chosen direction, opens EdogActivity, and feeds
 * it Baidu location fixes driving north along the camera's longitude. edogWithCameraWatching
 * resets the server, adds the camera, releases the CameraPointProcesser instance, and waits until
 * the processor holds the fetched cameras. The tests then step the car closer and check the
 * warning panel.
 */
package com.norveren.app.edog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norveren.app.search.SearchScreens;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** The e-dog warns of a speed camera ahead on the road the car drives. */
@RunWith(RobolectricTestRunner.class)
public class EdogCameraTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();
	@Rule
	public SearchScreens screens = new SearchScreens();

	/**
	 * The camera's position; every fix shares LNG and differs only in latitude.
	 */
	private static final double CAMERA_LAT = 31.2445, LNG = 121.4737;

	/** A GPS fix driving north at 50 km/h, metres south of the camera. */
	private static BDLocation fixSouthOfCamera(int metres) {
		BDLocation fix = new BDLocation();
		// One degree of latitude is about 111195 m, so 500 m south puts the fix 500 / 111195 ≈
		// 0.0045° below the camera.
		fix.setLatitude(CAMERA_LAT - metres / 111195.0);
		fix.setLongitude(LNG);
		fix.setSpeed(50);
		fix.setDirection(0);
		fix.setLocType(BDLocation.TypeGpsLocation);
		return fix;
	}

	/** The e-dog screen, with a speed camera on the server that watches the given direction. */
	private static EdogActivity edogWithCameraWatching(int direction) throws Exception {
		State server = LocalServer.state();
		server.reset(); // the seeded cameras only
		synchronized (server) {
			State.Camera camera = new State.Camera();
			// Adding the direction gives a different id for each direction the tests use.
			camera.pid = 9001 + direction;
			// The server stores coordinates as integer degrees × 1e5; for example, 31.2445 becomes
			// 3124450.
			camera.lat = (int) Math.round(CAMERA_LAT * 1e5);
			camera.lng = (int) Math.round(LNG * 1e5);
			camera.type = 1; // speed camera
			camera.direction = direction;
			camera.speed = 60;
			server.cameras.add(camera);
		}
		// The processor is released before the activity starts, so the camera list it holds is
		// filled by the fetch below.
		CameraPointProcesser.getInstance(RuntimeEnvironment.getApplication()).release();
		final EdogActivity edog = SandboxStorage.closeAtEnd(Robolectric.buildActivity(EdogActivity.class).setup());

		edog.onReceiveLocation(fixSouthOfCamera(500)); // asks points.example for the cameras around
		// Waits until the camera list has been downloaded, so the approach fixes are not judged
		// against an empty list.
		SearchScreens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !CameraPointProcesser.getInstance(edog).getCameraArray().isEmpty();
			}
		});
		return edog;
	}

	@Test
	public void approachingASpeedCameraShowsItWithItsDistance() throws Exception {
		EdogActivity edog = edogWithCameraWatching(CameraPointProcesser.POINT_DIR_SOUTH2NORTH);
		View panel = edog.findViewById(R.id.layout_main_event);
		// Fixes at 450, 400, 350 and 300 m must leave the panel invisible; the warning first shows
		// at 250 m.
		for (int m = 450; m >= 300; m -= 50) {
			edog.onReceiveLocation(fixSouthOfCamera(m));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("no warning yet at " + m + " m", View.INVISIBLE, panel.getVisibility());
		}
		edog.onReceiveLocation(fixSouthOfCamera(250));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(edog.getString(EdogEventPointType.getTypeById(1).nameStrResId),
				((TextView) edog.findViewById(R.id.main_tv_eventname)).getText().toString());
		int metres = Integer.parseInt(((TextView) edog.findViewById(R.id.main_tv_distance)).getText().toString());
		// The shown distance may differ from 250 by up to 3 m.
		assertEquals(250, metres, 3);
	}

	@Test
	public void aCameraWatchingTheOtherCarriagewayGivesNoWarning() throws Exception {
		EdogActivity edog = edogWithCameraWatching(CameraPointProcesser.POINT_DIR_NORTH2SOUTH);
		// A camera facing the other way stays silent all the way down to 100 m.
		for (int m = 450; m >= 100; m -= 50) {
			edog.onReceiveLocation(fixSouthOfCamera(m));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, edog.findViewById(R.id.layout_main_event).getVisibility());
	}
}
