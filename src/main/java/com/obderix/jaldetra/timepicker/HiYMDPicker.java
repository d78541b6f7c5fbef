/*
 * A horizontal row of three wheel columns picks a year, a month and a day, and init builds them
 * from the current date. Each column is backed by a list of DateObject items, and a wheel's
 * current index is looked up in that list to give the value. A change to the year or month
 * rebuilds the day list to fit that month's length and clamps the selected day. Every change is
 * reported to the single OnChangeListener as a year, month and day. Text colors from XML
 * attributes have to be read before init, because init applies them to each wheel as it creates
 * it.
 */
package com.obderix.jaldetra.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obderix.jaldetra.timepicker.widget.ArrayWheelAdapter;
import com.obderix.jaldetra.timepicker.widget.OnWheelChangedListener;
import com.obderix.jaldetra.timepicker.widget.DateObject;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.timepicker.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HiYMDPicker
  extends LinearLayout
{
  /**
   * A wheel's current index is an index into the matching list, so when a list is rebuilt the
   * wheel needs a new adapter, as the month handler does for days.
   */
  public ArrayList<DateObject> yearItems;
  public ArrayList<DateObject> monthItems;
  public ArrayList<DateObject> dayItems;
  public OnChangeListener changeListener;
  /**
   * Holds only the most recently created item, and every list-building loop overwrites it.
   */
  public DateObject lastItem;
  public WheelView yearWheel;
  public WheelView monthWheel;
  public WheelView dayWheel;
  public Calendar calendar = Calendar.getInstance();
  /**
   * Zero means no color was given, so the wheels keep their default text color.
   */
  public int valueTextColor = 0;
  public int itemsTextColor = 0;
  public OnWheelChangedListener yearListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
      // A year change can alter February's length, so it reuses the month handler to rebuild the
      // day column.
      HiYMDPicker.this.monthListener.onChanged(wheel, oldValue, newValue);
    }
  };
  // Rebuilds the day column so it matches the length of the newly selected month
  public OnWheelChangedListener monthListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
      // The listener is notified first, while the day column still holds its previous list and
      // selection.
      HiYMDPicker.dispatchChange(HiYMDPicker.this);
      int oldDay = HiYMDPicker.this.getCurrenday();
      Calendar localCalendar = Calendar.getInstance();
      // clear() removes the leftover time fields so only year, month and day count, and Calendar
      // months are 0-based, hence the minus one.
      localCalendar.clear();
      localCalendar.set(HiYMDPicker.this.getCurrenYear(), HiYMDPicker.this.getCurrenMonth() - 1, 1);
      // Field 5 is DAY_OF_MONTH, so this is the length of the selected month.
      int daysInMonth = localCalendar.getActualMaximum(5);
      HiYMDPicker.getDayItems(HiYMDPicker.this).clear();
      for (int day = 1; day < daysInMonth + 1; day++)
      {
        HiYMDPicker.setLastItem(HiYMDPicker.this, new DateObject(-1, -1, day, false, false, true));
        HiYMDPicker.getDayItems(HiYMDPicker.this).add(HiYMDPicker.getLastItem(HiYMDPicker.this));
      }
      HiYMDPicker.getDayWheel(HiYMDPicker.this).setAdapter(new ArrayWheelAdapter(HiYMDPicker.getDayItems(HiYMDPicker.this), 0));
      // Clamps the old day to the new month. For example, day 31 moving to a 30-day month selects
      // index 29 (day 30), while day 15 stays at index 14.
      if (oldDay > daysInMonth) {
        HiYMDPicker.getDayWheel(HiYMDPicker.this).setCurrentItem(daysInMonth - 1);
      } else {
        HiYMDPicker.getDayWheel(HiYMDPicker.this).setCurrentItem(oldDay - 1);
      }
    }
  };
  public OnWheelChangedListener dayListener = new OnWheelChangedListener()
  {
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
      HiYMDPicker.dispatchChange(HiYMDPicker.this);
    }
  };
  
  public HiYMDPicker(Context context)
  {
    super(context);
    init(context);
  }
  
  public HiYMDPicker(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Colors are read before init because init applies them while building the wheels, and the
    // one-argument constructor leaves both at 0.
    if (attrs != null)
    {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelViewPicker);
      valueTextColor = typedArray.getColor(1, 0);
      itemsTextColor = typedArray.getColor(0, 0);
      typedArray.recycle();
    }
    init(context);
  }
  
  /**
   * These static accessors let the anonymous listeners reach the picker's state.
   */
  public static void dispatchChange(HiYMDPicker picker)
  {
    picker.notifyListener();
  }
  
  public static ArrayList<DateObject> getDayItems(HiYMDPicker picker)
  {
    return picker.dayItems;
  }
  
  public static DateObject getLastItem(HiYMDPicker picker)
  {
    return picker.lastItem;
  }
  
  public static DateObject setLastItem(HiYMDPicker picker, DateObject item)
  {
    picker.lastItem = item;
    return item;
  }
  
  public static WheelView getDayWheel(HiYMDPicker picker)
  {
    return picker.dayWheel;
  }
  
  /**
   * Does nothing when no listener is set. Otherwise it reads each column's value through its wheel
   * index, giving a 1-based month and day.
   */
  public final void notifyListener()
  {
    OnChangeListener listener = changeListener;
    if (listener != null)
    {
      int year = yearItems.get(yearWheel.getCurrentItem()).getYear();
      int month = monthItems.get(monthWheel.getCurrentItem()).getMonth();
      int day = dayItems.get(dayWheel.getCurrentItem()).getDay();
      listener.onChanged(year, month, day);
    }
  }
  
  public final void init(Context context)
  {
    // Calendar fields 1, 2 and 5 are the year, the 0-based month and the day of month, and the day
    // list is sized to the current month's length.
    Calendar localCalendar = calendar;
    int year = localCalendar.get(1);
    int month = calendar.get(2) + 1;
    int day = calendar.get(5);
    int daysInMonth = calendar.getActualMaximum(5);
    yearItems = new ArrayList<>();
    monthItems = new ArrayList<>();
    dayItems = new ArrayList<>();
    // Years 1970 through 2098
    for (int i = 0; i < 129; i++)
    {
      DateObject item = new DateObject(1970 + i, -1, -1, true, false, false);
      lastItem = item;
      yearItems.add(item);
    }
    for (int i = 1; i < 13; i++)
    {
      DateObject item = new DateObject(-1, i, -1, false, true, false);
      lastItem = item;
      monthItems.add(item);
    }
    for (int i = 1; i < daysInMonth + 1; i++)
    {
      DateObject item = new DateObject(-1, -1, i, false, false, true);
      lastItem = item;
      dayItems.add(item);
    }
    yearWheel = new WheelView(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1.0F;
    layoutParams.gravity = Gravity.CENTER;
    yearWheel.setLayoutParams(layoutParams);
    yearWheel.setAdapter(new ArrayWheelAdapter(yearItems, 0));
    yearWheel.setVisibleItems(5);
    yearWheel.setCyclic(false);
    // The year index is the offset from 1970, so the year 2000 selects index 30.
    yearWheel.setCurrentItem(year - 1970);
    yearWheel.addChangingListener(yearListener);
    // A color is applied only when it is non-zero, and the same check repeats for each wheel.
    if (valueTextColor != 0) {
      yearWheel.setValueTextColor(valueTextColor);
    }
    if (itemsTextColor != 0) {
      yearWheel.setItemsTextColor(itemsTextColor);
    }
    addView(yearWheel);
    monthWheel = new WheelView(context);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1.0F;
    layoutParams.gravity = Gravity.CENTER;
    monthWheel.setLayoutParams(layoutParams);
    monthWheel.setAdapter(new ArrayWheelAdapter(monthItems, 0));
    monthWheel.setVisibleItems(5);
    monthWheel.setCyclic(false);
    monthWheel.setCurrentItem(month - 1);
    monthWheel.addChangingListener(monthListener);
    if (valueTextColor != 0) {
      monthWheel.setValueTextColor(valueTextColor);
    }
    if (itemsTextColor != 0) {
      monthWheel.setItemsTextColor(itemsTextColor);
    }
    addView(monthWheel);
    dayWheel = new WheelView(context);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.weight = 1.0F;
    layoutParams.gravity = Gravity.CENTER;
    dayWheel.setLayoutParams(layoutParams);
    dayWheel.setAdapter(new ArrayWheelAdapter(dayItems, 0));
    dayWheel.setVisibleItems(5);
    dayWheel.setCyclic(false);
    dayWheel.setCurrentItem(day - 1);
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
   * Each getter maps the wheel's current index back through its item list, and month and day come
   * out 1-based.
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
  public void setDate(int year, int month, int day)
  {
    // Values become indices the same way init computes them: the year minus 1970, and the month
    // and day minus one.
    if (year != -1) {
      yearWheel.setCurrentItem(year - 1970);
    }
    if (month != -1) {
      monthWheel.setCurrentItem(month - 1);
    }
    if (day != -1) {
      dayWheel.setCurrentItem(day - 1);
    }
  }
  
  public void setColumnsVisible(boolean showYear, boolean showMonth, boolean showDay)
  {
    if (!showYear) {
      // View.GONE, so a hidden column also gives up its layout weight; passing true never
      // re-shows a column.
      yearWheel.setVisibility(View.GONE);
    }
    if (!showMonth) {
      monthWheel.setVisibility(View.GONE);
    }
    if (!showDay) {
      dayWheel.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Measuring is left entirely to LinearLayout.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  public void setOnChangeListener(OnChangeListener listener)
  {
    // Only one listener is kept, so a new call replaces the previous one and null stops
    // notifications.
    changeListener = listener;
  }
  
  public static abstract interface OnChangeListener
  {
    public abstract void onChanged(int year, int month, int day);
  }
}
