package com.obderix.jaldetra.event;

import java.util.List;

/**
 * Photos marked as, or removed from, baby favourites: "event_move_in" or another event name,
 * with the fids concerned.
 */
public class BabyFavEvent {
    private String event;
    private List<String> fidList;

    public BabyFavEvent(String event, List<String> fidList) {
        this.event = event;
        this.fidList = fidList;
    }

    public String getEvent() {
        return event;
    }

    public List<String> getFidList() {
        return fidList;
    }
}
