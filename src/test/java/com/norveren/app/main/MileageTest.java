/*
 * A logged-in user drives a navigated trip one GPS fix at a time. The test checks both the map's
 * bottom notice and the experience the local server recorded for that user.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Every 3 km driven the map uploads the mileage and shows the experience the trip earned. */
@RunWith(RobolectricTestRunner.class)
public class MileageTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		MapScreen.setUp();
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Zhou");
		Jobs.loggedIn(me, "secret1");
	}

	@Test
	public void threeKilometresIntoANavigatedTripTheMapShowsTheDrivingAward() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.80, 116.50, 0);
		// 0.045 degrees of latitude north, about 5 km.
		MapScreen.navigateTo(map, "Airport road", 39.845, 116.50); // 5 km north

		// Seven steps of 0.0045 degrees (about 500 m) at 20 m/s end at 39.8315, about 3.5 km from
		// the start. That passes the 3 km mark once but not a second time, so the experience is
		// exactly 5.
		for (int i = 1; i <= 7; i++) { // 500 m a fix
			MapScreen.gps(map, 39.80 + i * 0.0045, 116.50, 20);
		}

		String notice = ((TextView) map.findViewById(R.id.tv_bottom_notice)).getText().toString();
		assertTrue(notice, notice.startsWith("Driving reward Exp +5"));
		assertEquals(5, LocalServer.state().user(me.uid).experience);
	}
}
