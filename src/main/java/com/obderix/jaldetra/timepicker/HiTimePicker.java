/*
 * Shows side-by-side hour and minute wheels labelled "时" and "分" and reports the chosen time of
 * day. The optional text colors come from styled attributes read before initViews. Both lists are
 * rotated to begin at the current time, so a position is not the value. The getters therefore read
 * each entry's stored hour or minute. A change on either wheel runs notifyChange, which reports
 * both values to the listener.
 */
package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obderix.jaldetra.timepicker.widget.ArrayWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;
import com.obderix.jaldetra.timepicker.widget.DateObject;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HiTimePicker extends LinearLayout {
	public final int minuteStep = 15;

	public WheelView hourWheel, minuteWheel;
	public Calendar calendar;
	public TimeChangeListener changeListener;

	public ArrayList<DateObject> hours, minutes;
	/**
	 * Temporary reference; after initViews it holds the last minute entry built, (currentMinute +
	 * 59) % 60.
	 */
	public DateObject currentItem;

	public int valueTextColor = 0;
	public int itemsTextColor = 0;

	public HiTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		calendar = Calendar.getInstance();

		// Index 1 is the selected-value color and index 0 is the other items' color. A value of 0
		// leaves the wheel's own colors in place.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelViewPicker);
			valueTextColor = ta.getColor(1, 0);
			itemsTextColor = ta.getColor(0, 0);
			ta.recycle();
		}
		initViews(context);
	}

	public HiTimePicker(Context context) {
		super(context);
		calendar = Calendar.getInstance();
		initViews(context);
	}

	public void setOnChangeListener(TimeChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public static void dispatchChange(HiTimePicker hiTimePicker) {
		hiTimePicker.notifyChange();
	}

	public OnWheelChangedListener hourListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchChange(HiTimePicker.this);
		}
	};

	public OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			dispatchChange(HiTimePicker.this);
		}
	};

	/**
	 * 时间改变了
	 */
	public final void notifyChange() {
		if (changeListener != null) {
			changeListener.onTimeChanged(getHourOfDay(), getMinute());
		}
	}

	public final void initViews(Context context) {
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);

		hours = new ArrayList<>();
		minutes = new ArrayList<>();

		// Entries start at the current hour and count up, wrapping past 23 back to 0.
		for (int i = 0; i < 24; i++) {
			// At 22:xx the list is 22, 23, 0, 1, … 21, so position 3 holds hour 1.
			currentItem = new DateObject((currentHour + i) % 24, -1, true);
			hours.add(currentItem);
		}

		// Likewise minutes start at currentMinute and wrap past 59 back to 0.
		for (int i = 0; i < 60; i++) {
			// At minute 50 the list is 50 to 59 and then 0 to 49.
			currentItem = new DateObject(-1, (currentMinute + i) % 60, false);
			minutes.add(currentItem);
		}

		hourWheel = new WheelView(context);
		LayoutParams hourWheelParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hourWheelParam.weight = 1;
		hourWheelParam.gravity = Gravity.CENTER;
		hourWheel.setLayoutParams(hourWheelParam);
		hourWheel.setAdapter(new ArrayWheelAdapter(hours, 24));
		hourWheel.setVisibleItems(5);
		hourWheel.setCyclic(true);
		hourWheel.setLabel("时");
		// Only the hour label gets an offset; the minute wheel keeps its default.
		hourWheel.setLabelOffset(18);
		hourWheel.addChangingListener(hourListener);

		// Colors are applied per wheel, and only when set.
		if (valueTextColor != 0) {
			hourWheel.setValueTextColor(valueTextColor);
		}
		if (itemsTextColor != 0) {
			hourWheel.setItemsTextColor(itemsTextColor);
		}
		addView(hourWheel);

		minuteWheel = new WheelView(context);
		LayoutParams minuteParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		minuteParam.weight = 1;
		minuteParam.gravity = Gravity.CENTER;
		minuteWheel.setLayoutParams(minuteParam);
		minuteWheel.setAdapter(new ArrayWheelAdapter(minutes, 60));
		minuteWheel.setVisibleItems(5);
		minuteWheel.setLabel("分");
		minuteWheel.setCyclic(true);
		minuteWheel.addChangingListener(minuteListener);

		if (valueTextColor != 0) {
			minuteWheel.setValueTextColor(valueTextColor);
		}
		if (itemsTextColor != 0) {
			minuteWheel.setItemsTextColor(itemsTextColor);
		}
		addView(minuteWheel);

	}

	/**
	 * Returns the entry's stored hour rather than the position because the list is rotated. At
	 * 22:xx, position 0 gives 22.
	 */
	public int getHourOfDay() {
		return hours.get(hourWheel.getCurrentItem()).getHour();
	}

	public int getMinute() {
		int m = minutes.get(minuteWheel.getCurrentItem()).getMinute();
		// Only exactly 60 is mapped to 0; the list above holds no larger values.
		if (m == 60)
			m = 0;
		return m;
	}


	public interface TimeChangeListener {
		/**
		 * Receives the hour in 0 to 23 and the minute in 0 to 59 from the selected entries.
		 */
		void onTimeChanged(int hourOfDay, int minute);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
