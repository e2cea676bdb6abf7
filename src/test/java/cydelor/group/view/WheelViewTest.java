/*
 * Checks NumericWheelAdapter's item count and labels for a stepped and a plain range. It also
 * checks that WheelView does not move to an index past the last item.
 */
package cydelor.group.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parking-time and birth-year wheels offer the numbers of their range and keep the choice. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void aSteppedRangeOffersEachStepAndTheWheelKeepsAValidChoice() {
		// Range 0 to 45 by 15 gives 0, 15, 30 and 45: four items, "30" at index 2, and null at
		// index 4, past the end.
		NumericWheelAdapter minutes = new NumericWheelAdapter(0, 45, 15);
		assertEquals(4, minutes.getItemsCount());
		assertEquals("30", minutes.getItem(2));
		assertNull(minutes.getItem(4));

		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(minutes);
		wheel.setCurrentItem(3);
		assertEquals("45", minutes.getItem(wheel.getCurrentItem()));
		// Index 9 is past the last index, 3, and the wheel stays on 3.
		wheel.setCurrentItem(9);
		assertEquals(3, wheel.getCurrentItem());

		// The two-argument form steps by 1 and includes both ends: 2008 - 1946 + 1 = 63 items, the
		// last at index 62.
		NumericWheelAdapter years = new NumericWheelAdapter(1946, 2008);
		assertEquals(63, years.getItemsCount());
		assertEquals("2008", years.getItem(62));
	}
}
