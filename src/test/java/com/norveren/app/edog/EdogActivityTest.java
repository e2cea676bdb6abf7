/*
 * Checks how EdogActivity reacts to a GPS fix pushed through Robolectric's LocationManager shadow,
 * then checks its HUD mode. gpsFix builds a fix at a fixed position, with the speed converted to
 * m/s. The test reads the speed, heading and latitude labels, presses the HUD button, feeds the
 * requested landscape configuration back through the controller, and checks the rotated HUD
 * layout.
 */
package com.norveren.app.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;

/** The e-dog / head-up display screen. */
@RunWith(RobolectricTestRunner.class)
public class EdogActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/** A fix of the phone's GPS at this speed (km/h) and heading. */
	private static Location gpsFix(float kmh, float direction) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2345);
		fix.setLongitude(121.4737);
		// Location speed is in m/s: 50 km/h becomes 50 / 3.6 ≈ 13.89.
		fix.setSpeed(kmh / 3.6f);
		fix.setBearing(direction);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	@Test
	public void aGpsFixShowsSpeedHeadingAndPositionAndTheHudButtonMirrorsTheScreen() {
		ActivityController<EdogActivity> controller = Robolectric.buildActivity(EdogActivity.class).setup();
		// Handed to SandboxStorage so the activity is closed when the test ends.
		EdogActivity activity = SandboxStorage.closeAtEnd(controller);

		LocationManager device = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(device).simulateLocation(gpsFix(50, 100)); // the car drives east at 50 km/h
		shadowOf(Looper.getMainLooper()).idle();

		// the screen shows 1.07 times the GPS speed, as a car's speedometer does
		assertEquals("53", ((TextView) activity.findViewById(R.id.main_tv_speed)).getText().toString());
		// A bearing of 100° is shown as 东 (east).
		assertEquals("东", ((TextView) activity.findViewById(R.id.main_tv_direction)).getText().toString());
		// 31.2345° in degrees, minutes and seconds: 0.2345 × 60 = 14.07′, and 0.07 × 60 = 4.2″,
		// shown as 4″.
		assertEquals("31° 14′ 4″", ((TextView) activity.findViewById(R.id.main_bottom_tv_lat)).getText().toString());

		// HUD: the screen turns to landscape, then shows mirrored for the windscreen
		activity.findViewById(R.id.main_btn_hud).performClick();
		// The click only requests landscape, so the test applies the configuration change itself
		// and lets 300 ms of animation run.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		// The HUD layout carries a Rotate3dAnimation once the screen is landscape, and the bottom
		// bar is hidden.
		assertTrue(activity.findViewById(R.id.layout_main_hud).getAnimation() instanceof Rotate3dAnimation);
		assertEquals(android.view.View.GONE, activity.findViewById(R.id.layout_main_bottom).getVisibility());
	}
}
