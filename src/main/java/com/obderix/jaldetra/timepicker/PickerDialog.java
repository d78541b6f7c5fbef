package com.obderix.jaldetra.timepicker;

import a7.ThemeDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PickerDialog
{
  public static PickerDialog instance = new PickerDialog();
  public OnTimePickerListener timeListener;
  public OnPeriodPickerListener periodListener;
  public DateInfo timeResult = new DateInfo();
  public DateInfo periodStartResult = new DateInfo();
  public DateInfo periodEndResult = new DateInfo();
  public boolean periodMode = false;
  
  public static void showTimePicker(Context paramContext, String paramString, boolean paramBoolean, int year, int month, int day, final OnTimePickerListener paramOnTimePickerListener)
  {
    final ThemeDialog localThemeDialog = new ThemeDialog(paramContext, 2131886081);
    View localView = LayoutInflater.from(paramContext).inflate(2131493003, null, false);
    // Holds the result handed to the confirm callback; it is seeded from the picker below and then
    // updated on each wheel change.
    final DateInfo localPickedTime = new DateInfo();
    try
    {
      TextView localConfirmView = (TextView)localView.findViewById(2131297660);
      if (localConfirmView != null) {
        localConfirmView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymousView)
          {
            OnTimePickerListener localListener = paramOnTimePickerListener;
            if (localListener != null) {
              // The listener receives the same DateInfo object that the change listener keeps
              // mutating.
              localListener.onTimeSelected(localPickedTime);
            }
            Dialog localDialog = localThemeDialog;
            if ((localDialog != null) && (localDialog.isShowing())) {
              localThemeDialog.cancel();
            }
          }
        });
      }
      TextView localCancelView = (TextView)localView.findViewById(2131297643);
      if (localCancelView != null) {
        localCancelView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View paramAnonymousView)
          {
            Dialog localDialog = localThemeDialog;
            if ((localDialog != null) && (localDialog.isShowing())) {
              localThemeDialog.cancel();
            }
          }
        });
      }
      HiYMDPicker localPicker = (HiYMDPicker)localView.findViewById(2131297617);
      ((TextView)localView.findViewById(2131296547)).setText(paramString);
      // Without day selection only the year and month columns are shown
      if (!paramBoolean) {
        localPicker.setColumnsVisible(true, true, false);
      }
      // -1 arguments keep the picker's default of today for that column.
      localPicker.setDate(year, month, day);
      localPicker.setOnChangeListener(new HiYMDPicker.OnChangeListener()
      {
        @Override
        public void onChanged(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
        {
          // Change events set the year from its text form, while the initial seeding below uses
          // the int form of setYear.
          localPickedTime.setYear(String.valueOf(paramAnonymousInt1));
          localPickedTime.setMonth(paramAnonymousInt2);
          localPickedTime.setDay(paramAnonymousInt3);
        }
      });
      // Seeds the result so confirming without moving any wheel still reports the displayed date.
      localPickedTime.setDay(localPicker.getCurrenday());
      localPickedTime.setMonth(localPicker.getCurrenMonth());
      localPickedTime.setYear(localPicker.getCurrenYear());
    }
    catch (Exception localException)
    {
      // A failure while wiring the view is only logged; the dialog is still shown with whatever
      // was set up.
      localException.printStackTrace();
    }
    localThemeDialog.setContentView(localView);
    localThemeDialog.show();
  }
  
  public static void showPicker(Context paramContext, String paramString, boolean paramBoolean, OnTimePickerListener paramOnTimePickerListener)
  {
    // All -1 leaves the picker on today's date.
    showTimePicker(paramContext, paramString, paramBoolean, -1, -1, -1, paramOnTimePickerListener);
  }
  
  public void setOnPeriodPickerListener(OnPeriodPickerListener paramOnPeriodPickerListener)
  {
    periodListener = paramOnPeriodPickerListener;
  }
  
  public void setOnTimePickerListener(OnTimePickerListener paramOnTimePickerListener)
  {
    timeListener = paramOnTimePickerListener;
  }
  
  public static abstract interface OnPeriodPickerListener {}
  
  public static abstract interface OnTimePickerListener
  {
    public abstract void onTimeSelected(DateInfo paramPickedTime);
  }
}
