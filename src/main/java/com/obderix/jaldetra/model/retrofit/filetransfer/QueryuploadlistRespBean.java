/*
 * Response holder for an upload list query, shaped like the download-list response but with its
 * own nested entry type that has no file_id or dst_name and keeps progress in bytes_recv instead
 * of bytes_send.
 */
package com.obderix.jaldetra.model.retrofit.filetransfer;

import java.util.List;

public class QueryuploadlistRespBean {

    private int item_num;
    private List<TidListBean> tidList;

    public int getItem_num() {
        return item_num;
    }

    public void setItem_num(int item_num) {
        this.item_num = item_num;
    }

    public List<TidListBean> getTidList() {
        return tidList;
    }

    public void setTidList(List<TidListBean> tidList) {
        this.tidList = tidList;
    }

    /**
     * Distinct from QuerydownloadlistRespBean.TidListBean despite the shared name, so the two
     * cannot be used interchangeably.
     */
    public static class TidListBean {

        private String num_id;
        private String full_name;
        private long file_size;
        /**
         * Unlike the download entry's counter it has no initializer, yet still starts at 0 as a
         * long field.
         */
        private long bytes_recv;

        public String getNum_id() {
            return num_id;
        }

        public void setNum_id(String num_id) {
            this.num_id = num_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public long getBytes_recv() {
            return bytes_recv;
        }

        public void setBytes_recv(long bytes_recv) {
            this.bytes_recv = bytes_recv;
        }
    }
}
