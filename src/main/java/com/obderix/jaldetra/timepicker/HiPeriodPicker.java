/*
 * Lays out start and end times in one horizontal row: start-hour wheel, colon, start-minute wheel,
 * end-hour wheel, colon, end-minute wheel. The hour and minute lists hold values equal to their
 * positions. This lets both pairs start at the current hour and minute through setCurrentItem. A
 * change on either start wheel runs notifyStartChanged with the full start time, and a change on
 * either end wheel runs notifyEndChanged with the full end time. setMode shows or hides the end
 * half.
 */
package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderix.jaldetra.timepicker.widget.ArrayWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;
import com.obderix.jaldetra.timepicker.widget.DateObject;

import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HiPeriodPicker extends LinearLayout {
	public final int minuteStep = 15;

	/**
	 * Kept as a field so setMode can toggle it; the first colon exists only inside initViews.
	 */
	public TextView colonView2;
	public WheelView startHourWheel, startMinuteWheel;
	public WheelView endHourWheel, endMinuteWheel;
	public Calendar calendar;
	public PeriodChangeListener changeListener;

	/**
	 * Entry i holds hour i or minute i, so a wheel position equals the value it shows.
	 */
	public ArrayList<DateObject> startHours, startMinutes;
	public ArrayList<DateObject> endHours, endMinutes;
	/**
	 * Temporary reference; after initViews it holds the last minute entry built, minute 59.
	 */
	public DateObject lastItem;

	public HiPeriodPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();
		initViews(context);
	}

	public HiPeriodPicker(Context context) {
		super(context);
		calendar = Calendar.getInstance();
		initViews(context);
	}

	public void setOnChangeListener(PeriodChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * The static helpers let the anonymous wheel listeners forward to the instance notify methods.
	 */
	public static void dispatchStartChange(HiPeriodPicker picker) {
		picker.notifyStartChanged();
	}

	public OnWheelChangedListener startHourListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchStartChange(HiPeriodPicker.this);
		}
	};

	public static void dispatchEndChange(HiPeriodPicker picker) {
		picker.notifyEndChanged();
	}

	public OnWheelChangedListener endHourListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchEndChange(HiPeriodPicker.this);
		}
	};

	public OnWheelChangedListener startMinuteListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchStartChange(HiPeriodPicker.this);
		}
	};

	public OnWheelChangedListener endMinuteListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchEndChange(HiPeriodPicker.this);
		}
	};


	/**
	 * Reads both end wheels, so turning either one reports the full end time.
	 */
	public final void notifyEndChanged() {
		if (changeListener != null) {
			changeListener.onEndTimeChanged(getEndHour(), getEndMinute());
		}
	}

	public final void initViews(Context context) {
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		startHours = new ArrayList<>();
		startMinutes = new ArrayList<>();
		endHours = new ArrayList<>();
		endMinutes = new ArrayList<>();

		for (int i = 0; i < 24; i++) {
			// The same DateObject instance is shared by the start and end lists, so changing an
			// item affects both wheels.
			lastItem = new DateObject(i, -1, true);
			startHours.add(lastItem);
			endHours.add(lastItem);
		}

		for (int i = 0; i < 60; i++) {
			// Each minute entry is likewise added to both the start and end minute lists.
			lastItem = new DateObject(-1, i, false);
			startMinutes.add(lastItem);
			endMinutes.add(lastItem);
		}

		startHourWheel = new WheelView(context);
		LayoutParams startHourParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		startHourParam.weight = 1;
		startHourParam.gravity = Gravity.CENTER;
		startHourWheel.setLayoutParams(startHourParam);
		startHourWheel.setAdapter(new ArrayWheelAdapter(startHours, 2));
		startHourWheel.setVisibleItems(5);
		// All four wheels are cyclic, unlike the date picker's single wheel.
		startHourWheel.setCyclic(true);
		// Because positions equal values, this selects the current hour directly. At 14:37 the
		// start wheels show 14 and 37.
		startHourWheel.setCurrentItem(currentHour);
		startHourWheel.addChangingListener(startHourListener);
		addView(startHourWheel);

		TextView colonView = new TextView(context);
		// The colon has a white background and light grey text. Its height of 95 is in pixels
		// because LayoutParams takes raw pixels.
		colonView.setBackgroundColor(0xffffffff);
		colonView.setText(":");
		colonView.setTextColor(0xffcccccc);
		colonView.setTextSize(15);
		colonView.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 95);
		lp.gravity = Gravity.CENTER_VERTICAL;
		colonView.setLayoutParams(lp);
		addView(colonView);

		startMinuteWheel = new WheelView(context);
		LayoutParams startMinuteParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		startMinuteParam.weight = 1;
		startMinuteParam.gravity = Gravity.CENTER;
		startMinuteWheel.setLayoutParams(startMinuteParam);
		startMinuteWheel.setAdapter(new ArrayWheelAdapter(startMinutes, 2));
		startMinuteWheel.setVisibleItems(5);
		startMinuteWheel.setCyclic(true);
		startMinuteWheel.setCurrentItem(currentMinute);
		startMinuteWheel.addChangingListener(startMinuteListener);
		addView(startMinuteWheel);

		endHourWheel = new WheelView(context);
		LayoutParams endHourParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		endHourParam.weight = 1;
		endHourParam.gravity = Gravity.CENTER;
		endHourWheel.setLayoutParams(endHourParam);
		endHourWheel.setAdapter(new ArrayWheelAdapter(endHours, 2));
		endHourWheel.setVisibleItems(5);
		endHourWheel.setCyclic(true);
		// The end wheels start at the same current time, so the initial period has zero length.
		endHourWheel.setCurrentItem(currentHour);
		endHourWheel.addChangingListener(endHourListener);
		addView(endHourWheel);

		colonView2 = new TextView(context);
		colonView2.setBackgroundColor(0xffffffff);
		colonView2.setText(":");
		colonView2.setTextColor(0xffcccccc);
		colonView2.setTextSize(15);
		colonView2.setGravity(Gravity.CENTER);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, 95);
		lp2.gravity = Gravity.CENTER_VERTICAL;
		colonView2.setLayoutParams(lp2);
		addView(colonView2);

		endMinuteWheel = new WheelView(context);
		LayoutParams endMinuteParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		endMinuteParam.weight = 1;
		endMinuteParam.gravity = Gravity.CENTER;
		endMinuteWheel.setLayoutParams(endMinuteParam);
		endMinuteWheel.setAdapter(new ArrayWheelAdapter(endMinutes, 2));
		endMinuteWheel.setVisibleItems(5);
		endMinuteWheel.setCyclic(true);
		endMinuteWheel.setCurrentItem(currentMinute);
		endMinuteWheel.addChangingListener(endMinuteListener);
		addView(endMinuteWheel);

	}

	public int getStartHour() {
		return startHours.get(startHourWheel.getCurrentItem()).getHour();
	}

	public int getStartMinute() {
		// A minute value of 60 is reported as 0.
		int m = startMinutes.get(startMinuteWheel.getCurrentItem()).getMinute();
		if (m == 60)
			m = 0;
		return m;
	}

	public int getEndHour() {
		return endHours.get(endHourWheel.getCurrentItem()).getHour();
	}

	public int getEndMinute() {
		int m = endMinutes.get(endMinuteWheel.getCurrentItem()).getMinute();
		if (m == 60)
			m = 0;
		return m;
	}


	/**
	 * 段落开始信息改变了
	 */
	public final void notifyStartChanged() {
		// Reads both start wheels, so turning either one reports the full start time.
		if (changeListener != null) {
			changeListener.onStartTimeChanged(getStartHour(), getStartMinute());
		}
	}

	public interface PeriodChangeListener {
		void onStartTimeChanged(int hour, int minute);

		void onEndTimeChanged(int hour, int minute);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * true shows the end wheels and second colon. false sets them to GONE, so they take no space
	 * and the remaining weighted views share the row width. Their listeners stay attached either
	 * way.
	 */
	public void setMode(boolean b) {
		if (b) {
			endHourWheel.setVisibility(VISIBLE);
			colonView2.setVisibility(VISIBLE);
			endMinuteWheel.setVisibility(VISIBLE);
		} else {
			endHourWheel.setVisibility(GONE);
			colonView2.setVisibility(GONE);
			endMinuteWheel.setVisibility(GONE);
		}
	}

}
