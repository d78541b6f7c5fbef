/*
 * Holds a boolean mode flag and a list of file id strings, each set and read through plain
 * accessors; the setter keeps the caller's list reference instead of a copy.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

public class BabyfavReqBody {

    private boolean fav_mode;
    private List<String> file_id_list;

    public boolean isFav_mode() {
        return fav_mode;
    }

    public void setFav_mode(boolean fav_mode) {
        this.fav_mode = fav_mode;
    }

    public List<String> getFile_id_list() {
        return file_id_list;
    }

    public void setFile_id_list(List<String> file_id_list) {
        this.file_id_list = file_id_list;
    }
}
