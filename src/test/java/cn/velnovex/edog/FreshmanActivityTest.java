/*
 * Walks the newcomer guide by tapping its views in order and checking which step's layout is
 * visible after each tap. The final start button must open LoginActivity, close the guide and
 * store "freshman_shown" in PrefsStore. The second test stores "had_show" before the guide is
 * built, so it opens on the second step instead of the first.
 */
package cn.velnovex.edog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.velnovex.edog.testing.SandboxStorage;
import cn.velnovex.edog.util.prefs.PrefsStore;
import cydelor.group.sharelogin.LoginActivity;

/** The old map's newcomer guide, step by step, ends on the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class FreshmanActivityTest {

	@Rule
	public SandboxStorage storage = new SandboxStorage();

	private static void tap(FreshmanActivity a, int id) {
		// Taps the view with this id, as a user would.
		a.findViewById(id).performClick();
	}

	private static int shown(FreshmanActivity a, int id) {
		// Returns the visibility constant of the view with this id.
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void theGuideGoesStepByStepAndEndsOnTheSignIn() {
		FreshmanActivity a = SandboxStorage.closeAtEnd(Robolectric.buildActivity(FreshmanActivity.class).setup());
		assertEquals(View.VISIBLE, shown(a, R.id.first_guide_layout));

		tap(a, R.id.first_next_button);
		tap(a, R.id.second_next_button);
		assertEquals(View.VISIBLE, shown(a, R.id.second_guide_content));
		tap(a, R.id.second_guide_image);
		assertEquals(View.VISIBLE, shown(a, R.id.screen_log_area));
		tap(a, R.id.screen_log_area);
		assertEquals(View.VISIBLE, shown(a, R.id.fourth_guide_layout));
		tap(a, R.id.fourth_next_button);
		tap(a, R.id.fourth_guide_image);
		tap(a, R.id.fifth_area);
		assertEquals(View.VISIBLE, shown(a, R.id.final_layout));
		// The tap area of the fifth step is hidden once the final layout shows.
		assertEquals(View.GONE, shown(a, R.id.fifth_area));

		tap(a, R.id.start_button);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The flag is read back from PrefsStore after the guide has finished.
		assertTrue(PrefsStore.getInstance(a).getBoolean("freshman_shown"));
	}

	@Test
	public void aSecondRunSkipsTheWelcome() {
		// Stored before the activity is built, so the guide already sees it when it is created.
		PrefsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putBoolean("had_show", true);
		FreshmanActivity a = SandboxStorage.closeAtEnd(Robolectric.buildActivity(FreshmanActivity.class).setup());
		assertEquals(View.GONE, shown(a, R.id.first_guide_layout));
		assertEquals(View.VISIBLE, shown(a, R.id.second_guide_layout));
	}
}
