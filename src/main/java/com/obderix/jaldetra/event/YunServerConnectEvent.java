package com.obderix.jaldetra.event;

/**
 * The transfer connection to a device went up ("event_connect", with its net type) or down
 * ("event_disconnect").
 */
public class YunServerConnectEvent {
    private String did;
    private String event;
    private String netType;

    public YunServerConnectEvent(String did, String event, String netType) {
        this.did = did;
        this.event = event;
        this.netType = netType;
    }

    public String getDid() {
        return did;
    }

    public String getEvent() {
        return event;
    }

    public String getNetType() {
        return netType;
    }
}
