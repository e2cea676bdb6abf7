/*
 * Tests the garage and the car download service. runService runs DownLoadCarService for a start
 * Intent listing car ids. The tests wait until CarDBM holds the downloaded cars, then check lock
 * flags, names and picture files, and that a car-change broadcast went out. Choosing a car in
 * MyCarActivity sends the choice to the server and marks it chosen locally.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.service.DownLoadCarService;
import localserver.LocalServer;
import localserver.State;

/** My garage, and the car details and pictures downloaded for it. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}


	/** Runs the download service as Android would for an Intent the app sent. */
	private static void runService(Intent intent) {
		// Creates the service and delivers the Intent once, with start id 1.
		Robolectric.buildService(DownLoadCarService.class, intent).create().startCommand(0, 1);
	}

	/** The garage after the cars were downloaded: the cars I own are unlocked, and choosing one tells the server. */
	@Test
	public void myCarsAreUnlockedAndOneIsChosen() throws Exception {
		State.User u = LocalServer.state().addUser("13922260001", "pw1", "Gus");
		// The user owns car "3" on the server before the download, so the stored cars can reflect
		// it.
		LocalServer.state().user(u.uid).cars.add("3");
		Jobs.loggedIn(u, "pw1");
		runService(new Intent(DownLoadCarService.SERVICE_START_ACTION)
				.putStringArrayListExtra(DownLoadCarService.SERVICE_IDS, new ArrayList<String>(Arrays.asList("1", "3", "4"))));
		// The download of ids 1, 3 and 4 runs in the background; the wait ends when all three are
		// stored.
		Jobs.waitFor(() -> CarDBM.getAllDynamic(0, RuntimeEnvironment.getApplication()).size() == 3);

		final MyCarActivity garage = Robolectric.buildActivity(MyCarActivity.class).setup().get();
		// The garage builds its fashion-car list only after its data loads, so the test waits for
		// the view.
		Jobs.waitFor(() -> garage.findViewById(R.id.lv_fashionCar) != null);
		// The owned car 3 is stored with is_lock 1 and car 4, not owned, with 0.
		assertEquals(1, (int) CarDBM.getMyCar(3, garage).getIs_lock());
		assertEquals(0, (int) CarDBM.getMyCar(4, garage).getIs_lock());

		garage.findViewById(R.id.tv_fashion_car).performClick();
		ListView fashion = (ListView) garage.findViewById(R.id.lv_fashionCar);
		shadowOf(fashion).populateItems();
		View row = fashion.getChildAt(0);
		assertEquals("Road cruiser", ((TextView) row.findViewById(R.id.tv_rank_car_name1)).getText().toString());
		// Tapping the first car of the row opens the confirm dialog; committing there sends the
		// choice.
		row.findViewById(R.id.fl_rank_car1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mycar_commit).performClick();
		// The choice reaches the server in the background, so the test waits for the user's carId
		// to become "3".
		Jobs.waitFor(() -> "3".equals(LocalServer.state().user(u.uid).carId));

		assertEquals("3", LocalServer.state().user(u.uid).carId);
		assertTrue(CarDBM.getMyCar(3, garage).isIs_choose());
	}

	@Test
	public void downloadedCarsAreStoredWithTheirPictures() throws Exception {
		Intent start = new Intent(DownLoadCarService.SERVICE_START_ACTION)
				.putStringArrayListExtra(DownLoadCarService.SERVICE_IDS, new ArrayList<String>(Arrays.asList("1", "3")));
		runService(start);
		// Both cars must be stored before the test reads one of them.
		Jobs.waitFor(() -> CarDBM.getMyCar(3, RuntimeEnvironment.getApplication()) != null
				&& CarDBM.getMyCar(1, RuntimeEnvironment.getApplication()) != null);

		MyCarBean car = CarDBM.getMyCar(3, RuntimeEnvironment.getApplication());
		assertNotNull(car);
		assertEquals("Road cruiser", car.getCar_name());
		// The picture saved for the car decodes as a bitmap, so a real image was downloaded and
		// written.
		assertNotNull(BitmapFactory.decodeFile(car.getCar_pic_path()));
		boolean told = false;
		// Scans every broadcast sent so far for the garage's car-change action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= MyCarActivity.ACTION_CAR_CHANGE_BROADCAST.equals(i.getAction());
		}
		assertTrue(told);
	}
}
