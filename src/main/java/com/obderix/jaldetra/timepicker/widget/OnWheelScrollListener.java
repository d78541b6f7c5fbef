package com.obderix.jaldetra.timepicker.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when WheelView is just has been scrolled.</p>
 * <p>The onScrollingFinished() method is called when WheelView has been actually stopped.</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling stopped.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
