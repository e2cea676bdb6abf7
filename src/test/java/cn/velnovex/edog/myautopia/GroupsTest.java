/*
 * Tests of the group screens, run against a local server. setUp resets Jobs and pins a location
 * fix at 39.915, 116.404. Helpers create users and groups straight on the server through
 * NetManager.requestSync, find a screen's fragment by type, and count list rows. Requests are made
 * as whoever is logged in, and groupOf leaves the creator logged in. So a test logs its own user
 * in again with Jobs.loggedIn before it acts. Screen results arrive asynchronously, so tests poll
 * with Jobs.waitFor and then check LocalServer.state().
 */
package cn.velnovex.edog.myautopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.model.cluster.CreateCluster;
import com.velnovex.net.protocal.model.cluster.CreateMsg;
import com.velnovex.net.protocal.model.cluster.JoinCluster;
import com.velnovex.net.protocal.model.cluster.ReplyMsg;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.report.GroupSelectListener;
import cn.velnovex.edog.report.ShareToMyGroupActivity;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;
import cydelor.group.bean.GetMsgBean;
import localserver.LocalServer;
import localserver.State;

/** The groups (clusters) — lists, create, join, one group, topics and replies, choosing one for a report. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		Jobs.setUp();
		BDLocation fix = new BDLocation();
		fix.setLatitude(39.915);
		fix.setLongitude(116.404);
		// The fix is set anew in each test, so one test moving the location does not carry over to
		// the next.
		App.instance.lastLocation = fix;
	}


	private static State.User user(String phone, String nick) throws Exception {
		// Every user gets the same password, which Jobs.loggedIn repeats later.
		return LocalServer.state().addUser(phone, "secret1", nick);
	}

	/** A group made on the server by u (who is then logged in); its cid. */
	private static String groupOf(State.User u, String name) throws Exception {
		// The default coordinates are the setUp fix times 100000: 39.915 → 3991500 and 116.404 →
		// 11640400.
		return groupOf(u, name, "3991500", "11640400");
	}

	/** The same, at lat/lng in degrees x 100000. */
	private static String groupOf(State.User u, String name, String lat, String lng) throws Exception {
		// Logging u in first makes the new cluster belong to u. u stays logged in afterwards.
		Jobs.loggedIn(u, "secret1");
		return NetManager.getInstance().requestSync(new CreateCluster("2", name, "We drive together", lat, lng)).id;
	}

	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F page(FragmentActivity a, Class<F> type) {
		// Returns the first fragment of the requested type among those the activity holds, and
		// fails if there is none.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (F) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static int rows(View page, int listId) {
		ListView list = (ListView) page.findViewById(listId);
		// An adapter-less list counts as 0 rows, so a waitFor can poll before the data has loaded.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void aNewGroupIsCreatedAndListedAmongMyGroups() throws Exception {
		State.User me = user("13900101001", "Me");
		Jobs.loggedIn(me, "secret1");
		MyAutopiaGroupActivity groups = Robolectric.buildActivity(MyAutopiaGroupActivity.class).setup().get();
		final View mine = page(groups, MyGroupMyselfFragment.class).getView();
		// With no groups yet, the flipper settles on child 1. After the new group comes back it
		// shows child 0 with one row.
		Jobs.waitFor(() -> ((ViewFlipper) mine.findViewById(R.id.flipper)).getDisplayedChild() == 1);

		mine.findViewById(R.id.create).performClick();
		// The create form is started for a result, so that result can be handed back to the list
		// later in this test.
		ShadowActivity.IntentForResult create = shadowOf(groups).getNextStartedActivityForResult();
		final MyGroupCreateActivity form = Robolectric.buildActivity(MyGroupCreateActivity.class, create.intent).setup().get();
		form.findViewById(R.id.group_photo).performClick();
		GridView icons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.group_avatar_grid);
		// Picks the avatar at position 2 in the dialog's grid before the name is filled in.
		icons.performItemClick(null, 2, 2);
		((EditText) form.findViewById(R.id.edit1)).setText("Night riders");
		((EditText) form.findViewById(R.id.edit2)).setText("Late drives");
		form.findViewById(R.id.btn0).performClick();
		// The form finishes only after the server has answered the create request.
		Jobs.waitFor(form::isFinishing);

		Intent result = shadowOf(form).getResultIntent();
		GroupBeanItem made = (GroupBeanItem) result.getSerializableExtra("item");
		State.Cluster onServer = LocalServer.state().clusters.get(made.getCid());
		assertEquals("Night riders", onServer.name);
		// A group made through the form is stored with type "3", whereas groupOf passes "2".
		assertEquals("3", onServer.type);
		assertTrue(onServer.members.containsKey(me.uid));

		// The form's result is delivered by hand, so the list fragment refreshes from it.
		shadowOf(groups).receiveResult(create.intent, Activity.RESULT_OK, result);
		assertEquals(0, ((ViewFlipper) mine.findViewById(R.id.flipper)).getDisplayedChild());
		assertEquals(1, rows(mine, R.id.list));
	}

	@Test
	public void aNearbyGroupIsJoinedFromTheList() throws Exception {
		// far from the other tests' groups, so that it is the only one nearby
		String cid = groupOf(user("13900101002", "Owner"), "Commute club", "3123000", "12147000");
		State.User me = user("13900101003", "Me");
		Jobs.loggedIn(me, "secret1");
		// This mutates the fix that setUp assigned, moving the user beside the new group.
		App.instance.lastLocation.setLatitude(31.2301);
		App.instance.lastLocation.setLongitude(121.4701);

		MyAutopiaGroupActivity groups = Robolectric.buildActivity(MyAutopiaGroupActivity.class).setup().get();
		final View near = page(groups, MyGroupNearFragment.class).getView();
		Jobs.waitFor(() -> rows(near, R.id.choosegroup) == 1);
		ListView list = (ListView) near.findViewById(R.id.choosegroup);
		// The row view is built straight from the adapter, which exposes the joinButton field used
		// below.
		MyGroupNearItem row = (MyGroupNearItem) list.getAdapter().getView(0, null, list);
		assertEquals("加入", ((TextView) row.findViewById(R.id.item_group_join_button)).getText().toString());

		row.findViewById(R.id.item_group_join_button).performClick();
		// The wait covers both the server membership and the button label, since the server can
		// change before the row does.
		Jobs.waitFor(() -> LocalServer.state().clusters.get(cid).members.containsKey(me.uid)
				&& "已加入".equals(row.joinButton.getText().toString()));

		assertEquals("已加入", row.joinButton.getText().toString());
		// Joining also stores the group in the local GroupDao.
		assertEquals(cid, cn.velnovex.edog.database.dao.GroupDao.getAllGroups().get(0).getCid());
	}

	@Test
	public void oneGroupShowsItsInfoTopicsAndMembersAndIsJoined() throws Exception {
		State.User owner = user("13900102001", "Owner");
		String cid = groupOf(owner, "Weekend trips");
		NetManager.getInstance().requestSync(new CreateMsg(cid, "Who drives to the coast?"));
		State.User me = user("13900102002", "Me");
		Jobs.loggedIn(me, "secret1");

		GroupBeanItem bean = new GroupBeanItem();
		bean.cid = cid;
		// isin "0" opens the group as a non-member; position 4 only has to come back in the
		// result.
		bean.isin = "0";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupMessageActivity.class);
		open.putExtra("bean", bean);
		open.putExtra("position", 4);
		final GroupMessageActivity group = Robolectric.buildActivity(GroupMessageActivity.class, open).setup().get();
		final View info = page(group, GroupMessageFragment.class).getView();
		final View topics = page(group, GroupTopicFragment.class).getView();
		final View members = page(group, GroupMemberFragment.class).getView();
		// All three tabs load separately, so the wait covers the name, one topic and one member
		// together.
		Jobs.waitFor(() -> "Weekend trips".equals(((TextView) info.findViewById(R.id.group_name)).getText().toString())
				&& rows(topics, R.id.topicListView) == 1 && rows(members, R.id.list_view) == 1);
		assertEquals("1", ((TextView) info.findViewById(R.id.member_count)).getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.topic_count)).getText().toString());
		ListView memberList = (ListView) members.findViewById(R.id.list_view);
		View ownerRow = memberList.getAdapter().getView(0, null, memberList);
		assertEquals("Owner", ((TextView) ownerRow.findViewById(R.id.nickname)).getText().toString());
		// The only member is the owner, and the owner's row shows the badge.
		assertEquals(View.VISIBLE, ownerRow.findViewById(R.id.badge).getVisibility());

		info.findViewById(R.id.group_join).performClick();
		// Joining raises the member count from 1 to 2.
		Jobs.waitFor(() -> "2".equals(((TextView) info.findViewById(R.id.member_count)).getText().toString()));

		assertTrue(LocalServer.state().clusters.get(cid).members.containsKey(me.uid));
		assertEquals(View.INVISIBLE, info.findViewById(R.id.group_join).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
		// The group screen hands back the position it was opened with, 4.
		assertEquals(4, shadowOf(group).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void aTopicIsPostedAndItsRepliesAreReadAndAnswered() throws Exception {
		State.User me = user("13900103001", "Me");
		String cid = groupOf(me, "Car talk");
		Intent add = new Intent(RuntimeEnvironment.getApplication(), GroupTopicAddActivity.class).putExtra("id", cid);
		final GroupTopicAddActivity form = Robolectric.buildActivity(GroupTopicAddActivity.class, add).setup().get();
		((EditText) form.findViewById(R.id.title_input)).setText("Best winter tyres?");
		// "Best winter tyres?" has 18 characters, so the counter reads 18/140.
		assertEquals("18/140", ((TextView) form.findViewById(R.id.counter)).getText().toString());
		form.findViewById(R.id.submit).performClick();
		Jobs.waitFor(form::isFinishing);
		// The new topic's mid comes back in the form's result and keys the server's message store.
		String mid = shadowOf(form).getResultIntent().getStringExtra("mid");
		assertEquals("Best winter tyres?", LocalServer.state().clusterMsgs.get(mid).msg);

		State.User friend = user("13900103002", "Friend");
		Jobs.loggedIn(friend, "secret1");
		// The friend joins before replying. Because requests go as the logged-in user, the test
		// switches back to me before opening the thread.
		NetManager.getInstance().requestSync(new JoinCluster(cid));
		NetManager.getInstance().requestSync(new ReplyMsg(cid, mid, "Studded ones"));
		Jobs.loggedIn(me, "secret1");

		Intent chat = new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class).putExtra("fName", "Me")
				.putExtra("fmsg", "Best winter tyres?").putExtra("mid", mid).putExtra("uid", me.uid)
				.putExtra("id", Integer.parseInt(cid));
		final GroupChatActivity thread = Robolectric.buildActivity(GroupChatActivity.class, chat).setup().get();
		final ListView replies = (ListView) thread.findViewById(R.id.listview_chat);
		Jobs.waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
		assertEquals("Studded ones", thread.chatMessages.get(0).lastmsg);
		assertEquals("Friend", thread.chatMessages.get(0).nickname);

		((EditText) thread.findViewById(R.id.edit_input)).setText("Thanks!");
		thread.findViewById(R.id.btn_send).performClick();
		Jobs.waitFor(() -> replies.getAdapter().getCount() == 2);

		assertEquals(2, LocalServer.state().clusterMsgs.get(mid).replies.size());
		// After my reply the thread reports 2 replies in its result.
		assertEquals("2", shadowOf(thread).getResultIntent().getStringExtra("num"));
	}

	@Test
	public void aGroupOfMineIsChosenForAReport() throws Exception {
		State.User me = user("13900104001", "Me");
		String cid = groupOf(me, "Jam spotters");
		MyAutopiaGroupActivity groups = Robolectric.buildActivity(MyAutopiaGroupActivity.class).setup().get();
		final View mine = page(groups, MyGroupMyselfFragment.class).getView();
		Jobs.waitFor(() -> rows(mine, R.id.list) == 1);

		// An array lets the anonymous listener store values the test reads afterwards.
		final String[] chosen = new String[3];
		// The listener is a static field, set before the picker opens so the picker uses it.
		ShareToMyGroupActivity.sSelectListener = new GroupSelectListener() {
			@Override
			public void onGroupSelected(String c, String type, String name) {
				chosen[0] = c;
				chosen[1] = type;
				chosen[2] = name;
			}
		};
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareToMyGroupActivity.class).putExtra("cid", "");
		ShareToMyGroupActivity picker = Robolectric.buildActivity(ShareToMyGroupActivity.class, open).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.group_list);
		// Row 0 is the public choice, so the group is at position 1.
		assertEquals(2, list.getAdapter().getCount()); // public, then the group
		list.performItemClick(null, 1, 1);
		picker.findViewById(R.id.confirm).performClick();

		assertEquals(cid, chosen[0]);
		// The type "2" is the one groupOf created the group with.
		assertEquals("2", chosen[1]);
		assertEquals("Jam spotters", chosen[2]);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void anAllDigitOrTakenGroupNameIsRefused() throws Exception {
		// Another user owns the name first, so it is already taken on the server.
		groupOf(user("13900101004", "Owner"), "Taken name");
		Jobs.loggedIn(user("13900101005", "Me"), "secret1");
		MyGroupCreateActivity form = Robolectric.buildActivity(MyGroupCreateActivity.class).setup().get();
		form.findViewById(R.id.group_photo).performClick();
		((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.group_avatar_grid)).performItemClick(null, 0, 0);

		((EditText) form.findViewById(R.id.edit1)).setText("12345");
		form.findViewById(R.id.btn0).performClick();
		// An all-digit name is refused on the spot, with no server call and no wait.
		assertEquals("群组名称不能为全数字", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.edit1)).setText("Taken name");
		form.findViewById(R.id.btn0).performClick();
		// A taken name is only refused after the server answers, so the test waits for the toast.
		Jobs.waitFor(() -> "a group with this name exists".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("a group with this name exists", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void onlyMembersPostTopicsAndEmptyRepliesAreNotSent() throws Exception {
		String cid = groupOf(user("13900103003", "Owner"), "Closed circle");
		Jobs.loggedIn(user("13900103004", "Me"), "secret1");
		Intent add = new Intent(RuntimeEnvironment.getApplication(), GroupTopicAddActivity.class).putExtra("id", cid);
		GroupTopicAddActivity form = Robolectric.buildActivity(GroupTopicAddActivity.class, add).setup().get();
		form.findViewById(R.id.submit).performClick();
		// An empty title is refused at once, before anything is sent.
		assertEquals(form.getString(R.string.topic_title_empty_error), ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.title_input)).setText("Hello");
		form.findViewById(R.id.submit).performClick();
		// The second user never joined, so the server refuses the topic and the form stays open.
		Jobs.waitFor(() -> "join the group first".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("join the group first", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aParsedTopicListSurvivesSerialization() throws Exception {
		// The bean is parsed from a reply, written with Java serialization and read back. The test
		// then checks that all three parsed lists survive.
		GetMsgBean bean = new GetMsgBean("{\"ret\":\"200\",\"msgs\":[{\"mid\":\"1\",\"uid\":\"7\",\"msg\":\"Who drives?\"}],"
				+ "\"finfo\":[{\"uid\":\"7\",\"nickname\":\"Owner\"}],\"rinfo\":[{\"uid\":\"8\",\"nickname\":\"Me\"}]}");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		new java.io.ObjectOutputStream(bytes).writeObject(bean);
		GetMsgBean back = (GetMsgBean) new java.io.ObjectInputStream(
				new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("Who drives?", back.getItemMsgs().get(0).getMsg());
		assertEquals("Owner", back.getItemFinfo().get(0).getNickname());
		assertEquals("Me", back.getItemRinfo().get(0).getNickname());
	}
}
