/*
 * Plain holder tying a year label to a list position and a time value, set through setters or all
 * at once by the three-argument constructor.
 */
package com.obderix.jaldetra.bean;

public class PhotoYearBean {

    private String yearText;//年份文字
    private int position;//该年份第一项的位置
    private long modifTime;

    public long getModifTime() {
        return modifTime;
    }

    public int getPosition() {
        return position;
    }

    public String getYearText() {
        return yearText;
    }

    public void setModifTime(long modifTime) {
        this.modifTime = modifTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    public PhotoYearBean(){}
    /**
     * The argument order is modifTime, position, yearText. An int passed first still compiles,
     * because it widens to long.
     */
    public PhotoYearBean(long modifTime, int position, String yearText){
        this.modifTime = modifTime;
        this.position = position;
        this.yearText = yearText;
    }
}
