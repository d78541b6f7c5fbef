/*
 * Response holder for a download list query: a count plus a list of per-item entries, each
 * carrying ids, names, a total size and a progress counter. Nothing here checks that item_num
 * matches the list size, so callers reading both should not assume they agree.
 */
package com.obderix.jaldetra.model.retrofit.filetransfer;

import java.util.List;

public class QuerydownloadlistRespBean {

    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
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

    public static class TidListBean {

        private String num_id;
        private String file_id;
        private String full_name;
        private String dst_name;
        /**
         * file_size and bytes_send are longs, so values above Integer.MAX_VALUE (about 2.1 billion
         * bytes) fit without overflow.
         */
        private long file_size;
        /**
         * The explicit 0L matches the default for a long field; the counter stays at zero until
         * setBytes_send stores a value.
         */
        private long bytes_send = 0L;

        public String getNum_id() {
            return num_id;
        }

        public void setNum_id(String num_id) {
            this.num_id = num_id;
        }

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getDst_name() {
            return dst_name;
        }

        public void setDst_name(String dst_name) {
            this.dst_name = dst_name;
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        public long getBytes_send() {
            return bytes_send;
        }

        public void setBytes_send(long bytes_send) {
            this.bytes_send = bytes_send;
        }
    }
}
