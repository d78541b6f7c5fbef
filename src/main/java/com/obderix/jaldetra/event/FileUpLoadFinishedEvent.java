package com.obderix.jaldetra.event;

/**
 * An upload into the folder with this fid has finished.
 */
public class FileUpLoadFinishedEvent {
    private String fid;

    public FileUpLoadFinishedEvent(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }
}
