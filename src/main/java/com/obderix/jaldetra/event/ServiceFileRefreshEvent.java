package com.obderix.jaldetra.event;

/**
 * The folder with this fid (or a tag such as "Safebox_moveOut_Refresh") changed on the device.
 */
public class ServiceFileRefreshEvent {
    private String fid;

    public ServiceFileRefreshEvent(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }
}
