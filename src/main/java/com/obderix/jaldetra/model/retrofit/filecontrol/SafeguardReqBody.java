/*
 * Holds a boolean mode flag, which is false by default, and a list of file id strings that is
 * stored by reference through plain accessors.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

public class SafeguardReqBody {

    private boolean safe_mode;
    private List<String> file_id_list;

    public boolean isSafe_mode() {
        return safe_mode;
    }

    public void setSafe_mode(boolean safe_mode) {
        this.safe_mode = safe_mode;
    }

    public List<String> getFile_id_list() {
        return file_id_list;
    }

    public void setFile_id_list(List<String> file_id_list) {
        this.file_id_list = file_id_list;
    }
}
