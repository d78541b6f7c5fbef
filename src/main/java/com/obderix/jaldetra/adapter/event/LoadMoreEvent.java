/*
 * Carries one load-more outcome, one of the three event constants, together with the page of items
 * that came with it.
 */
package com.obderix.jaldetra.adapter.event;

import java.util.ArrayList;
import java.util.List;

public class LoadMoreEvent<T> {
    public static final String EVENT_COMPLETE = "event_complete";

    public static final String EVENT_END = "event_end";

    public static final String EVENT_FAIL = "event_fail";

    public String event = "";


    /**
     * Starts empty, so getDataList does not return null unless setFileList is given null; that
     * setter swaps in the caller's list itself.
     */
    List<T> dataList = new ArrayList<>();

    public LoadMoreEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setFileList(List<T> dataList) {
        this.dataList = dataList;
    }

}
