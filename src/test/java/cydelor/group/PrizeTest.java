/*
 * Tests prize redemption in ExchangeAwardActivity against users, prizes and orders in LocalServer
 * state. userWithGold sets the same balance on the server and in the session; tapPrize opens the
 * prize list, taps a prize and commits it in the detail dialog; fillIn opens the form that
 * follows, enters name, phone and address and taps next. A successful redemption is confirmed in
 * the last dialog and checked by toast, balances and the last stored order, while refusals are
 * checked by their toast and an unchanged balance.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velnovex.appdata.CurrentUserData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Redeem a prize with gold or cash, giving name, phone and address. */
@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/** A logged-in user with this much gold on the server and in the session. */
	private static State.User userWithGold(String phone, int gold) throws Exception {
		State.User u = LocalServer.state().addUser(phone, "pw1", "Pat");
		LocalServer.state().user(u.uid).gold = gold;
		Jobs.loggedIn(u, "pw1");
		// The session balance is set as well, because the screen may check funds there before any
		// request.
		CurrentUserData.getInstance().gold = gold;
		return u;
	}

	/** Opens the prize page and taps a prize: ll_awards_1 the car wash voucher (300 cash), ll_awards_2 the posted road atlas (600 gold). */
	private static void tapPrize(int prize) throws Exception {
		final ExchangeAwardActivity shop = Robolectric.buildActivity(ExchangeAwardActivity.class).setup().get();
		final ListView list = (ListView) shop.findViewById(R.id.listview_awards);
		// The adapter is set once the prize list has loaded.
		Jobs.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		// Both prizes sit in the first row, so the layout id passed in chooses between them.
		list.getChildAt(0).findViewById(prize).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_award_commit).performClick();
	}

	private static ExchangeInputNumActivity fillIn(String name, String phone, String address) throws Exception {
		// The form is the screen started by the dialog's commit button.
		ExchangeInputNumActivity form = Jobs.open(Jobs.nextStarted());
		((EditText) form.findViewById(R.id.edittext_input_name)).setText(name);
		((EditText) form.findViewById(R.id.edittext_input_num)).setText(phone);
		((EditText) form.findViewById(R.id.edittext_input_address)).setText(address);
		form.findViewById(R.id.btn_exchange_next).performClick();
		return form;
	}

	@Test
	public void aPrizeIsRedeemedWithGold() throws Exception {
		State.User u = userWithGold("13922240001", 700);
		// 700 gold covers the 600 atlas, leaving 700 − 600 = 100 on the server and in the session.
		tapPrize(R.id.ll_awards_2);
		ExchangeInputNumActivity form = fillIn("Pat Lee", "13922240001", "1 Main Street");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange_award).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		assertEquals(form.getString(R.string.exchange_success), Jobs.toastText());
		assertEquals(100, LocalServer.state().user(u.uid).gold);
		assertEquals(100, CurrentUserData.getInstance().gold);
		// The newest order is the last one in the list.
		State.Order order = LocalServer.state().orders.get(LocalServer.state().orders.size() - 1);
		assertEquals(u.uid, order.uid);
		assertEquals("2", order.eid);
		assertEquals("1 Main Street", order.address);
	}

	@Test
	public void theFormIsUncoveredAfterARedemption() throws Exception {
		userWithGold("13922240005", 700);
		tapPrize(R.id.ll_awards_2);
		ExchangeInputNumActivity form = fillIn("Pat Lee", "13922240005", "1 Main Street");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange_award).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		// The mask over the form is hidden again once the redemption has finished.
		assertEquals(View.GONE, form.findViewById(R.id.ll_mask).getVisibility());
	}

	@Test
	public void aPrizeThatCostsCashIsPaidInCash() throws Exception {
		State.User u = userWithGold("13922240004", 700);
		LocalServer.state().user(u.uid).cash = 300;
		// Cash is set on the server and, as vcoin, in the session, since the voucher costs 300
		// cash.
		CurrentUserData.getInstance().vcoin = 300;
		// With the quiz lists emptied, the voucher goes straight to the form.
		LocalServer.state().prizes.get("1").questions.clear(); // no quiz this time
		LocalServer.state().prizes.get("1").answers.clear();
		tapPrize(R.id.ll_awards_1);
		// An empty address is accepted for the voucher, unlike the posted atlas.
		fillIn("Pat Lee", "13922240004", "");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exchange_award).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);

		// 300 − 300 leaves 0 cash, and the 700 gold is untouched.
		assertEquals(0, LocalServer.state().user(u.uid).cash);
		assertEquals(700, LocalServer.state().user(u.uid).gold);
	}

	@Test
	public void aPostedPrizeNeedsAnAddress() throws Exception {
		State.User u = userWithGold("13922240002", 700);
		tapPrize(R.id.ll_awards_2);
		// The form stops here with a toast, so no confirm dialog is clicked and the gold stays at
		// 700.
		fillIn("Pat Lee", "13922240002", "");

		assertEquals("请输入地址", Jobs.toastText());
		assertEquals(700, LocalServer.state().user(u.uid).gold);
	}

	@Test
	public void tooLittleGoldStopsAtTheDetail() throws Exception {
		// 500 is below the atlas's price of 600.
		userWithGold("13922240003", 500);
		tapPrize(R.id.ll_awards_2);

		assertEquals("抱歉，您的金豆不足！", Jobs.toastText());
		// The refusal comes in the detail dialog, before any form screen is started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
