/*
 * Holds one list of file id strings behind a getter and a setter; the list is shared with the
 * caller, not copied.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import java.util.List;

public class RmfilesRespBean {

    private List<String> file_id_list;

    public List<String> getFile_id_list() {
        return file_id_list;
    }

    public void setFile_id_list(List<String> file_id_list) {
        this.file_id_list = file_id_list;
    }

}
