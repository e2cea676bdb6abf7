/*
 * Tests that a navigation left unfinished is offered again, and checks the trip report shown on
 * arrival. setUp marks CurrentUserData as still guiding to a destination 0.010 degrees of latitude
 * north of where the fixes start. The first GPS fix makes the map show a dialog under the tag
 * "dialog": its right button plans the route and guides again, its left button drops it. Each test
 * settles 3000 after pressing so route planning can finish before guidance state is checked.
 */
package com.norveren.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.norveren.app.view.NavigationReportDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.SandboxStorage;
import cydelor.group.Jobs;

/** Restoring an interrupted navigation, and the trip report after navigation. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	@Before
	public void setUp() {
		// MapScreen.setUp comes first, and the guiding flags are set after it on the singleton,
		// before any map is opened.
		MapScreen.setUp();
		// the last session ended while guiding to a place 1.1 km north
		MapScreen.me().isGuiding = true;
		MapScreen.me().naviDestAddress = "Museum";
		MapScreen.me().naviDestLat = 39.918;
		MapScreen.me().naviDestLng = 116.457;
	}

	/** At the first fix the map offers to go on; accepting plans the route and guides. */
	@Test
	public void theFirstFixOffersToRestoreTheNavigationAndYesGuidesAgain() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		// This fix is what brings up the restore offer, so the dialog lookup below only succeeds
		// after it.
		MapScreen.gps(map, 39.908, 116.457, 5);

		DialogFragment restore = MapScreen.dialog(map, "dialog");
		assertEquals("取消", ((TextView) restore.getDialog().findViewById(R.id.button_normal_dialog_left)).getText().toString());
		assertEquals("确定", ((TextView) restore.getDialog().findViewById(R.id.button_normal_dialog_right)).getText().toString());
		MapScreen.press(restore, R.id.button_normal_dialog_right);
		MapScreen.settle(3000);

		assertTrue(map.naviFragment.isGuiding());
		assertEquals(View.VISIBLE, map.findViewById(R.id.ib_guide_end_turn).getVisibility());
	}

	@Test
	public void decliningTheRestoreLeavesTheMapWithoutNavigation() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.457, 5);

		// The left button must clear both the fragment's guidance and the isGuiding flag kept in
		// CurrentUserData.
		MapScreen.press(MapScreen.dialog(map, "dialog"), R.id.button_normal_dialog_left);
		MapScreen.settle(3000);

		assertFalse(map.naviFragment.isGuiding());
		assertFalse(MapScreen.me().isGuiding);
		assertEquals(View.GONE, map.findViewById(R.id.ib_guide_end_turn).getVisibility());
	}

	/** Arriving after more than a kilometre shows the trip report; it shares to Weibo. */
	@Test
	public void arrivingShowsTheTripReportWhichSharesToWeibo() throws Exception {
		MapMainActivity map = MapScreen.open(null);
		MapScreen.gps(map, 39.908, 116.457, 5);
		MapScreen.press(MapScreen.dialog(map, "dialog"), R.id.button_normal_dialog_right);
		MapScreen.settle(3000);

		// i runs 0 to 11: twelve fixes from 39.908 to 39.919 in 0.001-degree steps (about 111 m
		// each) at 15 m/s. The last two pass the destination at 39.918.
		for (int i = 0; i <= 11; i++) { // from the start: 10 x 111 m to the museum, clearly over 1 km
			MapScreen.gps(map, 39.908 + i * 0.001, 116.457, 15);
		}
		MapScreen.settle(2000);

		assertFalse(map.naviFragment.isGuiding());
		NavigationReportDialog report = null;
		// Keeps the last NavigationReportDialog in the shown-dialog list, which is the latest one
		// shown.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NavigationReportDialog) {
				report = (NavigationReportDialog) d;
			}
		}
		assertTrue(report.isShowing());
		assertEquals("超过北京市", ((TextView) report.findViewById(R.id.tv_over_city)).getText().toString());
		report.findViewById(R.id.iv_share_sina_weibo).performClick();
		MapScreen.settle(500);
		// Jobs.toastText reads the text of the latest toast, which the Weibo share click must set.
		assertEquals("分享成功", Jobs.toastText());
	}
}
