/*
 * Plain holder pairing an index with an info string and a trackType, with no logic beyond getters,
 * setters and constructors.
 */
package com.obderix.jaldetra.bean;

public class HiTrackItem {

    private int index;
    private String info;

    /**
     * Stays 0 when the no-argument or two-argument constructor is used.
     */
    private int trackType;

    public int getIndex(){return index;}
    public String getInfo() {return info;}

    public int getTrackType(){return trackType;}

    public void setIndex(int index) {this.index = index;}
    public void setInfo(String info) {this.info = info;}
    public void setTrackType(int trackType) {this.trackType = trackType;}

    public HiTrackItem(){}

    public HiTrackItem(int index, String info){
        this.index = index;
        this.info = info;
    }

  public HiTrackItem(int index, String info,int trackType){
        this.index = index;
        this.info = info;
        this.trackType = trackType;

    }
}
