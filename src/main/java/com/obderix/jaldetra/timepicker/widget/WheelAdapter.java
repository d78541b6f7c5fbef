package com.obderix.jaldetra.timepicker.widget;

/**
 * Supplies the rows and their text to a wheel view.
 */
public interface WheelAdapter 
{
	/**
	 * get the value
	 */
	public String getItem(int index);
	
	/**
	 * length of list
	 */
	public int getItemsCount();
	
	/**
	 * maximum length of wheel list
	 */
	public int getMaximumLength();
}
