/*
 * Tests of the send screen, run against a local server. setUp adds a fresh user, logs it in and
 * clears the share state, which is held by a singleton. Helpers pin App.instance.lastLocation,
 * open the screen with a "from" extra, and pass intents through a Parcel as a device would. Others
 * find the user's share on the server and read the link shown in the latest ConfirmDialog. Each
 * test clicks share, waits for the link or the closing dialog, and checks what the server stored.
 */
package cn.velnovex.edog.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norveren.android.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.FavoriteSearchAcitivity;
import cn.velnovex.edog.maps.model.PoiObject;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.util.ConfirmDialog;
import cn.velnovex.edog.util.ShareStateManager;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** Send my position, a place, or my car to a friend: the server gives a link to send on. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State.User me;

	@Before
	public void setUp() throws Exception {
		// Jobs.newPhone supplies the phone number for each test's new user.
		me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Sender");
		Jobs.loggedIn(me, "secret1");
		// Another test sets this singleton to 203, so each test starts again from 0.
		ShareStateManager.getInstance().setState(0); // nothing chosen yet in this run of the app
	}

	private static void standAt(double lat, double lng) {
		BDLocation fix = new BDLocation();
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setSpeed(30);
		App.instance.lastLocation = fix;
	}

	private static SendActivity open(Intent intent) {
		return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
	}

	/**
	 * The tests use "from" 6 for the position and place tab and 0 for car sharing.
	 */
	private static Intent sendTab(int from) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class);
		i.putExtra("from", from);
		return i;
	}

	/** The intent as another activity gets it on a phone: through a Parcel. */
	private static Intent asOnAPhone(Intent intent) {
		// Writing and reading through a Parcel rebuilds every extra, so the receiving screen gets
		// unparcelled copies rather than the test's objects.
		android.os.Parcel p = android.os.Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Reading has to start from the beginning of the data just written.
		p.setDataPosition(0);
		Intent carried = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return carried;
	}

	private State.LocationShare shared() {
		// Returns my first share found on the server, or null while none exists, which the waits
		// below rely on.
		for (State.LocationShare s : LocalServer.state().locationShares.values()) {
			if (s.uid.equals(me.uid)) {
				return s;
			}
		}
		return null;
	}

	private static String linkShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Any other dialog, such as the one shown while waiting, yields "". A contains check on
		// the link then stays false until the link arrives.
		return d instanceof ConfirmDialog ? ((TextView) d.findViewById(R.id.dialog_utils_content)).getText().toString() : "";
	}

	@Test
	public void myPositionIsSentAndItsLinkOffered() throws Exception {
		standAt(39.915, 116.404);
		SendActivity a = open(sendTab(6));
		a.findViewById(R.id.route_ll).performClick(); // my position
		a.findViewById(R.id.btn_share).performClick();
		Jobs.waitFor(() -> linkShown().contains("http://www.share-link.example/place/"));

		State.LocationShare s = shared();
		assertEquals(a.getString(R.string.send_my_position), s.title);
		// The server keeps the coordinates as strings.
		assertEquals("39.915", s.lat);
		assertEquals("116.404", s.lng);
		assertTrue(linkShown().contains("/place/" + s.pid + "?name="));
		// The link carries degrees times 1,000,000: 39.915 → 39915000 and 116.404 → 116404000.
		assertTrue(linkShown().endsWith("&lat=39915000&lng=116404000"));
	}

	@Test
	public void aPlaceSharedBeforeIsChosenAndSent() throws Exception {
		standAt(39.915, 116.404);
		// A single place is stored under send_share_point, and the place search lists it as its
		// first row.
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("send_share_point",
				"[{\"name\":\"天坛\",\"favorite_alias\":\"看天\",\"address\":\"东城区天坛路\",\"latitude\":\"39.882\",\"longitude\":\"116.406\",\"phone\":\"\"}]");
		SendActivity a = open(sendTab(6));
		a.findViewById(R.id.fav_ll).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(FavoriteSearchAcitivity.class.getName(), pick.getComponent().getClassName());
		new android.app.Instrumentation().setInTouchMode(true); // a phone's touch screen
		FavoriteSearchAcitivity search = Robolectric.buildActivity(FavoriteSearchAcitivity.class, pick).setup().get();
		// Clicking the first row makes the search start SendActivity with the chosen place.
		shadowOf(((android.view.ViewGroup) search.findViewById(R.id.poi_search_table)).getChildAt(0)).checkedPerformClick();

		// That started intent goes through a Parcel and opens a new send screen.
		SendActivity back = open(asOnAPhone(shadowOf(search).getNextStartedActivity()));
		assertEquals("天坛", ((TextView) back.findViewById(R.id.fav_label)).getText().toString());
		back.findViewById(R.id.btn_share).performClick();
		Jobs.waitFor(() -> shared() != null && linkShown().contains(shared().pid));
		assertEquals("天坛", shared().title);
		assertEquals("39.882", shared().lat);
		// The link text begins with the place name followed by its address in full-width
		// parentheses.
		assertTrue(linkShown(), linkShown().startsWith("天坛（东城区天坛路）"));
		// The place's alias is still stored after sending.
		assertTrue(PrefsStore.getInstance(back).getString("send_share_point").contains("\"favorite_alias\":\"看天\""));
	}

	@Test
	public void aChosenPlaceIsStillSentAfterTheScreenTurns() throws Exception {
		standAt(39.915, 116.404);
		ShareStateManager.getInstance().setState(203); // a place chosen, as the place search leaves it
		Intent chosen = sendTab(6).putExtra("poiObject", new PoiObject("天坛", "东城区天坛路", new LatLng(39.882, 116.406)));
		Bundle turned = new Bundle(); // the phone is turned: the screen is built again from its saved state
		// The first screen saves its state into turned, and the second is built from that state
		// and the same intent.
		Robolectric.buildActivity(SendActivity.class, asOnAPhone(chosen)).setup().saveInstanceState(turned);
		SendActivity a = Robolectric.buildActivity(SendActivity.class, asOnAPhone(chosen)).setup(turned).get();

		a.findViewById(R.id.btn_share).performClick();
		Jobs.waitFor(() -> shared() != null);
		assertEquals("天坛", shared().title);
	}

	@Test
	public void aLinkThatComesAfterTheScreenTurnedLeavesTheOldScreenAlone() throws Exception {
		standAt(39.915, 116.404);
		SendActivity a = OldScreens.open(SendActivity.class, sendTab(6));
		a.findViewById(R.id.route_ll).performClick(); // my position
		a.findViewById(R.id.btn_share).performClick();
		// The dialog shown right after the click is captured before the screen is recreated.
		final Dialog waiting = ShadowDialog.getLatestDialog();
		a.recreate(); // the phone is turned before the server answers

		Jobs.waitFor(() -> !waiting.isShowing());
		assertFalse(waiting.isShowing()); // the reply came, and closed the box
	}

	@Test
	public void myCarIsSharedForTwoHours() throws Exception {
		standAt(39.915, 116.404);
		SendActivity a = open(sendTab(0));
		a.findViewById(R.id.shareButton).performClick();
		Jobs.waitFor(() -> linkShown().contains("http://www.share-link.example/drive/"));

		// If more than one matches, the last share of mine found is kept.
		State.DriveShare drive = null;
		for (State.DriveShare d : LocalServer.state().driveShares.values()) {
			if (d.uid.equals(me.uid)) {
				drive = d;
			}
		}
		assertEquals("39.915", drive.lat);
		// 7200 seconds = 2 × 3600, that is two hours between creation and expiry.
		assertEquals(7200, drive.expire - drive.time);
	}

	@Test
	public void aCarLinkThatComesAfterTheScreenTurnedLeavesTheOldScreenAlone() throws Exception {
		standAt(39.915, 116.404);
		SendActivity a = OldScreens.open(SendActivity.class, sendTab(0));
		a.findViewById(R.id.shareButton).performClick();
		final Dialog waiting = ShadowDialog.getLatestDialog();
		a.recreate(); // the phone is turned before the server answers

		Jobs.waitFor(() -> !waiting.isShowing());
		assertFalse(waiting.isShowing()); // the reply came, and closed the box
	}

	@Test
	public void withoutAPositionTheCarIsNotSharedAndTheUserIsTold() throws Exception {
		// Unlike the other tests, no standAt call comes first.
		SendActivity a = open(sendTab(0));
		a.findViewById(R.id.shareButton).performClick();
		Jobs.waitFor(() -> Jobs.toastText() != null);
		assertEquals(a.getString(R.string.send_location_error), Jobs.toastText());
		// The server holds no drive share at all.
		assertTrue(LocalServer.state().driveShares.isEmpty());
	}
}
