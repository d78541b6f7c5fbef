/*
 * Pairs a source file id with a destination file id as two strings, each of which stays null until
 * its setter is called.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

public class MvFileReqBody {

    private String src_file_id;
    private String dst_file_id;

    public String getSrc_file_id() {
        return src_file_id;
    }

    public void setSrc_file_id(String src_file_id) {
        this.src_file_id = src_file_id;
    }

    public String getDst_file_id() {
        return dst_file_id;
    }

    public void setDst_file_id(String dst_file_id) {
        this.dst_file_id = dst_file_id;
    }
}
