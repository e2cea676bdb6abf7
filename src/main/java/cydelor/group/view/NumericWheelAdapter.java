/*
 * Serves the numbers minValue, minValue + step, minValue + 2·step and so on, never past maxValue,
 * to a wheel as strings.
 */
package cydelor.group.view;

/**
 * Numbers from minValue to maxValue in steps of step, for a WheelView.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final int step;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, 1);
	}

	public NumericWheelAdapter(int minValue, int maxValue, int step) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		// A zero or negative step becomes 1, so getItemsCount never divides by zero.
		this.step = step > 0 ? step : 1;
	}

	/** The number at index, or null outside the range. */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index * step);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		if (maxValue < minValue) {
			return 0;
		}
		// Example: 0 to 10 with step 3 gives 10 / 3 + 1 = 4 items (0, 3, 6, 9); maxValue itself
		// appears only when the range is a multiple of step.
		return (maxValue - minValue) / step + 1;
	}

	@Override
	public int getMaximumLength() {
		// Example: -5 to 12 gives max 12, two digits, plus one for the minus sign, so 3.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		return length;
	}
}
