package com.obderix.jaldetra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obderix.jaldetra.timepicker.widget.WheelAdapter;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.List;

/**
 * Wheel that picks one string of a list, e.g. a backup time.
 */
public class BackupTimePicker extends WheelView {

    private List<String> dataList;

    public BackupTimePicker(Context context) {
        this(context, null);
    }

    public BackupTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibleItems(5);
        setCyclic(false);
    }

    public void setSelectedItemTextColor(int color) {
        setValueTextColor(color);
    }

    /**
     * Shows a new list; the selection goes back to the first row.
     */
    public void reflashDataList(final List<String> list) {
        dataList = list;
        setAdapter(new WheelAdapter() {
            @Override
            public String getItem(int index) {
                return index >= 0 && index < list.size() ? list.get(index) : null;
            }

            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public int getMaximumLength() {
                int max = 0;
                for (String s : list) {
                    if (s != null) {
                        max = Math.max(max, s.length());
                    }
                }
                return max;
            }
        });
        setCurrentItem(0);
    }

    public List<String> getDataList() {
        return dataList;
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }
}
