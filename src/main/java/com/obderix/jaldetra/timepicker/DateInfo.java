/*
 * Holds a picked date and time as strings for display: int setters zero-pad values below 10, while
 * String setters store text as given, and the getters join the fields into Chinese, slash or dash
 * layouts. getDateOfWeek hands the three date fields to DateUtils and gives "" until all three are
 * set.
 */
package com.obderix.jaldetra.timepicker;

import android.text.TextUtils;

public class DateInfo {
    private String hour="";
    private String munite="";
    private String year="";
    private String month="";
    private String day="";

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
    /**
     * Goes through dateItemConvert, so 7 is stored as "07" and 12 as "12".
     */
    public void setHour(int hour) {
        this.hour = dateItemConvert(hour);
    }



    public String getMunite() {
        return munite;
    }

    public void setMunite(String munite) {
        this.munite = munite;
    }
    public void setMunite(int munite) {
        this.munite = dateItemConvert(munite);
    }




    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
    public void setYear(int year) {
        this.year=dateItemConvert(year);
    }



    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
    public void setMonth(int month) {
        this.month=dateItemConvert(month);
    }



    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
    public void setDay(int day) {
        this.day=dateItemConvert(day);
    }

    public String getDateOfWeek() {
        if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)){
            return "";
        }
        return DateUtils.getDateOfWeek(year,month,day);
    }

    public String getInfo(){
        // Fields are joined as stored, so a month set through setMonth(String) as "3" shows
        // unpadded; only the int setters pad.
        return year+"年"+month+"月"+day+"日 "+getDateOfWeek()+" "+hour+":"+munite;
    }

    public String getYMInfo(){
        return year+"年"+month+"月";
    }

    public String getYMDInfo(){
        return year+"年"+dateItemConvert(month)+"月"+dateItemConvert(day)+"日 "+getDateOfWeek();
    }

    public String getYMDInfo2(){
        return year+"/"+dateItemConvert(month)+"/"+dateItemConvert(day)+" "+getDateOfWeek();
    }

    /**
     * The picked date as yyyy-MM-dd, month and day padded to two digits.
     */
    public String getDateText(){
        return year+"-"+dateItemConvert(month)+"-"+dateItemConvert(day);
    }

    public String getTimeInfo(){
        return dateItemConvert(hour)+":"+dateItemConvert(munite);
    }

    @Override
    public String toString() {
        return getInfo();
    }


    private String dateItemConvert(int item){
        return item<10?"0"+String.valueOf(item):String.valueOf(item);
    }

    /**
     * Integer.valueOf throws NumberFormatException on "" or non-digits, so the padded getters fail
     * while month, day, hour or minute is still at its empty default; "5" and "05" both give "05".
     */
    private String dateItemConvert(String item){
            int dateNum=Integer.valueOf(item);
       return dateNum<10?"0"+dateNum:""+dateNum;
    }

}
