/*
 * Tests the system-notices screens with notices and red packets seeded in LocalServer state.
 * openNotices waits until the list has a row besides its footer, and firstRow lays the list out to
 * return its first child. One test follows a notice from its kind, through the kind's detail list,
 * to the web page that loads its URL. The other seeds a red packet and sends a ticket, then checks
 * that they are grouped under one kind that opens the red-packet screen.
 */
package cydelor.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cydelor.group.message.AutopiaWebBrowserActivity;
import cydelor.group.message.NoticeActivity;
import cydelor.group.message.NoticeRedPacketActivity;
import cydelor.group.message.NoticeUnfoldActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import localserver.LocalServer;
import localserver.State;

/** System notices by kind, one notice's web page, and red packets and tickets. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();


	@Before
	public void setUp() {
		Jobs.setUp();
	}

	private static NoticeActivity openNotices() throws Exception {
		final NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView_notice);
		// More than one item, since the footer alone counts as one.
		Jobs.waitFor(() -> list.getAdapter().getCount() > 1); // a row and the footer
		return a;
	}

	private static View firstRow(ListView list) {
		// Without populateItems the list has no child views to click or read.
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	@Test
	public void aNoticeOpensItsKindAndThenItsPage() throws Exception {
		State.User me = LocalServer.state().addUser("13922310001", "pw1", "Me");
		State.Notice n = LocalServer.state().addNotice(me.uid, "Road works on Ring 2", "Lanes closed at night",
				"http://www.app.example/notice/1");
		n.type = 3; // an event of the operators
		n.img = "notice_1.png";
		n.sumy = "Lanes closed at night";
		Jobs.loggedIn(me, "pw1");

		NoticeActivity notices = openNotices();
		ListView list = (ListView) notices.findViewById(R.id.listView_notice);
		View kind = firstRow(list);
		// The first row is the notice's kind, not the notice itself.
		list.performItemClick(kind, 0, 0);
		Intent next = Jobs.nextStarted();
		assertEquals(NoticeUnfoldActivity.class.getName(), next.getComponent().getClassName());
		// The kind screen receives the notice type, 3 here, as its "type" extra.
		assertEquals(3, next.getIntExtra("type", 0));

		NoticeUnfoldActivity ofKind = Jobs.open(next);
		// The kind screen's title is chosen from type 3.
		assertEquals("运营活动", ((TextView) ofKind.findViewById(R.id.text_title)).getText().toString());
		ListView detail = (ListView) ofKind.findViewById(R.id.listView_detail);
		View row = firstRow(detail);
		assertEquals("Road works on Ring 2", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
		// Clicking the notice in the detail list opens its page.
		detail.performItemClick(row, 0, 0);
		Intent page = Jobs.nextStarted();

		assertEquals(AutopiaWebBrowserActivity.class.getName(), page.getComponent().getClassName());
		// The page receives the notice's URL as the "url" extra.
		assertEquals("http://www.app.example/notice/1", page.getStringExtra("url"));
		AutopiaWebBrowserActivity browser = Jobs.open(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the page loads half a second later
		assertEquals("http://www.app.example/notice/1", shadowOf((android.webkit.WebView) browser.findViewById(R.id.wvPage)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, browser.findViewById(R.id.imagebutton_right).getVisibility()); // may be shared
	}

	@Test
	public void aRedPacketIsListedUnderItsNotice() throws Exception {
		State.User me = LocalServer.state().addUser("13922310002", "pw1", "Me");
		// The packet's fields are set directly on the server state, not sent through a request.
		State.RedPacket p = new State.RedPacket();
		p.id = "rp13922310002";
		p.uid = me.uid;
		p.amount = "5";
		p.stype = 1; // gold beans
		p.status = 1;
		p.type = 8;
		p.title = "Ticket";
		p.description = "For reporting a jam";
		// One minute earlier in epoch seconds, so the packet is older than the ticket sent below.
		p.time = System.currentTimeMillis() / 1000 - 60; // before the ticket below
		LocalServer.state().redPackets.add(p);
		Jobs.loggedIn(me, "pw1");
		// requestSync sends the ticket before the notices screen opens, so the list already
		// includes it.
		com.velnovex.net.protocal.NetManager.getInstance().requestSync(
				new com.velnovex.net.protocal.model.point.SendTicket(me.uid)); // and a ticket

		NoticeActivity notices = openNotices();
		ListView list = (ListView) notices.findViewById(R.id.listView_notice);
		assertEquals(2, list.getAdapter().getCount()); // one kind, with the ticket, and the footer
		View kind = firstRow(list);
		list.performItemClick(kind, 0, 0);
		Intent next = Jobs.nextStarted();
		// This kind opens the red-packet screen rather than the kind screen.
		assertEquals(NoticeRedPacketActivity.class.getName(), next.getComponent().getClassName());

		NoticeRedPacketActivity packets = Jobs.open(next);
		View row = firstRow((ListView) packets.findViewById(R.id.listView_detail));
		// The title is built from the packet's amount, 5, and its gold-bean stype.
		assertEquals("收到一个5金豆的红包", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
	}
}
