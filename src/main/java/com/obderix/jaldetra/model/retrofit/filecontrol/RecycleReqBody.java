/*
 * Carries an int, a boolean mode flag and a list of file id strings through plain accessors; the
 * list reference is stored exactly as the caller passes it.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

public class RecycleReqBody {

    /**
     * The primitive fields default to 0 and false, so a body whose setters were never called still
     * holds those values instead of null.
     */
    private int delete_time;
    private boolean recycle_mode;
    private List<String> file_id_list;

    public List<String> getFile_id_list() {
        return file_id_list;
    }

    public void setFile_id_list(List<String> file_id_list) {
        this.file_id_list = file_id_list;
    }

    public int getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(int delete_time) {
        this.delete_time = delete_time;
    }

    public boolean isRecycle_mode() {
        return recycle_mode;
    }

    public void setRecycle_mode(boolean recycle_mode) {
        this.recycle_mode = recycle_mode;
    }
}
