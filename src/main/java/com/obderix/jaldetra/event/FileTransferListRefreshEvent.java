package com.obderix.jaldetra.event;

/**
 * Asks the transfer lists to reload; the type ("upload" or "download") says which one.
 */
public class FileTransferListRefreshEvent {
    private String type;

    public FileTransferListRefreshEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
