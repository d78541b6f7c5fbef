/*
 * Event naming a device whose name changed, with an optional event string.
 */
package com.obderix.jaldetra.event;

public class DeviceNameChangeEvent {

    /**
     * Leaves event null, so readers of getEvent must allow for null.
     */
    public DeviceNameChangeEvent(String changeDid) {
        this.changeDid = changeDid;
    }

    public DeviceNameChangeEvent(String event, String changeDid) {
        this.event = event;
        this.changeDid = changeDid;
    }

    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    private String changeDid;

    public String getChangeDid() {
        return changeDid;
    }

    public void setChangeDid(String changeDid) {
        this.changeDid = changeDid;
    }
}
