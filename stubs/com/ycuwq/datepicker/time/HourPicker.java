/*
 * Stand-in for ycuwq datepicker's time.HourPicker (com.ycuwq.widgets:datepicker, not served by the
 * registry). The app only names the type; this is a plain hour picker: a NumberPicker over 0..23.
 */
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class HourPicker extends NumberPicker {

    public HourPicker(Context context) {
        this(context, null);
    }

    public HourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(0);
        setMaxValue(23);
    }
}
