/*
 * Drives AddFriendActivity against the local server, with ShareSDK platform databases holding the
 * sign-in. Friends are bound on the server under platform "2" for the Weibo tab or "3" for the QQ
 * tab. The test puts my own platform user id and token into the ShareSDK database, clicks the tab
 * and its bind button, and waits for the friend list before tapping invite buttons on rows.
 * forgetWeibo removes both platform accounts after each test so that no binding carries into the
 * next one.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** Add friends from Weibo and QQ: bind the account, see who of my friends there drives with us, invite. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@After
	public void forgetWeibo() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb().removeAccount();
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), TencentWeibo.NAME).getDb().removeAccount();
	}

	/**
	 * With header or footer views the list's adapter is a HeaderViewListAdapter; unwrapping it
	 * gives the friend rows alone, so counts and positions leave out the headers.
	 */
	private static ListAdapter friends(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A view of the page that holds this list (the pages use the same ids). */
	private static View onPage(View list, int id) {
		// Searches upward from the list, so the first match found belongs to this list's page even
		// though other pages use the same ids.
		for (View v = list; ; v = (View) v.getParent()) {
			View found = v.findViewById(id);
			if (found != null) {
				return found;
			}
		}
	}

	/** A user whose Weibo account is bound. */
	private static State.User weiboUser(String name, String openid) {
		State.User u = LocalServer.state().addUser(Jobs.newPhone(), "pw1", name);
		State.SnsBind b = new State.SnsBind();
		// "2" is the platform whose friends the Weibo tab lists.
		b.platformId = "2";
		b.openid = openid;
		u.sns.put("2", b);
		return u;
	}

	/** Logs me in and opens my Weibo page, bound, until it lists this many friends: its list. */
	private static ListView weiboPage(State.User me, final int friends) throws Exception {
		Jobs.loggedIn(me, "pw1");
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		// Puts a user id and token in the Weibo platform database, as after a sign-in, before the
		// bind button is pressed.
		weibo.putUserId("sina-me-" + me.phone);
		weibo.putToken("weibo-token");
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		a.findViewById(R.id.addfriend_weibo).performClick();
		a.findViewById(R.id.addfriend_weibo_bind).performClick();
		final ListView list = (ListView) a.findViewById(R.id.addfriend_weibo_lv);
		// Waits until the unwrapped adapter holds exactly the requested number of friends.
		Jobs.waitFor(() -> friends(list).getCount() == friends);
		return list;
	}

	@Test
	public void anInviteThatCannotReachTheServerGivesTheButtonBack() throws Exception {
		weiboUser("Wendy", "sina-wendy");
		ListView list = weiboPage(LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me"), 1);
		// Lays out the rows so getChildAt(0) returns a real row view.
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		// Opening and then closing a ServerSocket yields a local port that nothing listens on, so
		// requests sent through that proxy port fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // the network is down
		try {
			row.findViewById(R.id.invest_uname_invite).performClick();
			Jobs.waitFor(() -> list.getContext().getString(R.string.request_net_err).equals(Jobs.toastText()));
		} finally {
			// Sits in finally so the network comes back even when the wait throws.
			LocalServer.start(); // and back
		}

		assertEquals(list.getContext().getString(R.string.request_net_err), Jobs.toastText());
		// After the failed invite the row hides its progress bar and shows the invite button
		// again.
		assertEquals(View.GONE, row.findViewById(R.id.auto_progressbar).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.invest_uname_invite).getVisibility());
	}

	@Test
	public void aFriendInvitedFromTheListAfterASearchStaysInvited() throws Exception {
		State.User wendy = weiboUser("Wendy", "sina-wendy");
		weiboUser("Walt", "sina-walt");
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "pw1", "Me");
		final ListView list = weiboPage(me, 2);
		EditText box = (EditText) onPage(list, R.id.addfriend_weibo_searchname);
		box.setText("Walt");
		onPage(list, R.id.myfriend_recommend_iv_search).performClick();
		// The search by name leaves a single row.
		Jobs.waitFor(() -> friends(list).getCount() == 1);
		box.setText("Wal"); // the whole list is back
		final TextView invite = (TextView) friends(list).getView(0, null, list).findViewById(R.id.invest_uname_invite);
		invite.performClick(); // Wendy's
		final String invited = list.getContext().getString(R.string.yaoqing_haved);
		// Waits on the same TextView that was clicked until it reads as invited.
		Jobs.waitFor(() -> invited.contentEquals(invite.getText()));

		// Invites are recorded as "my uid|platform|target"; for platform 2 the target is the
		// friend's uid.
		assertTrue(LocalServer.state().invites.contains(me.uid + "|2|" + wendy.uid));
		// Drawing row 0 anew shows that the invited state is kept in the adapter's data, not only
		// on the clicked view.
		View again = friends(list).getView(0, null, list); // the row drawn anew
		assertEquals("Wendy", ((TextView) again.findViewById(R.id.invest_uname)).getText().toString());
		assertEquals(invited, ((TextView) again.findViewById(R.id.invest_uname_invite)).getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.auto_progressbar).getVisibility());
	}

	@Test
	public void aWeiboAndAQqFriendWhoDriveWithUsAreInvited() throws Exception {
		State st = LocalServer.state();
		State.User me = st.addUser("13922320001", "pw1", "Me");
		State.User wendy = st.addUser("13922320002", "pw1", "Wendy");
		State.SnsBind b = new State.SnsBind();
		b.platformId = "2";
		b.openid = "sina-wendy";
		b.nick = "Wendy on Weibo";
		wendy.sns.put("2", b);
		Jobs.loggedIn(me, "pw1");
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		weibo.putUserId("sina-me-13922320001"); // I sign in at Weibo when asked
		weibo.putToken("weibo-token");

		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		a.findViewById(R.id.addfriend_weibo).performClick();
		a.findViewById(R.id.addfriend_weibo_bind).performClick();
		final ListView list = (ListView) a.findViewById(R.id.addfriend_weibo_lv);
		Jobs.waitFor(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
		// Binding stored my Weibo user id as my openid for platform 2 on the server.
		assertEquals("sina-me-13922320001", st.user(me.uid).sns.get("2").openid);

		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("Wendy", ((TextView) row.findViewById(R.id.invest_uname)).getText().toString());
		row.findViewById(R.id.invest_uname_invite).performClick();
		Jobs.waitFor(() -> st.invites.contains(me.uid + "|2|" + wendy.uid));

		assertTrue(st.invites.contains(me.uid + "|2|" + wendy.uid));
		assertEquals(a.getString(R.string.yaoqing_haved), ((TextView) row.findViewById(R.id.invest_uname_invite)).getText().toString());

		State.User quinn = st.addUser("13922320003", "pw1", "Quinn");
		State.SnsBind q = new State.SnsBind();
		q.platformId = "3"; // the QQ tab's platform
		q.openid = "tqq-quinn";
		quinn.sns.put("3", q);
		PlatformDb tqq = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), TencentWeibo.NAME).getDb();
		tqq.putUserId("tqq-me-13922320001");
		tqq.putToken("tqq-token");
		a.findViewById(R.id.addfriend_qq).performClick();
		a.findViewById(R.id.addfriend_qq_bing).performClick();
		final ListView qqList = (ListView) a.findViewById(R.id.addfriend_qq_lv);
		Jobs.waitFor(() -> qqList.getAdapter().getCount() > 0 && qqList.getAdapter().getItem(0) != null);
		shadowOf(qqList).populateItems();
		qqList.getChildAt(0).findViewById(R.id.invest_uname_invite).performClick();
		// For platform 3 the invite is keyed by the friend's openid rather than by uid.
		Jobs.waitFor(() -> st.invites.contains(me.uid + "|3|tqq-quinn"));

		assertTrue(st.invites.contains(me.uid + "|3|tqq-quinn")); // listed as invited on the next load
	}
}
