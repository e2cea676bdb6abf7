/*
 * Posts an event's text to a bound Weibo account from the share menu of MyZoneActivity. The user
 * is given a Weibo bind under platform id "2" and one point, so the zone list has a row to share.
 * That row's share panel opens a popup, and its SNS button adds SnsShareFragment under the tag
 * "shareSns". The post is checked in LocalServer.state().uploads, which posted scans.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.MyZoneActivity;
import cydelor.group.R;
import cydelor.group.sharelogin.fragment.SnsShareFragment;
import localserver.LocalServer;
import localserver.State;

/** Post a text to every bound SNS account, from a share panel. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@Test
	public void theTextGoesToTheBoundWeiboAccount() throws Exception {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Poster");
		State.SnsBind weibo = new State.SnsBind();
		weibo.platformId = "2";
		weibo.openid = "sina-poster";
		weibo.nick = "Weibo Poster";
		u.sns.put("2", weibo);
		// The point gives the zone list one event row; without it there is no row to share from.
		LocalServer.state().addPoint(u.uid, 1, 39.90, 116.40, "A jam on the ring road");
		Jobs.loggedIn(u, "secret1");
		final MyZoneActivity host = Robolectric.buildActivity(MyZoneActivity.class).setup().get();
		final ListView list = (ListView) host.findViewById(R.id.listview_zone_events);
		// The adapter count includes header and footer views, so an event row has loaded only once
		// the count exceeds both together.
		Jobs.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first data row comes right after the headers.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);

		row.findViewById(R.id.layout_shared_item).performClick(); // the event's share panel
		// The share menu is a popup window, reached through the application shadow's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_share_menu_sns).performClick();
		// The fragment, its view and the ticked Weibo box all appear after the panel loads, so all
		// three are awaited. The checked box shows that the bound account is selected by default.
		Jobs.waitFor(() -> sns(host) != null && sns(host).getView() != null
				&& ((CheckBox) sns(host).getView().findViewById(R.id.cb_sinaweibo)).isChecked());
		View v = sns(host).getView();
		assertEquals(View.GONE, v.findViewById(R.id.cb_tencent).getVisibility()); // not bound: no box to tick
		((EditText) v.findViewById(R.id.et_sendsnscontent)).setText("Avoid the ring road");
		v.findViewById(R.id.tv_send_request).performClick();
		final String uid = u.uid;
		Jobs.waitFor(() -> posted(uid) != null);

		// The first argument is the failure message, so a failing run prints the actual upload
		// path.
		assertTrue(posted(uid)[1], posted(uid)[1].equals("wbshare:2"));
		assertTrue(posted(uid)[2], posted(uid)[2].contains("Avoid the ring road"));
	}

	/**
	 * Finds the share fragment by its tag; this returns null until the menu button has added it.
	 */
	private static SnsShareFragment sns(MyZoneActivity host) {
		return (SnsShareFragment) host.getSupportFragmentManager().findFragmentByTag("shareSns");
	}

	private static String[] posted(String uid) {
		// Holds the state object's lock while iterating uploads, so the scan does not overlap
		// changes made under the same lock.
		synchronized (LocalServer.state()) {
			for (String[] p : LocalServer.state().uploads) {
				// Each upload holds the uid, then a path, then a body. This returns the first
				// Weibo share by this user, or null if there is none yet.
				if (p[0].equals(uid) && p[1].startsWith("wbshare")) {
					return p;
				}
			}
		}
		return null;
	}
}
