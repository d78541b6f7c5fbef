package com.obderix.jaldetra.timepicker.widget;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		int maxLen = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
