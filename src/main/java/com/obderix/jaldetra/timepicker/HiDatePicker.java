/*
 * Shows a single non-cyclic wheel of 365 consecutive days starting today and reports the chosen
 * day. The constructors read optional text colors from styled attributes before initViews builds
 * the wheel, so the colors can be applied there. A wheel change runs wheelListener, then notifyte,
 * then notifyChange, which passes the year, 1-based month and day of the selected entry to the
 * listener. The getters read the same dates list at the wheel's current index.
 */
package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.obderix.jaldetra.timepicker.widget.ArrayWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;
import com.obderix.jaldetra.timepicker.widget.DateObject;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HiDatePicker extends LinearLayout {

    public Calendar calendar;

    public WheelView wheelView;
    public DateChangeListener listener;

    /**
     * Index-aligned with the wheel: position i holds today plus i days.
     */
    public ArrayList<DateObject> dates;
    public final int defaultSpan = 20;

    /**
     * After initViews this holds the last entry built, the day 364 days after today.
     */
    public DateObject currentDate;


    public int valueTextColor = 0;
    public int itemsTextColor = 0;

    public HiDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar = Calendar.getInstance();

        if (attrs != null) {
            // Attribute index 1 gives the selected-value color and index 0 gives the other items'
            // color. A result of 0 means unset, and the wheel's own colors are kept.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelViewPicker);
            valueTextColor = ta.getColor(1, 0);
            itemsTextColor = ta.getColor(0, 0);
            ta.recycle();
        }
        initViews(context);
    }


    public HiDatePicker(Context context) {
        super(context);
        calendar = Calendar.getInstance();
        initViews(context);
    }

    public void setOnChangeListener(DateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener only when one is set, passing the fields of the entry at the wheel's
     * current position.
     */
    public final void notifyChange() {
        if (listener != null) {
            listener.onDateChanged(dates.get(wheelView.getCurrentItem()).getYear(), dates.get(wheelView.getCurrentItem()).getMonth(), dates.get(wheelView.getCurrentItem()).getDay());
        }
    }

    public OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            notifyte(HiDatePicker.this);
        }
    };

    public static void notifyte(HiDatePicker picker) {
        picker.notifyChange();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text to epoch milliseconds. If parsing fails, including on null
     * input, it prints the stack trace and returns 0.
     */
    public long parseTime(String s) {
        long time = 0;
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINA);
        try {
            time = simpleDateFormat.parse(s).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public final void initViews(Context context) {
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        dates = new ArrayList<>();

        //获取一年内的真实日期
        for (int i = 0; i < 365; i++) {
            // Each day is computed as today plus i calendar days; e.g. i = 2 is the day after
            // tomorrow. Month is parsed from the formatted text, so it is 1-based, unlike
            // Calendar.MONTH.
            Calendar dayCalendar = Calendar.getInstance();
            // Adding days rolls over month and year boundaries. For example, from 30 December, i =
            // 3 gives 2 January of the next year.
            dayCalendar.add(Calendar.DAY_OF_MONTH, i);
            long currYear = dayCalendar.getTimeInMillis();

            // The text is formatted in the default locale and split on '-' into year, month and
            // day integers.
            SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String str = sdformat.format(currYear);
            String[] split = str.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);

            currentDate = new DateObject(year, month, day, 1, 1);
            dates.add(currentDate);
        }

        wheelView = new WheelView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wheelView.setLayoutParams(layoutParams);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(dates, 7);
        wheelView.setAdapter(adapter);
        // Five rows are visible, and the wheel does not wrap, so scrolling stops at today and at
        // the 365th day.
        wheelView.setVisibleItems(5);
        wheelView.setCyclic(false);
        wheelView.addChangingListener(wheelListener);
        if (valueTextColor != 0) {
            wheelView.setValueTextColor(valueTextColor);
        }
        if (itemsTextColor != 0) {
            wheelView.setItemsTextColor(itemsTextColor);
        }
        addView(wheelView);

    }

    /**
     * The getters return the selected entry's values, with the month in 1 to 12.
     */
    public int getCurrenMonth() {
        return dates.get(wheelView.getCurrentItem()).getMonth();
    }

    public int getCurrenYear() {
        return dates.get(wheelView.getCurrentItem()).getYear();

    }

    public int getCurrenday() {
        return dates.get(wheelView.getCurrentItem()).getDay();

    }

    public void getYearDate() {
        long timem = parseTime("2018-04-01 00:00:00");
        long timen = parseTime("2018-04-02 00:00:00");

        Log.e("", "");

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    //日期切换监听器
    public interface DateChangeListener {

        /**
         * Receives the selected entry's year, month in 1 to 12, and day.
         */
        void onDateChanged(int year, int month, int day);

    }


}
