/*
 * Event carrying one of four action strings and an optional baby entity.
 */
package com.obderix.jaldetra.event;

import com.obderix.hidatabase.greendao.model.BabyInfoEntity;

/**
 * 宝贝信息刷新事件
 */
public class BabyInfoRefreshEvent {

    /**
     * Values for the event field; the constructor sets only the event, so the entity stays null
     * until setBabyInfoEntity is called.
     */
    public static final String EVENT_REFRESH   = "event_refresh";
    public static final String EVENT_RESHOW    = "event_reshow";
    public static final String EVENT_SELECTITEM= "event_selectitem";
    public static final String EVENT_ADDORUPDATE = "event_addorupdate";

    public BabyInfoRefreshEvent(String event){
        this.event = event;
    }


    private BabyInfoEntity babyInfoEntity;
    private String event;

    public BabyInfoEntity getBabyInfoEntity() {
        return babyInfoEntity;
    }

    public void setBabyInfoEntity(BabyInfoEntity babyInfoEntity) {
        this.babyInfoEntity = babyInfoEntity;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
