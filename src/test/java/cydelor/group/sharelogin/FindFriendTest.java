package cydelor.group.sharelogin;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.R;
import localserver.LocalServer;
import localserver.State;

/** Job 71: after registering, find Weibo friends who use the app and invite one. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	@After
	public void forgetAccounts() {
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb().removeAccount();
	}

	private static ListAdapter friends(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row of the list that shows this name. */
	private static View row(ListView list, String name) {
		ListAdapter a = friends(list);
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (name.contentEquals(((TextView) row.findViewById(R.id.invest_uname)).getText())) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void twoWeiboFriendsAreListedAndInvited() throws Exception {
		State.User friend = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Weibo Friend");
		State.SnsBind b = new State.SnsBind();
		b.platformId = "2";
		b.openid = "sina-friend";
		friend.sns.put("2", b);
		State.User friend2 = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Weibo Friend Two");
		State.SnsBind b2 = new State.SnsBind();
		b2.platformId = "2";
		b2.openid = "sina-friend2";
		friend2.sns.put("2", b2);
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Newcomer");
		Jobs.loggedIn(me, "secret1");
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		weibo.putUserId("sina-me");
		weibo.putToken("weibo-token");

		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		find.findViewById(R.id.find_friend_weibo).performClick();
		final AddfriendTwoActivity two = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> two.findViewById(R.id.addfriend_weibo_bind) != null); // the pager's first page
		two.findViewById(R.id.addfriend_weibo_bind).performClick(); // bind Weibo to see its friends
		final ListView list = (ListView) two.findViewById(R.id.addfriend_weibo_lv);
		Jobs.waitFor(() -> row(list, "Weibo Friend Two") != null);
		row(list, "Weibo Friend").findViewById(R.id.invest_uname_invite).performClick(); // "invite" on the friend's row
		row(list, "Weibo Friend Two").findViewById(R.id.invest_uname_invite).performClick();
		Jobs.waitFor(() -> true);
		two.findViewById(R.id.imagebutton_right_text).performClick();
		final String key = me.uid + "|2|sina-friend";
		Jobs.waitFor(() -> LocalServer.state().invites.contains(key));

		assertTrue(me.sns.containsKey("2"));
		assertTrue(LocalServer.state().invites.contains(key));
		assertTrue(LocalServer.state().invites.contains(me.uid + "|2|sina-friend2")); // each invited on its own
	}
}
