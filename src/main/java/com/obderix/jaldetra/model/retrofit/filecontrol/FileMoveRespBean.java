package com.obderix.jaldetra.model.retrofit.filecontrol;

/**
 * A file that a move, share or delete could not handle.
 */
public class FileMoveRespBean {
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
