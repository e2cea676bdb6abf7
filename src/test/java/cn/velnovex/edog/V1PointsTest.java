/*
 * Seeds LocalServer with a user owning two points plus another user's point, then opens
 * ModifyPointPage and checks what it shows. It should list only the own two points, draw one on
 * the map at a time, step between them, delete one and refuse to delete the other. setUp signs in
 * by calling CellLookupTask.request directly with a GET to ul.jsp. That stores the session cookie
 * in AppSettings, so the page's own requests act as that user.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydedex.mapapi.n;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.task.CellLookupTask;
import cn.velnovex.util.AppSettings;
import cydelor.group.Jobs;
import localserver.LocalServer;
import localserver.State;

/** The signed-in user's reported points on ModifyPointPage's map (a sydedex MapActivity); one tapped, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class V1PointsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private State st;
	private State.Point redLight;
	private State.Point camera;

	@Before
	public void setUp() {
		Jobs.setUp();
		Jobs.forget(AppSettings.class, "preferences");
		Jobs.forget(AppSettings.class, "cookie");
		st = LocalServer.state();
		State.User me = st.addUser(null, "pass1", "老王");
		me.account = "laowang";
		// This point belongs to someone else and must not appear among the page's points.
		State.User other = st.addUser(null, "pass2", "Other");
		st.addPoint(other.uid, 2, 39.92, 116.42, "");
		redLight = st.addPoint(me.uid, 2, 39.9, 116.4, "");
		// Type 2 and dir 1 are what the page is expected to show as 闯红灯 and 由南向北.
		redLight.dir = 1;
		camera = st.addPoint(me.uid, 1, 39.9005, 116.4005, "");
		camera.speed = 60;
		// Speed 60 is expected to show as 限速60km/h. The deletion-refusal test relies on this
		// point's pos of 2.
		camera.pos = 2;
		// signed in on the old server, as LoginPage leaves it
		CellLookupTask.request(AppSettings.getServerUrl() + "/ul.jsp?p1=laowang&p2=pass1&p3=3", null);
	}

	@Test
	public void theUserSeesHisPointsAndDeletesOne() throws Exception {
		ModifyPointPage page = open();
		// Two, not three: the other user's point is excluded.
		assertEquals(2, page.points.size());
		assertTrue(text(page, R.id.mapViewPointTitle).startsWith("老王 于"));
		assertEquals("类型: 闯红灯", text(page, R.id.mapViewPointType));
		assertEquals("方向: 由南向北", text(page, R.id.mapViewPointDirection));
		assertTrue(text(page, R.id.mapViewPointRating).endsWith("状态: 正常"));

		page.findViewById(R.id.buttonNavDelete).performClick();
		// Deleting keeps the point on screen and only changes its status text once the server has
		// answered.
		Jobs.waitFor(() -> text(page, R.id.mapViewPointRating).endsWith("已删除"));

		assertTrue(text(page, R.id.mapViewPointRating).endsWith("状态: 已删除"));
		assertTrue(st.points.get(redLight.pid).deleted);
	}

	@Test
	public void aPointOthersRatedGoodIsNotDeleted() throws Exception {
		ModifyPointPage page = open();
		page.findViewById(R.id.buttonNavNext).performClick();
		assertEquals("类型: 测速摄像头 限速60km/h", text(page, R.id.mapViewPointType));
		// The camera is the last point, so next is disabled there.
		assertFalse(page.findViewById(R.id.buttonNavNext).isEnabled());

		page.findViewById(R.id.buttonNavDelete).performClick();
		// The dialog is read right after the click, with no wait, and the server's point stays
		// undeleted.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已有多个用户给出好评，无法删除此点。", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertFalse(st.points.get(camera.pid).deleted);
	}

	@Test
	public void theMapShowsTheCurrentPointOnly() throws Exception {
		ModifyPointPage page = open();
		assertEquals(1, overlays(page));
		page.findViewById(R.id.buttonNavNext).performClick();
		page.findViewById(R.id.buttonNavPrevious).performClick();
		// Still one overlay after moving away and back, so the page replaces the shown point's
		// overlay instead of adding more.
		assertEquals(1, overlays(page));

		Point flag = page.mapView.toPixels(new n(116400500, 39900500)); // the other point's flag, tapped
		// The touch lands 10 pixels above the point's screen position. Selecting it switches the
		// details to the camera, although the page had moved back to the first point.
		page.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, flag.x, flag.y - 10, 0));
		page.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, flag.x, flag.y - 10, 0));
		assertEquals("类型: 测速摄像头 限速60km/h", text(page, R.id.mapViewPointType));
	}

	@Test
	public void aWestToEastPointShowsTheEastwardIcon() throws Exception {
		// Set before open so the server already returns the changed direction when the page loads.
		camera.dir = 2;
		ModifyPointPage page = open();
		page.findViewById(R.id.buttonNavNext).performClick();
		assertEquals("方向: 由西向东", text(page, R.id.mapViewPointDirection));
		assertEquals(R.drawable.map_point_direction_east, Shadows.shadowOf(
				((ImageView) page.findViewById(R.id.mapViewPointImage)).getDrawable()).getCreatedFromResId());
	}

	private static ModifyPointPage open() throws Exception {
		ModifyPointPage page = SandboxStorage.closeAtEnd(Robolectric.buildActivity(ModifyPointPage.class).setup());
		// points stays null until the server's list has arrived, so tests wait for it before
		// reading the views.
		Jobs.waitFor(() -> page.points != null);
		return page;
	}

	private static int overlays(ModifyPointPage page) {
		// Counts only the PointOverlay entries among the objects mapView.f() returns.
		int n = 0;
		for (Object o : page.mapView.f()) {
			n += o instanceof PointOverlay ? 1 : 0;
		}
		return n;
	}

	private static String text(ModifyPointPage page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
