/*
 * Holds one FileInfoBean in its fileinfo field, the only payload of this response type.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

public class FileInfoRespBean {
    private FileInfoBean fileinfo;

    public FileInfoBean getFileinfo() {
        return fileinfo;
    }

    public void setFileinfo(FileInfoBean fileinfo) {
        this.fileinfo = fileinfo;
    }
}
