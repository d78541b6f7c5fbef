/*
 * Holds a file id and a new name as two strings, each of which stays null until its setter is
 * called.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

public class RenameReqBody {
    private String file_id;
    private String new_name;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getNew_name() {
        return new_name;
    }

    public void setNew_name(String new_name) {
        this.new_name = new_name;
    }
}
