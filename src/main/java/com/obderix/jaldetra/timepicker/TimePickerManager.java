/*
 * Shows bottom-sheet dialogs for picking a date with time or a year-month-day and reports the
 * choice through OnTimePickerListener. One eagerly created instance, reached through getInstance,
 * keeps a single DateInfo that both dialogs fill: each dialog seeds it from its pickers' current
 * values, change callbacks update it, and OK passes that same object to the listener before
 * closing. Because the object is shared and reused, values from one dialog carry into the next,
 * and a listener that keeps the reference sees later picks overwrite it. With no listener set, OK
 * just closes the dialog.
 */
package com.obderix.jaldetra.timepicker;

import a7.ThemeDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obderix.jaldetra.R;

public class TimePickerManager {
    private ThemeDialog bottomDialog,datePickerBottomDialog,yMDPickerbottomDialog,periodPickerbottomDialog;
    /**
     * The single result object shared by both dialogs; it is never replaced, only overwritten
     * field by field.
     */
    private DateInfo mDateInfo=new DateInfo();
    private DateInfo mStartDateInfo=new DateInfo();
    private DateInfo mEndDateInfo=new DateInfo();
    private static TimePickerManager instance=new TimePickerManager();
    private TimePickerManager(){}
    private OnTimePickerListener onTimePickerListener;
    private OnPeriodPickerListener onPeriodPickerListener;
    private boolean isPeriocShowing=false;

    /**
     * Replaces any earlier listener; since the instance is shared, the last caller to set it
     * receives every later pick.
     */
    public void setOnTimePickerListener(OnTimePickerListener onTimePickerListener) {
        this.onTimePickerListener = onTimePickerListener;
    }
    public void setOnPeriodPickerListener(OnPeriodPickerListener onPeriodPickerListener) {
        this.onPeriodPickerListener = onPeriodPickerListener;
    }

    public static TimePickerManager getInstance() {
        return instance;
    }

    public interface OnTimePickerListener{
        public void onTimepick(DateInfo dateInfo);
    }

    public interface OnPeriodPickerListener{
        public void onPeriodPick(DateInfo startDateInfo,DateInfo endDateInfo);
    }



    public void showDatePickerBottomDialog(Context context)
    {
        // While the earlier dialog is still up the call returns unchanged; a closed dialog is
        // rebuilt from scratch.
        if (datePickerBottomDialog!=null&&datePickerBottomDialog.isShowing())//避免重复弹出框
            return ;
        datePickerBottomDialog = new ThemeDialog(context , R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker,null,false);
        try {
            TextView tvCancel=view.findViewById(R.id.tv_cancel);
            TextView tvOk=view.findViewById(R.id.tv_ok);
            HiTimePicker tp_test=view.findViewById(R.id.tp_test);
            HiDatePicker dp_test=view.findViewById(R.id.dp_test);
            TextView hintTime=view.findViewById(R.id.hint_time);
            if (tvOk!=null){
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTimePickerListener!=null){
                            onTimePickerListener.onTimepick(mDateInfo);
                        }
                        // Nulling the field after cancel makes the next show call build a fresh
                        // dialog instead of reusing this one.
                        if (datePickerBottomDialog!=null&&datePickerBottomDialog.isShowing()){
                            datePickerBottomDialog.cancel();
                            datePickerBottomDialog=null;
                        }
                    }
                });
            }
            if (tvCancel!=null)
            {
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datePickerBottomDialog!=null&&datePickerBottomDialog.isShowing()){
                            datePickerBottomDialog.cancel();
                            datePickerBottomDialog=null;
                        }
                    }
                });
            }
            if (tp_test!=null){
                tp_test.setOnChangeListener(new HiTimePicker.TimeChangeListener() {
                    @Override
                    public void onTimeChanged(int hour, int minutes) {
                        // Hour and minutes go through the int setters, so they are stored
                        // zero-padded for getInfo.
                        mDateInfo.setHour(hour);
                        mDateInfo.setMunite(minutes);
                        hintTime.setText(mDateInfo.getInfo());
                    }
                });
                // Seeding from the picker's current values means pressing OK without touching the
                // picker still reports what it shows.
                mDateInfo.setHour(tp_test.getHourOfDay());
                mDateInfo.setMunite(tp_test.getMinute());
            }
            if (dp_test!=null){
                dp_test.setOnChangeListener(new HiDatePicker.DateChangeListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day) {
                        // The year is stored as unpadded text, while month and day take the int
                        // setters and are padded.
                        mDateInfo.setYear(String.valueOf(year));
                        mDateInfo.setMonth(month);
                        mDateInfo.setDay(day);
                        hintTime.setText(mDateInfo.getInfo());
                    }
                });
                mDateInfo.setDay(dp_test.getCurrenday());
                mDateInfo.setMonth(dp_test.getCurrenMonth());
                mDateInfo.setYear(dp_test.getCurrenYear());
            }
            // Shows the seeded value before any picker moves; if this view is missing, the
            // exception is caught below and the dialog still opens.
            hintTime.setText(mDateInfo.getInfo());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Setup failures are only logged, so the dialog is attached and shown even if some views
        // or listeners are absent.
        datePickerBottomDialog.setContentView(view);
        datePickerBottomDialog.show();
    }

    public void showYMDPickerBottomDialog(Context context,String hintString,boolean isCurrentDate){
        // Passes -1 for year, month and day as the start date, handed straight to the picker's
        // setDate.
        showYMDPickerBottomDialog(context,hintString,isCurrentDate,-1,-1,-1);
    }
    public void showYMDPickerBottomDialog(Context context, String hintString, boolean isCurrentDate, int startDateYear, int startDateMonth,int startDateDay)
    {
        if (yMDPickerbottomDialog!=null&&yMDPickerbottomDialog.isShowing())//避免重复弹出框
            return ;
        yMDPickerbottomDialog = new ThemeDialog(context , R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ymd_picker,null,false);
        try {

            TextView tvOk=view.findViewById(R.id.tv_ok);
            if (tvOk!=null){
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTimePickerListener!=null){
                            onTimePickerListener.onTimepick(mDateInfo);
                        }
                        if (yMDPickerbottomDialog!=null&&yMDPickerbottomDialog.isShowing()){
                            yMDPickerbottomDialog.cancel();
                            yMDPickerbottomDialog=null;
                        }
                    }
                });
            }
            TextView tvCancel=view.findViewById(R.id.tv_cancel);
            if (tvCancel!=null){
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (yMDPickerbottomDialog!=null&&yMDPickerbottomDialog.isShowing()){
                            yMDPickerbottomDialog.cancel();
                            yMDPickerbottomDialog=null;
                        }
                    }
                });
            }

            HiYMDPicker tp_test=view.findViewById(R.id.tp_test);
            TextView dateHint=view.findViewById(R.id.date_hint);
            dateHint.setText(hintString);
            // When isCurrentDate is false the picker's third column is hidden, leaving two
            // visible.
            if (!isCurrentDate){
                tp_test.setColumnsVisible(true,true,false);
            }
            tp_test.setDate(startDateYear,startDateMonth,startDateDay);
            if (tp_test!=null){
                tp_test.setOnChangeListener(new HiYMDPicker.OnChangeListener() {
                    @Override
                    public void onChanged(int year, int month,int day) {
                        mDateInfo.setYear(String.valueOf(year));
                        mDateInfo.setMonth(month);
                        mDateInfo.setDay(day);
                    }
                });
                // Seeds the shared result from the picker after setDate, so it reflects the start
                // date the picker applied; unlike the date-time dialog, no hint text is updated on
                // change.
                mDateInfo.setDay(tp_test.getCurrenday());
                mDateInfo.setMonth(tp_test.getCurrenMonth());
                mDateInfo.setYear(tp_test.getCurrenYear());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        yMDPickerbottomDialog.setContentView(view);
        yMDPickerbottomDialog.show();
    }

}
