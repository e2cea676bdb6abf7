/*
 * Finds Weibo friends from FindFriendActivity and invites them on AddfriendTwoActivity's Weibo
 * page, against the local server. twoWeiboFriendsListed seeds two users bound to Weibo openids,
 * logs in the newcomer and gives ShareSDK a signed-in Weibo account. It then opens the page, binds
 * Weibo and waits for both rows. Row and page lookups go through the unwrapped adapter and up the
 * view tree, because the pages share ids. An invite is stored on the server as
 * uid|platform|openid.
 */
package cydelor.group.sharelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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

/** After registering, find Weibo friends who use the app and invite one. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
	}

	/**
	 * The Weibo account lives in ShareSDK's store, so it is removed after each test to keep it out
	 * of the next one.
	 */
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
		// Rows are built from the adapter, not taken from the list's children. They reflect the
		// current data even without layout, and null means the name is not listed.
		ListAdapter a = friends(list);
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (name.contentEquals(((TextView) row.findViewById(R.id.invest_uname)).getText())) {
				return row;
			}
		}
		return null;
	}

	/** A view of the page that holds this list (the pages use the same ids). */
	private static View onPage(View list, int id) {
		// Walks up from the list and stops at the first ancestor that holds the id, so a same-id
		// view on another page is reached only if no closer one exists.
		for (View v = list; ; v = (View) v.getParent()) {
			View found = v.findViewById(id);
			if (found != null) {
				return found;
			}
		}
	}

	/** Weibo Friend and Weibo Friend Two are listed on the Weibo page of a newcomer: the page's list. */
	private static ListView twoWeiboFriendsListed(State.User me) throws Exception {
		String[] names = {"Weibo Friend", "Weibo Friend Two"};
		for (int i = 0; i < names.length; i++) {
			State.User friend = LocalServer.state().addUser(Jobs.newPhone(), "secret1", names[i]);
			State.SnsBind b = new State.SnsBind();
			// Both friends are bound on platform "2", the same key the invites and me.sns use.
			b.platformId = "2";
			b.openid = i == 0 ? "sina-friend" : "sina-friend2";
			friend.sns.put("2", b);
		}
		Jobs.loggedIn(me, "secret1");
		PlatformDb weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).getDb();
		// A stored user id and token make the platform look already signed in to Weibo.
		weibo.putUserId("sina-me");
		weibo.putToken("weibo-token");
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class).setup().get();
		find.findViewById(R.id.find_friend_weibo).performClick();
		// The Weibo button starts AddfriendTwoActivity, and Jobs.open brings up that started
		// intent.
		final AddfriendTwoActivity two = Jobs.open(Jobs.nextStarted());
		Jobs.waitFor(() -> two.findViewById(R.id.addfriend_weibo_bind) != null); // the pager's first page
		two.findViewById(R.id.addfriend_weibo_bind).performClick(); // bind Weibo to see its friends
		final ListView list = (ListView) two.findViewById(R.id.addfriend_weibo_lv);
		// Waiting for the second name means both friends have arrived.
		Jobs.waitFor(() -> row(list, "Weibo Friend Two") != null);
		return list;
	}

	/** Searches the Weibo page for text and waits for the one friend found. */
	private static void search(final ListView list, String text) throws Exception {
		((EditText) onPage(list, R.id.addfriend_weibo_searchname)).setText(text);
		onPage(list, R.id.myfriend_recommend_iv_search).performClick();
		// The search filters the same list, so it is done once the adapter holds exactly one row.
		Jobs.waitFor(() -> friends(list).getCount() == 1);
	}

	@Test
	public void aFriendPickedInTheSearchResultsPicksNobodyElse() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Newcomer");
		ListView list = twoWeiboFriendsListed(me);
		search(list, "Two");
		// The pick is made while only the search result is listed.
		row(list, "Weibo Friend Two").findViewById(R.id.invest_uname_invite).performClick();
		Jobs.waitFor(() -> true);
		// Clearing the search lists both friends again. Weibo Friend must not show as picked,
		// since only the filtered row was clicked.
		onPage(list, R.id.myfriend_recommend_search_clear).performClick(); // back to all friends

		assertEquals(View.GONE, row(list, "Weibo Friend").findViewById(R.id.invest_confirm).getVisibility());
	}

	@Test
	public void afterTheSearchTextChangesTheFriendPickedInTheListIsInvited() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Newcomer");
		ListView list = twoWeiboFriendsListed(me);
		search(list, "Two");
		((EditText) onPage(list, R.id.addfriend_weibo_searchname)).setText("Tw"); // all friends are shown again
		row(list, "Weibo Friend").findViewById(R.id.invest_uname_invite).performClick();
		Jobs.waitFor(() -> true);
		// The title bar's right button sends the invites of every picked friend.
		list.getRootView().findViewById(R.id.imagebutton_right_text).performClick();
		// The invite key is the newcomer's uid, platform 2 and the friend's openid.
		final String key = me.uid + "|2|sina-friend";
		Jobs.waitFor(() -> LocalServer.state().invites.contains(key));

		assertTrue(LocalServer.state().invites.contains(key));
		// Only the friend picked after the text change is invited.
		assertFalse(LocalServer.state().invites.contains(me.uid + "|2|sina-friend2"));
	}

	@Test
	public void twoWeiboFriendsAreListedAndInvited() throws Exception {
		State.User me = LocalServer.state().addUser(Jobs.newPhone(), "secret1", "Newcomer");
		ListView list = twoWeiboFriendsListed(me);
		row(list, "Weibo Friend").findViewById(R.id.invest_uname_invite).performClick(); // "invite" on the friend's row
		row(list, "Weibo Friend Two").findViewById(R.id.invest_uname_invite).performClick();
		Jobs.waitFor(() -> true);
		list.getRootView().findViewById(R.id.imagebutton_right_text).performClick();
		final String key = me.uid + "|2|sina-friend";
		Jobs.waitFor(() -> LocalServer.state().invites.contains(key));

		// Binding Weibo on the page stored the newcomer's platform-2 binding on the server.
		assertTrue(me.sns.containsKey("2"));
		assertTrue(LocalServer.state().invites.contains(key));
		assertTrue(LocalServer.state().invites.contains(me.uid + "|2|sina-friend2")); // each invited on its own
	}
}
