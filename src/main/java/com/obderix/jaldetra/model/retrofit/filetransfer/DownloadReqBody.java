/*
 * Request body holding a list of download entries, each pairing a file id with a destination path;
 * both classes are plain getter/setter holders with no validation or defaults.
 */
package com.obderix.jaldetra.model.retrofit.filetransfer;

import java.util.List;

public class DownloadReqBody {

    /**
     * Stays null until setDownloadList is called, and the getter hands back the stored reference,
     * so edits through it change this body.
     */
    private List<DownloadListBean> downloadList;

    public List<DownloadListBean> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(List<DownloadListBean> downloadList) {
        this.downloadList = downloadList;
    }

    public static class DownloadListBean {

        private String file_id;
        private String dst_path;

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public String getDst_path() {
            return dst_path;
        }

        public void setDst_path(String dst_path) {
            this.dst_path = dst_path;
        }
    }

}
