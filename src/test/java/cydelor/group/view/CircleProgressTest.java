/*
 * Robolectric checks of CircleProgress timing, driven by advancing the main looper with idleFor
 * instead of real waiting. The first test counts endListenter calls for a countdown that runs out
 * and for one stopped right after starting. The second sets chat state and checks that the seconds
 * left are mirrored into the static Utils.CIRCLE_CURRENT_PROGRESS. That value survives stopCartoom
 * and seeds a second circle.
 */
package cydelor.group.view;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cydelor.group.utils.Utils;

/** The countdown circle ends the dialogs and the recording on time and carries the chat cooldown over. */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressTest {

	@Test
	public void theCountdownEndsOnceAfterItsSecondsAndAStoppedOneNever() {
		// A one-element array so the anonymous listener can increment it.
		final int[] ends = { 0 };
		CircleProgress circle = new CircleProgress(RuntimeEnvironment.getApplication());
		circle.setCircleProgressListenter(new CircleProgress.CircleProgressListenter() {
			@Override
			public void endListenter() {
				ends[0]++;
			}
		});
		circle.startCartoom(3);
		// After 2 of 3 seconds the end must not have fired. After 5 more (7 in all) it must have
		// fired exactly once, not once per extra second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, ends[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ends[0]);

		circle.startCartoom(3);
		circle.stopCartoom();
		// Stopped right after start: ten seconds later the count is still 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, ends[0]);
	}

	@Test
	public void theChatCooldownKeepsTheSecondsLeftForTheNextScreen() {
		CircleProgress circle = new CircleProgress(RuntimeEnvironment.getApplication());
		circle.setChatState();
		circle.startCartoom(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Ten seconds started and four elapsed leaves 10 - 4 = 6.
		assertEquals(6, Utils.CIRCLE_CURRENT_PROGRESS);
		// the screen stops its circle; the cooldown left stays for the next one
		circle.stopCartoom();
		assertEquals(6, Utils.CIRCLE_CURRENT_PROGRESS);

		CircleProgress next = new CircleProgress(RuntimeEnvironment.getApplication());
		next.setChatState();
		// Starting from the 6 carried over, 7 seconds later the value stops at 0 and does not go
		// negative.
		next.startCartoom(Utils.CIRCLE_CURRENT_PROGRESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(0, Utils.CIRCLE_CURRENT_PROGRESS);
	}
}
