/*
 * Shows a single wheel for picking a count from 1 to maxInterval, which defaults to 99 and can be
 * set by a styled attribute. Wheel positions are zero-based, so getCurrentInterval and the change
 * listener add one. setCurrenItem takes a zero-based position.
 */
package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obderix.jaldetra.timepicker.widget.NumericWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.Calendar;

public class HiIntervalPicker extends RelativeLayout {

	public Calendar calendar = Calendar.getInstance();
	public IntervalChangeListener changeListener;

	public WheelView wheelView;
	public int maxInterval = 99;

	public HiIntervalPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public HiIntervalPicker(Context context) {
		super(context);
		initView(context, null);
	}

	public void setOnChangeListener(IntervalChangeListener l) {
		this.changeListener = l;
	}

	public final void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HiIntervalPicker);
			// This is read before the wheel is built because the adapter's range depends on it.
			maxInterval = ta.getInteger(1, 99);
		}

		wheelView = new WheelView(context);
		LayoutParams wheelParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wheelParam.addRule(CENTER_IN_PARENT);
		wheelView.setLayoutParams(wheelParam);
		// The range is 1 to maxInterval inclusive, so position p shows p + 1.
		wheelView.setAdapter(new NumericWheelAdapter(1, maxInterval));
		wheelView.setVisibleItems(3);
		wheelView.setCyclic(false);
		wheelView.setLabelOffset(0);
		wheelView.addChangingListener(wheelListener);
		addView(wheelView);

	}

	public int getCurrentInterval() {
		int position = wheelView.getCurrentItem();
		return position + 1;
	}

	public void setCurrenItem(int position) {
		// Positions outside 0 to maxInterval - 1 are ignored. With 99, position 98 selects 99 and
		// position 99 does nothing.
		if (position < 0 || position >= maxInterval)
			return;

		wheelView.setCurrentItem(position);
	}

	public OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (changeListener != null) {
				// newValue is a position, so position 4 is reported as an interval of 5.
				changeListener.onIntervalChanged(newValue + 1);
			}
		}
	};

	public interface IntervalChangeListener {
		void onIntervalChanged(int interval);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
