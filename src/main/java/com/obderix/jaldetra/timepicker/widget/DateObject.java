/*
 * Holds one entry for a date or time wheel: each constructor fills some of the date or time fields
 * and builds listItem, the label text for that entry. The five-argument constructor builds a
 * month-day label with a weekday from DateUtils. The flag constructors build a single year, month,
 * day, hour or minute label. getDayOfWeekCN maps Calendar weekday constants to Chinese labels. The
 * setters change only the numeric fields and never rebuild listItem, so changing the text needs
 * setListItem.
 */
package com.obderix.jaldetra.timepicker.widget;

import com.obderix.jaldetra.timepicker.DateUtils;

import java.util.Calendar;

public class DateObject {

	private int year;
	private int month;
	private int day;
	/**
	 * No constructor sets this, so it holds only what setWeek stores and is 0 otherwise.
	 */
	private int week;
	/**
	 * Built by the constructors, and stays null when a flag constructor gets no true flag or the
	 * matching value is -1.
	 */
	private String listItem;
	private String monthStr;
	private String dayStr;
	private int hour;
	private int minute;
	public DateObject(int year, int month,int day, int hour, int minute){
		this.year = year;
		Calendar cRemind = Calendar.getInstance();
		cRemind.clear();
		// dayCount comes from a cleared calendar, not from the year and month passed in. A day
		// above it moves to the next month with the remainder as the day: if dayCount is 31, day
		// 33 becomes month + 1, day 2.
		int dayCount = cRemind.getActualMaximum(Calendar.DAY_OF_MONTH);
		if(day > dayCount)
		{
			this.month = month + 1;
			this.day = day % dayCount;
		}else{
			this.month = month;
			this.day = day;
		}

		// Pads to two digits, e.g. 3 gives "03" and 12 gives "12". The padded strings feed both
		// DateUtils.getDateOfWeek and the label.
		if(this.month < 10)
		{
			monthStr = "0" + this.month;
		}else{
			monthStr = "" + this.month;
		}

		if(this.day < 10)
		{
			this.dayStr = "0" + this.day;
		}else{
			this.dayStr = "" + this.day;
		}

		String weekStr = DateUtils.getDateOfWeek(String.valueOf(this.year), monthStr, dayStr);
		
		// The label is MM月dd日, a space and the weekday text, e.g. month 3 day 5 gives 03月05日
		// followed by the weekday.
		if(this.day == Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
		{
			listItem = monthStr+"月"+dayStr+"日 "+weekStr;
		}else{
			listItem = monthStr+"月"+dayStr+"日 "+weekStr;
		}
	}

	public DateObject(int year, int month,int day, boolean isYear, boolean isMonth, boolean isDay){

		Calendar cRemind = Calendar.getInstance();
		cRemind.clear();
		int dayCount = cRemind.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Flags are checked in the order year, month, day, and only the first true one counts.
		// Only its field is set and the others stay 0, e.g. isMonth with month 7 gives listItem
		// "07".
		if(isYear)
		{
			this.year = year;
			listItem = this.year + "";
		}else if(isMonth){
			this.month = month;
			if(this.month < 10)
			{
				monthStr = "0" + this.month;
			}else{
				monthStr = "" + this.month;
			}
			listItem = monthStr;
		}else if(isDay){
			this.day = day;
			if(this.day < 10)
			{
				this.dayStr = "0" + this.day;
			}else{
				this.dayStr = "" + this.day;
			}
			listItem = dayStr;
		}
	}

	/***
	 * @param hour 小时
	 * @param minute 分钟
	 * @param isHour 小时
	 */
	public DateObject(int hour, int minute, boolean isHour){
		// -1 means no value. With it, or with a flag that does not match the value given, nothing
		// is set.
		if(isHour && hour != -1)
		{
			// Hours above 24 wrap, e.g. 26 gives 2. 24 is kept as the value but shown as "00", and
			// every label ends with four spaces.
			if(hour > 24)
			{
				this.hour = hour % 24;
			}else{
				this.hour = hour;
			}

			if(this.hour < 10)
			{
				listItem = "0" + this.hour + "    ";
			}else{
				listItem = "" + this.hour + "    ";
			}

			if(this.hour == 24)
			{
				listItem = "00" + "    ";
			}
		}else if(!isHour && minute != -1){
			// Minutes follow the same rules: values above 60 wrap, e.g. 75 gives 15, and 60 is
			// shown as "00".
			if(minute > 60)
			{
				this.minute = minute % 60;
			}else{
				this.minute = minute;
			}

			if(this.minute < 10)
			{
				listItem = "0" + this.minute + "    ";
			}else{
				listItem = "" + this.minute + "    ";
			}

			if(this.minute == 60)
			{
				listItem = "00" + "    ";
			}
		}
	}


	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
	
	public int getMonth() {
		return month;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}
	
	public int getDay() {
		return day;
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	
	public String getListItem() {
		return listItem;
	}
	
	public void setListItem(String listItem) {
		this.listItem = listItem;
	}
	
	/**
	 * Takes a Calendar.DAY_OF_WEEK constant from SUNDAY to SATURDAY and returns a short Chinese
	 * label; any other value gives null.
	 */
	public static String getDayOfWeekCN(int day) {  
        String weekOfDays = null;  
        switch (day) {  
        case Calendar.SUNDAY:  
            weekOfDays = "周日";  
            break;  
        case Calendar.MONDAY:  
            weekOfDays = "周一";  
            break;  
        case Calendar.TUESDAY:  
            weekOfDays = "周二";  
            break;  
  
        case Calendar.WEDNESDAY:  
            weekOfDays = "周三";  
            break;  
        case Calendar.THURSDAY:  
            weekOfDays = "周四";  
            break;  
        case Calendar.FRIDAY:  
            weekOfDays = "周五";  
            break;  
        case Calendar.SATURDAY:  
            weekOfDays = "周六";  
        default:  
            break;  
        }  
        return weekOfDays;  
    }  
}
