package com.obderix.jaldetra.event;

import java.util.List;

/**
 * Files with these fids were deleted on the device.
 */
public class ServiceFileDeleteEvent {
    private List<String> fidList;

    public ServiceFileDeleteEvent(List<String> fidList) {
        this.fidList = fidList;
    }

    public List<String> getFidList() {
        return fidList;
    }
}
