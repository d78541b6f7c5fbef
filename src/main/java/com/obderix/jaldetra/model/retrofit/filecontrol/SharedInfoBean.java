/*
 * Groups a file id with a read group string and a write group string. All three are plain strings
 * that stay null until their setters are called, and nothing here checks them or links them to
 * each other.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

public class SharedInfoBean {
    private String file_id;
    private String read_group;
    private String write_group;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getRead_group() {
        return read_group;
    }

    public void setRead_group(String read_group) {
        this.read_group = read_group;
    }

    public String getWrite_group() {
        return write_group;
    }

    public void setWrite_group(String write_group) {
        this.write_group = write_group;
    }
}
