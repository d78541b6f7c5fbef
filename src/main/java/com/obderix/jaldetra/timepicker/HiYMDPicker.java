package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obderix.jaldetra.timepicker.widget.ArrayWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;
import com.obderix.jaldetra.timepicker.widget.DateObject;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Three wheel columns for year, month and day, laid out side by side with equal weight; each
 * wheel's index maps directly into its matching item list.
 */
public class HiYMDPicker
  extends LinearLayout
{
  public ArrayList<DateObject> yearItems;
  public ArrayList<DateObject> monthItems;
  public ArrayList<DateObject> dayItems;
  public OnChangeListener changeListener;
  public DateObject lastItem;
  public WheelView yearWheel;
  public WheelView monthWheel;
  public WheelView dayWheel;
  public Calendar calendar = Calendar.getInstance();
  public int valueTextColor = 0;
  public int itemsTextColor = 0;
  public OnWheelChangedListener yearListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView paramAnonymousWheelView, int paramAnonymousInt1, int paramAnonymousInt2)
    {
      HiYMDPicker.this.monthListener.onChanged(paramAnonymousWheelView, paramAnonymousInt1, paramAnonymousInt2);
    }
  };
  // Rebuilds the day column so it matches the length of the newly selected month
  public OnWheelChangedListener monthListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView paramAnonymousWheelView, int paramAnonymousInt1, int paramAnonymousInt2)
    {
      HiYMDPicker.dispatchChange(HiYMDPicker.this);
      // Read the old day before the day list is rebuilt, so it can be clamped to the new month
      // length below.
      int i = HiYMDPicker.this.getCurrenday();
      Calendar localCalendar = Calendar.getInstance();
      // clear() drops the time fields and the day of the current moment, so setting day 1 cannot
      // roll into another month before the maximum is read.
      localCalendar.clear();
      localCalendar.set(HiYMDPicker.this.getCurrenYear(), HiYMDPicker.this.getCurrenMonth() - 1, 1);
      // Field 5 is DAY_OF_MONTH; for example a February in a leap year gives 29, and April gives
      // 30.
      int m = localCalendar.getActualMaximum(5);
      HiYMDPicker.getDayItems(HiYMDPicker.this).clear();
      for (int n = 1; n < m + 1; n++)
      {
        HiYMDPicker.setLastItem(HiYMDPicker.this, new DateObject(-1, -1, n, false, false, true));
        HiYMDPicker.getDayItems(HiYMDPicker.this).add(HiYMDPicker.getLastItem(HiYMDPicker.this));
      }
      HiYMDPicker.getDayWheel(HiYMDPicker.this).setAdapter(new ArrayWheelAdapter(HiYMDPicker.getDayItems(HiYMDPicker.this), 0));
      // Clamp to the last valid day, e.g. 31 selected then switching to April lands on index 29
      // (day 30).
      if (i > m) {
        HiYMDPicker.getDayWheel(HiYMDPicker.this).setCurrentItem(m - 1);
      } else {
        HiYMDPicker.getDayWheel(HiYMDPicker.this).setCurrentItem(i - 1);
      }
    }
  };
  public OnWheelChangedListener dayListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView paramAnonymousWheelView, int paramAnonymousInt1, int paramAnonymousInt2)
    {
      HiYMDPicker.dispatchChange(HiYMDPicker.this);
    }
  };
  
  public HiYMDPicker(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }
  
  public HiYMDPicker(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    if (paramAttributeSet != null)
    {
      TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.WheelViewPicker);
      valueTextColor = localTypedArray.getColor(1, 0);
      itemsTextColor = localTypedArray.getColor(0, 0);
      localTypedArray.recycle();
    }
    init(paramContext);
  }
  
  public static void dispatchChange(HiYMDPicker paramHiYMDPicker)
  {
    paramHiYMDPicker.notifyListener();
  }
  
  public static ArrayList<DateObject> getDayItems(HiYMDPicker paramHiYMDPicker)
  {
    return paramHiYMDPicker.dayItems;
  }
  
  public static DateObject getLastItem(HiYMDPicker paramHiYMDPicker)
  {
    return paramHiYMDPicker.lastItem;
  }
  
  public static DateObject setLastItem(HiYMDPicker paramHiYMDPicker, DateObject paramPhotoListUtils)
  {
    paramHiYMDPicker.lastItem = paramPhotoListUtils;
    return paramPhotoListUtils;
  }
  
  public static WheelView getDayWheel(HiYMDPicker paramHiYMDPicker)
  {
    return paramHiYMDPicker.dayWheel;
  }
  
  /**
   * Reads all three wheels fresh on every change, so the listener always gets a full year, month
   * (1-12) and day rather than only the column that moved.
   */
  public final void notifyListener()
  {
    OnChangeListener localOnChangeListener = changeListener;
    if (localOnChangeListener != null)
    {
      int i = yearItems.get(yearWheel.getCurrentItem()).getYear();
      int m = monthItems.get(monthWheel.getCurrentItem()).getMonth();
      int n = dayItems.get(dayWheel.getCurrentItem()).getDay();
      localOnChangeListener.onChanged(i, m, n);
    }
  }
  
  public final void init(Context paramContext)
  {
    Calendar localCalendar = calendar;
    // Fields 1, 2 and 5 are YEAR, MONTH (0-based, hence the +1) and DAY_OF_MONTH.
    int i = localCalendar.get(1);
    int m = calendar.get(2) + 1;
    int n = calendar.get(5);
    // The day column starts sized to the current month only; it is rebuilt when the month wheel
    // changes.
    int i1 = calendar.getActualMaximum(5);
    yearItems = new ArrayList<>();
    monthItems = new ArrayList<>();
    dayItems = new ArrayList<>();
    // Years 1970 through 2098
    for (int i2 = 0; i2 < 129; i2++)
    {
      DateObject localItem = new DateObject(1970 + i2, -1, -1, true, false, false);
      lastItem = localItem;
      yearItems.add(localItem);
    }
    for (int i2 = 1; i2 < 13; i2++)
    {
      DateObject localItem = new DateObject(-1, i2, -1, false, true, false);
      lastItem = localItem;
      monthItems.add(localItem);
    }
    // The day column starts sized to the current month only; it is rebuilt by monthListener when
    // the month wheel changes.
    for (int i2 = 1; i2 < i1 + 1; i2++)
    {
      DateObject localItem = new DateObject(-1, -1, i2, false, false, true);
      lastItem = localItem;
      dayItems.add(localItem);
    }
    yearWheel = new WheelView(paramContext);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams.weight = 1.0F;
    // Gravity 17 is CENTER.
    localLayoutParams.gravity = 17;
    yearWheel.setLayoutParams(localLayoutParams);
    yearWheel.setAdapter(new ArrayWheelAdapter(yearItems, 0));
    yearWheel.setVisibleItems(5);
    yearWheel.setCyclic(false);
    // Year index is year minus 1970, so the current year must fall within 1970-2098 for this index
    // to be in range.
    yearWheel.setCurrentItem(i - 1970);
    yearWheel.addChangingListener(yearListener);
    // A colour of 0 means the attribute was absent, so the wheel keeps its own default colour.
    if (valueTextColor != 0) {
      yearWheel.setValueTextColor(valueTextColor);
    }
    if (itemsTextColor != 0) {
      yearWheel.setItemsTextColor(itemsTextColor);
    }
    addView(yearWheel);
    monthWheel = new WheelView(paramContext);
    localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams.weight = 1.0F;
    localLayoutParams.gravity = 17;
    monthWheel.setLayoutParams(localLayoutParams);
    monthWheel.setAdapter(new ArrayWheelAdapter(monthItems, 0));
    monthWheel.setVisibleItems(5);
    monthWheel.setCyclic(false);
    monthWheel.setCurrentItem(m - 1);
    monthWheel.addChangingListener(monthListener);
    if (valueTextColor != 0) {
      monthWheel.setValueTextColor(valueTextColor);
    }
    if (itemsTextColor != 0) {
      monthWheel.setItemsTextColor(itemsTextColor);
    }
    addView(monthWheel);
    dayWheel = new WheelView(paramContext);
    localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLayoutParams.weight = 1.0F;
    localLayoutParams.gravity = 17;
    dayWheel.setLayoutParams(localLayoutParams);
    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems, 0));
    dayWheel.setVisibleItems(5);
    dayWheel.setCyclic(false);
    dayWheel.setCurrentItem(n - 1);
    dayWheel.addChangingListener(dayListener);
    if (valueTextColor != 0) {
      dayWheel.setValueTextColor(valueTextColor);
    }
    if (itemsTextColor != 0) {
      dayWheel.setItemsTextColor(itemsTextColor);
    }
    addView(dayWheel);
  }
  
  /**
   * Returns the month as 1-12, not the 0-based Calendar value.
   */
  public int getCurrenMonth()
  {
    return monthItems.get(monthWheel.getCurrentItem()).getMonth();
  }
  
  public int getCurrenYear()
  {
    return yearItems.get(yearWheel.getCurrentItem()).getYear();
  }
  
  public int getCurrenday()
  {
    return dayItems.get(dayWheel.getCurrentItem()).getDay();
  }
  
  // A value of -1 leaves the matching column unchanged
  public void setDate(int paramInt1, int paramInt2, int paramInt3)
  {
    // Year index is year minus 1970; year, month and day are all 1-based, so month 1 and day 1 map
    // to index 0.
    if (paramInt1 != -1) {
      yearWheel.setCurrentItem(paramInt1 - 1970);
    }
    if (paramInt2 != -1) {
      monthWheel.setCurrentItem(paramInt2 - 1);
    }
    if (paramInt3 != -1) {
      // Setting the day does not rebuild the day list, so a day past the currently loaded month
      // length is not clamped here.
      dayWheel.setCurrentItem(paramInt3 - 1);
    }
  }
  
  public void setColumnsVisible(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3)
  {
    if (!paramBoolean1) {
      // 8 is View.GONE, so a hidden column also gives up its layout weight; passing true never
      // re-shows a column.
      yearWheel.setVisibility(8);
    }
    if (!paramBoolean2) {
      monthWheel.setVisibility(8);
    }
    if (!paramBoolean3) {
      dayWheel.setVisibility(8);
    }
  }
  
  @Override
  public void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }
  
  public void setOnChangeListener(OnChangeListener paramOnChangeListener)
  {
    changeListener = paramOnChangeListener;
  }
  
  public static abstract interface OnChangeListener
  {
    public abstract void onChanged(int paramInt1, int paramInt2, int paramInt3);
  }
}
