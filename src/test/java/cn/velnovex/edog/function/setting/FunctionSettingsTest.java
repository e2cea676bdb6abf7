/*
 * Checks the settings screens of the function group, each opened through OldScreens. Feedback
 * sends a chosen answer to the server or, opened as a prompt, just closes. Help loads its page and
 * leaves on back. The notice-level, notice-type, distance, speed and route-plan screens store a
 * pick in AppSettings, and a second opening of the same screen shows it ticked. Each test opens
 * its own screens, and there is no shared setUp.
 */
package cn.velnovex.edog.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velnovex.edog.R;
import cn.velnovex.edog.testing.OldScreens;
import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.utils.AppSettings;
import cydelor.group.Jobs;
import localserver.LocalServer;

/** The function generation's feedback, help and alert settings. */
@RunWith(RobolectricTestRunner.class)
public class FunctionSettingsTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	/**
	 * A view counts as shown only when VISIBLE; INVISIBLE and GONE both read as not shown.
	 */
	private static boolean shown(Activity page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void aReadyAnswerIsSentAsFeedbackAndTheScreenCloses() throws Exception {
		FeedBackActivity page = OldScreens.open(FeedBackActivity.class);
		assertFalse(shown(page, R.id.left_button_2)); // the prompt's buttons only with prompt_dialog
		TextView answer = (TextView) page.findViewById(R.id.option_three);
		answer.performClick();
		// Tapping a ready answer sends it and closes the screen; the server's newest feedback
		// entry must have that answer's text as its content.
		Jobs.waitFor(page::isFinishing);

		List<Map<String, String>> feedback = LocalServer.state().feedback();
		assertEquals(answer.getText().toString(), feedback.get(feedback.size() - 1).get("content"));
	}

	@Test
	public void asAPromptItsButtonsShowAndCloseIt() {
		// With prompt_dialog true the screen shows both prompt buttons, and the left one closes it
		// without sending any feedback.
		Intent prompt = new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("prompt_dialog", true);
		FeedBackActivity page = OldScreens.open(FeedBackActivity.class, prompt);
		assertTrue(shown(page, R.id.right_button_2));
		page.findViewById(R.id.left_button_2).performClick();
		assertTrue(page.isFinishing());
		assertTrue(LocalServer.state().feedback().isEmpty());
	}

	@Test
	public void helpShowsTheHelpPageAndBackLeavesIt() {
		HelpActivity page = OldScreens.open(HelpActivity.class);
		WebView web = (WebView) page.findViewById(R.id.help_webview);
		// The help page URL is checked as the last one loaded; back is delivered by calling
		// onKeyDown directly and must finish the page.
		assertEquals("http://www.roadwatch.example/help.htm", shadowOf(web).getLastLoadedUrl());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theNoticeLevelPickedIsTickedOnReopeningAndAfterARestart() {
		NoticeLevelActivity page = OldScreens.open(NoticeLevelActivity.class);
		// Level one is ticked on a first opening, and tapping the level-two row moves the tick at
		// once.
		assertTrue(shown(page, R.id.level_one_check));
		page.findViewById(R.id.level_two_layout).performClick();
		assertFalse(shown(page, R.id.level_one_check));

		// Clearing the AppSettings singleton makes the next screen read the stored level instead
		// of the in-memory one, so the check covers persistence.
		Jobs.forget(AppSettings.class, "instance"); // a new process reads what was stored
		NoticeLevelActivity again = OldScreens.open(NoticeLevelActivity.class);
		assertTrue(shown(again, R.id.level_two_check));
		assertFalse(shown(again, R.id.level_one_check));
	}

	@Test
	public void aNoticeTypeSwitchedOffStaysOff() {
		NoticeTypeActivity page = OldScreens.open(NoticeTypeActivity.class);
		// Toggle 3 is switched off; toggle 4 is untouched and must still read checked on the new
		// screen, so one switch changes only its own type.
		page.findViewById(R.id.type_toggle3).performClick();

		NoticeTypeActivity again = OldScreens.open(NoticeTypeActivity.class);
		assertFalse(((ToggleButton) again.findViewById(R.id.type_toggle3)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.type_toggle4)).isChecked());
	}

	@Test
	public void theOtherCamerasDistancePickedIsTickedOnReopening() {
		OtherDistanceActivity page = OldScreens.open(OtherDistanceActivity.class);
		// After this pick, 800 and not 300 carries the tick on reopening.
		page.findViewById(R.id.distance800_layout).performClick();

		OtherDistanceActivity again = OldScreens.open(OtherDistanceActivity.class);
		assertTrue(shown(again, R.id.distance800_check));
		assertFalse(shown(again, R.id.distance300_check));
	}

	@Test
	public void theSpeedCamerasDistancePickedIsTickedOnReopening() {
		OverSpeedDistanceActivity page = OldScreens.open(OverSpeedDistanceActivity.class);
		page.findViewById(R.id.over_speed_1000).performClick();

		OverSpeedDistanceActivity again = OldScreens.open(OverSpeedDistanceActivity.class);
		assertTrue(shown(again, R.id.over_speed_1000_check));
		assertFalse(shown(again, R.id.over_speed_500_check));
	}

	@Test
	public void theWarningSpeedPickedIsTickedAndOffTurnsTheReminderOff() {
		SelectOverSpeedActivity page = OldScreens.open(SelectOverSpeedActivity.class);
		page.findViewById(R.id.speed_90).performClick(); // the row below 100 km/h's label stores 100
		assertEquals(100, AppSettings.getInstance().getSpeedLimit());

		SelectOverSpeedActivity again = OldScreens.open(SelectOverSpeedActivity.class);
		assertTrue(shown(again, R.id.speed_90_check));
		// Picking speed_120 turns isSpeedAlertEnabled off, and on the third opening the speed_120
		// row, not speed_90, carries the tick.
		again.findViewById(R.id.speed_120).performClick();
		assertFalse(AppSettings.getInstance().isSpeedAlertEnabled());

		SelectOverSpeedActivity off = OldScreens.open(SelectOverSpeedActivity.class);
		assertTrue(shown(off, R.id.speed_120_check));
		assertFalse(shown(off, R.id.speed_90_check));
	}

	@Test
	public void theRoutePlanPickedIsTickedAndIsTheRoutesOption() {
		SelectPathPlanActivity page = OldScreens.open(SelectPathPlanActivity.class);
		page.findViewById(R.id.path_plan_2).performClick();
		// The path_plan_2 row stores route strategy 2 in AppSettings, and reopening ticks that row
		// instead of path_plan_0.
		assertEquals(2, AppSettings.getInstance().getRouteStrategy());

		SelectPathPlanActivity again = OldScreens.open(SelectPathPlanActivity.class);
		assertTrue(shown(again, R.id.path_plan_2_check));
		assertFalse(shown(again, R.id.path_plan_0_check));
	}
}
