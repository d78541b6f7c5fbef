package com.obderix.jaldetra.timepicker.widget;

import java.util.List;

/**
 * Wheel adapter over a list of {@link DateObject} rows; each row shows its list text.
 */
public class ArrayWheelAdapter implements WheelAdapter {

	private final List<DateObject> items;
	private final int length;

	/**
	 * @param items  the rows
	 * @param length the maximum text length of a row
	 */
	public ArrayWheelAdapter(List<DateObject> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		if (items != null && index >= 0 && index < items.size()) {
			return items.get(index).getListItem();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
