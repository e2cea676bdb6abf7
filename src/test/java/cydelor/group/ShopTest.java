/*
 * Buys a car in ExchangeAwardActivity's shop, which is page 1 of that activity, against the local
 * server's record of the user's gold and cars. Each test adds and logs in a user on the server. A
 * car only shows in the shop once DownLoadCarService has stored it through CarDBM, so downloaded
 * runs that service before the shop opens. tapFirstCarAndBuy then taps the first car and confirms
 * in the dialog, and the test waits for the server and the gold label to agree.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import cydelor.group.database.car.CarDBM;
import cydelor.group.service.DownLoadCarService;
import localserver.LocalServer;
import localserver.State;

/** The shop, buying a car with gold. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}


	/** The car pictures the shop shows were fetched by the download service (an earlier visit). */
	private static void downloaded(String... ids) throws Exception {
		// Starts the service by hand with the ids list under SERVICE_IDS; startCommand(0, 1)
		// passes no flags and start id 1.
		Robolectric.buildService(DownLoadCarService.class, new Intent(DownLoadCarService.SERVICE_START_ACTION)
				.putStringArrayListExtra(DownLoadCarService.SERVICE_IDS, new ArrayList<String>(Arrays.asList(ids))))
				.create().startCommand(0, 1);
		// The service stores cars asynchronously, so this polls until every requested id has a
		// CarDBM entry; one missing id keeps it waiting.
		Jobs.waitFor(() -> {
			for (String id : ids) {
				if (CarDBM.getMyCar(Integer.parseInt(id), RuntimeEnvironment.getApplication()) == null) {
					return false;
				}
			}
			return true;
		});
	}

	private static ExchangeAwardActivity openShop() throws Exception {
		// The page extra 1 selects the shop page.
		final ExchangeAwardActivity a = Robolectric
				.buildActivity(ExchangeAwardActivity.class, new Intent().putExtra("page", 1)).setup().get();
		// The list is filled after a load, so the adapter is still null right after setup.
		Jobs.waitFor(() -> ((ListView) a.findViewById(R.id.lv_BuyCar)).getAdapter() != null);
		return a;
	}

	private static void tapFirstCarAndBuy(ExchangeAwardActivity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_BuyCar);
		// Robolectric does no layout pass, so the rows are created here; without it getChildAt(0)
		// would be null.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.ll_car1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The purchase is only sent when the dialog's commit button is pressed.
		d.findViewById(R.id.btn_mycar_commit).performClick();
	}

	@Test
	public void aCarIsBoughtWithGold() throws Exception {
		State.User u = LocalServer.state().addUser("13922230001", "pw1", "Sam");
		LocalServer.state().user(u.uid).gold = 600;
		Jobs.loggedIn(u, "pw1");
		downloaded("3");
		final ExchangeAwardActivity a = openShop();
		assertEquals("600", ((TextView) a.findViewById(R.id.tv_my_gold)).getText().toString());

		tapFirstCarAndBuy(a);
		// The wait covers both the server update and the label refresh. From 600 gold, 100 left
		// means the car cost 500, which is also more than the 100 the next test gives.
		Jobs.waitFor(() -> LocalServer.state().user(u.uid).cars.contains("3")
				&& "100".equals(((TextView) a.findViewById(R.id.tv_my_gold)).getText().toString()));

		assertTrue(LocalServer.state().user(u.uid).cars.contains("3"));
		assertEquals(100, LocalServer.state().user(u.uid).gold);
		assertEquals("100", ((TextView) a.findViewById(R.id.tv_my_gold)).getText().toString());
	}

	@Test
	public void tooLittleGoldIsTold() throws Exception {
		State.User u = LocalServer.state().addUser("13922230002", "pw1", "Sue");
		LocalServer.state().user(u.uid).gold = 100;
		Jobs.loggedIn(u, "pw1");
		downloaded("3");
		ExchangeAwardActivity a = openShop();

		tapFirstCarAndBuy(a);
		// A refused purchase shows a toast, so the wait ends on any toast text.
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(a.getString(R.string.money_insufficient), Jobs.toastText());
		// Gold stays at 100, so nothing was deducted on the server.
		assertEquals(100, LocalServer.state().user(u.uid).gold);
	}

	@Test
	public void carsNotYetDownloadedAreFetchedFirst() throws Exception {
		State.User u = LocalServer.state().addUser("13922230003", "pw1", "Sid");
		Jobs.loggedIn(u, "pw1");
		ExchangeAwardActivity a = openShop();

		// With nothing downloaded, the empty-shop view is shown instead.
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_buycar).getVisibility());
		// The shop itself starts the download service, and car id 3 must be among the ids it asks
		// for.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownLoadCarService.SERVICE_START_ACTION, service.getAction());
		assertTrue(service.getStringArrayListExtra(DownLoadCarService.SERVICE_IDS).contains("3"));
	}
}
