/*
 * Shows a themed dialog that holds a HiYMDPicker and hands the picked date to a callback when the
 * confirm view is tapped. showTimePicker inflates the layout, wires the confirm and cancel views,
 * and seeds the picker. It also keeps one DateInfo updated on every wheel change, and confirm
 * passes that DateInfo on and closes the dialog. The static instance's listener and result fields
 * are set only through the setters, and the static show methods never read them.
 */
package com.obderix.jaldetra.timepicker;

import a7.ThemeDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.obderix.jaldetra.R;

public class PickerDialog
{
  public static PickerDialog instance = new PickerDialog();
  public OnTimePickerListener timeListener;
  public OnPeriodPickerListener periodListener;
  public DateInfo timeResult = new DateInfo();
  public DateInfo periodStartResult = new DateInfo();
  public DateInfo periodEndResult = new DateInfo();
  public boolean periodMode = false;
  
  public static void showTimePicker(Context context, String title, boolean showDay, int year, int month, int day, final OnTimePickerListener listener)
  {
    final ThemeDialog dialog = new ThemeDialog(context, R.style.ActionSheetDialogStyle);
    View contentView = LayoutInflater.from(context).inflate(R.layout.picker_dialog, null, false);
    // The change listener writes into this one DateInfo, and the confirm handler passes the same
    // object on.
    final DateInfo pickedTime = new DateInfo();
    try
    {
      TextView confirmView = (TextView)contentView.findViewById(R.id.local_confirm_view);
      if (confirmView != null) {
        confirmView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            OnTimePickerListener localListener = listener;
            if (localListener != null) {
              // The listener receives the same DateInfo object that the change listener keeps
              // mutating.
              localListener.onTimeSelected(pickedTime);
            }
            Dialog localDialog = dialog;
            // Closes the dialog only while it is still showing.
            if ((localDialog != null) && (localDialog.isShowing())) {
              dialog.cancel();
            }
          }
        });
      }
      TextView cancelView = (TextView)contentView.findViewById(R.id.local_cancel_view);
      if (cancelView != null) {
        cancelView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Dialog localDialog = dialog;
            if ((localDialog != null) && (localDialog.isShowing())) {
              dialog.cancel();
            }
          }
        });
      }
      HiYMDPicker picker = (HiYMDPicker)contentView.findViewById(R.id.local_picker);
      ((TextView)contentView.findViewById(R.id.view_7f090123)).setText(title);
      // Without day selection only the year and month columns are shown
      if (!showDay) {
        picker.setColumnsVisible(true, true, false);
      }
      // A value of -1 leaves its column at the date init selected, which is the current date.
      picker.setDate(year, month, day);
      picker.setOnChangeListener(new HiYMDPicker.OnChangeListener()
      {
        @Override
        public void onChanged(int pickedYear, int pickedMonth, int pickedDay)
        {
          // Change events set the year from its text form, while the initial seeding below uses
          // the int form of setYear.
          pickedTime.setYear(String.valueOf(pickedYear));
          pickedTime.setMonth(pickedMonth);
          pickedTime.setDay(pickedDay);
        }
      });
      // Seeded from the picker after setDate, so confirming without moving a wheel still returns
      // the date on screen.
      pickedTime.setDay(picker.getCurrenday());
      pickedTime.setMonth(picker.getCurrenMonth());
      pickedTime.setYear(picker.getCurrenYear());
    }
    catch (Exception e)
    {
      // Any failure while wiring is printed, and the dialog is still shown with whatever handlers
      // were attached before the failure.
      e.printStackTrace();
    }
    dialog.setContentView(contentView);
    dialog.show();
  }
  
  public static void showPicker(Context context, String title, boolean showDay, OnTimePickerListener listener)
  {
    // Passing -1 for all three leaves every column at the current date.
    showTimePicker(context, title, showDay, -1, -1, -1, listener);
  }
  
  public void setOnPeriodPickerListener(OnPeriodPickerListener listener)
  {
    periodListener = listener;
  }
  
  public void setOnTimePickerListener(OnTimePickerListener listener)
  {
    timeListener = listener;
  }
  
  /**
   * Declares no methods.
   */
  public static abstract interface OnPeriodPickerListener {}
  
  public static abstract interface OnTimePickerListener
  {
    public abstract void onTimeSelected(DateInfo pickedTime);
  }
}
