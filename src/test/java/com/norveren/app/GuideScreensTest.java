/*
 * Exercises the first-run guide, the start menu and the steering-wheel screen by building
 * activities with Robolectric, clicking views, and reading the next started activity from the
 * application's shadow. Each call to next consumes one queued start, so the assertions follow the
 * order of the clicks. Phone supplies the SD card and a short idle so that the pager lays out its
 * pages. Some wheel checks depend on preference values written by the test before a new activity
 * is built.
 */
package com.norveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norveren.app.edog.EdogActivity;
import com.norveren.app.main.ChatGroupSelectActivity;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.offlinemap.ChoiceStorageActivity;
import com.velnovex.app.file.FileCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.tools.SettingPreferences;
import cydelor.group.pub.SurveyActivity;
import cydelor.group.sharelogin.LoginActivity;
import cydelor.group.view.SteeringWheelView;

/**
 * The four-page first-run guide; the start menu; the steering-wheel chooser
 * between the map and travelling together.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideScreensTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * A temporary folder stands in for the card's root and is removed after each test.
	 */
	@Rule
	public TemporaryFolder sdCard = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Swipes to the fourth page and returns it. */
	private View lastPage(ViewPager pages) throws InterruptedException {
		// Jumping without animation puts page four in place at once, and a 200 ms idle then lets
		// the pager lay it out.
		pages.setCurrentItem(3, false);
		Phone.idle(200);
		String last = app.getString(R.string.guide_page_4);
		// The pager's children are not indexed by page number, so the fourth page is found by the
		// text it shows.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			java.util.ArrayList<View> found = new java.util.ArrayList<View>();
			page.findViewsWithText(found, last, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return page;
			}
		}
		// If no child shows that text, the test fails here instead of clicking the wrong page.
		throw new AssertionError("no fourth page");
	}

	private Intent next() {
		// Returns null when nothing was started, and each call removes the start it returns from
		// the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void theGuideHasFourPagesAndATapOnTheLastLeavesForTheStorageChoice() throws Exception {
		Phone.insertSdCard(sdCard.newFolder("sd"));
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(4, pages.getAdapter().getCount());

		// back does not leave the guide, and the first page does not react to a tap
		guide.onBackPressed();
		// Back and a tap on page one must neither finish the guide nor start anything.
		pages.getChildAt(0).performClick();
		assertFalse(guide.isFinishing());
		assertNull(next());

		lastPage(pages).performClick();

		Intent choose = next();
		assertEquals(ChoiceStorageActivity.class.getName(), choose.getComponent().getClassName());
		// The default is true, so a false result proves the extra was sent and set to false.
		assertFalse(choose.getBooleanExtra("reboot", true));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void withTheStorageChosenTheGuideLeavesForTheMap() throws Exception {
		String card = Phone.insertSdCard(sdCard.newFolder("sd"));
		FileCache.getInstance().setOfflineDirPath(app, card);
		// With an offline directory already chosen, the guide skips the storage choice and goes to
		// the map. The new_msg extra it was started with is passed on.
		GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class,
				new Intent(app, GuideViewActivity.class).putExtra("new_msg", true)).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		lastPage(pages).performClick();

		Intent map = next();
		assertEquals(MapMainActivity.class.getName(), map.getComponent().getClassName());
		assertTrue(map.getBooleanExtra("new_msg", false));
	}

	@Test
	public void theStartMenuOpensTheMapThePagesAndTheEdog() {
		SecondGuideActivity menu = Robolectric.buildActivity(SecondGuideActivity.class).setup().get();

		// The clicks run in order, and each next() takes the start caused by the click just before
		// it.
		menu.findViewById(R.id.sg_menu_img2).performClick();
		assertEquals(MapMainActivity.class.getName(), next().getComponent().getClassName());
		menu.findViewById(R.id.sg_menu_img3).performClick();
		Intent page = next();
		assertEquals(SurveyActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://m.roadhelper.example", page.getStringExtra("load_url"));
		menu.findViewById(R.id.sg_menu_img5).performClick();
		assertEquals(EdogActivity.class.getName(), next().getComponent().getClassName());
		// without a user the radio page is asked for user 123
		menu.findViewById(R.id.sg_menu_img6).performClick();
		assertTrue(next().getStringExtra("load_url").endsWith("&uid=123&unid=123"));
		menu.findViewById(R.id.sg_menu_img7).performClick();
		// The last item starts nothing, so the queue is empty.
		assertNull(next());
	}

	@Test
	public void theWheelLeadsToTheMapOrToTravellingTogether() {
		SteeringWheelActivity wheel = Robolectric.buildActivity(SteeringWheelActivity.class).setup().get();
		// the first visit explains the wheel; the first tap on a dial only closes that
		assertEquals(View.VISIBLE, wheel.findViewById(R.id.bg_set_way_masking).getVisibility());
		// On a first visit, tapping a dial only hides the overlay, so nothing is started yet.
		wheel.findViewById(R.id.img_dail_right).performClick();
		assertEquals(View.GONE, wheel.findViewById(R.id.bg_set_way_masking).getVisibility());
		assertNull(next());

		// no route chosen yet: choose one first
		wheel.findViewById(R.id.img_dail_right).performClick();
		// With no cities saved, the right dial sends the user to choose them and finishes the
		// wheel.
		assertEquals(SetWayActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(wheel.isFinishing());

		// These saved values stand for a chosen route, and the next wheel activity reads them when
		// it is built.
		SettingPreferences.setSettingValue(app, "current_chat_start_name", "北京");
		SettingPreferences.setSettingValue(app, "current_chat_start_id", "110000");
		SettingPreferences.setSettingValue(app, "current_chat_end_name", "天津");
		SettingPreferences.setSettingValue(app, "current_chat_group_end_id", "120000");
		SteeringWheelActivity again = Robolectric.buildActivity(SteeringWheelActivity.class).setup().get();
		// The overlay stays hidden on a later visit.
		assertEquals(View.GONE, again.findViewById(R.id.bg_set_way_masking).getVisibility());
		again.findViewById(R.id.img_dail_right).performClick();
		Intent groups = next();
		assertEquals(ChatGroupSelectActivity.class.getName(), groups.getComponent().getClassName());
		// The end city code comes from the saved group end id and is handed to the group list.
		assertEquals("120000", groups.getStringExtra("end_city_code"));

		SteeringWheelActivity third = Robolectric.buildActivity(SteeringWheelActivity.class).setup().get();
		third.findViewById(R.id.choice_login).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		third.findViewById(R.id.img_dail_left).performClick();
		assertEquals(MapMainActivity.class.getName(), next().getComponent().getClassName());
	}

	/** A touch on the wheel at the given angle from its centre (0 is to the right, 90 below). */
	private static void touch(SteeringWheelView wheel, int action, double degrees) {
		// Places the touch 100 px from the view's centre at the given angle; screen y grows
		// downward, so 60 degrees gives centre plus 50 px across and about 86.6 px down.
		float x = wheel.getMeasuredWidth() / 2f + (float) (100 * Math.cos(Math.toRadians(degrees)));
		float y = wheel.getMeasuredHeight() / 2f + (float) (100 * Math.sin(Math.toRadians(degrees)));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// Drawing onto a 1x1 bitmap after each event runs the view's draw pass, so anything the
		// view updates while drawing happens between events.
		wheel.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aTurnLetGoLeavesTheWheelAtRestForTheNextTouch() {
		SteeringWheelActivity screen = Robolectric.buildActivity(SteeringWheelActivity.class).setup().get();
		// The overlay is dismissed first, so the touches reach the wheel.
		screen.findViewById(R.id.bg_set_way_masking).performClick();
		SteeringWheelView wheel = (SteeringWheelView) screen.findViewById(R.id.view_steeringwheel);
		// a short turn, let go before it lights either dial
		touch(wheel, MotionEvent.ACTION_DOWN, 10);
		touch(wheel, MotionEvent.ACTION_MOVE, 10);
		touch(wheel, MotionEvent.ACTION_MOVE, 60);
		touch(wheel, MotionEvent.ACTION_UP, 60);
		assertNull(next());

		// the next touch hardly moves: the wheel is back at rest, no dial lights and nothing opens
		touch(wheel, MotionEvent.ACTION_DOWN, 60);
		touch(wheel, MotionEvent.ACTION_MOVE, 60);
		// The right dial's light must stay invisible after the second touch.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.img_dail_right_light).getVisibility());
		touch(wheel, MotionEvent.ACTION_UP, 60);
		assertNull(next());
	}
}
