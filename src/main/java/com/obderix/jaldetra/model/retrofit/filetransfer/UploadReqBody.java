/*
 * Request body carrying a list of upload entries, each describing one local file: where it lives,
 * where it goes, its name, size, checksum, type, creation time and several flags. Entries are
 * filled through setters only and nothing checks agreement between fields, such as filesize
 * matching the file at localpath or md5 matching its content.
 */
package com.obderix.jaldetra.model.retrofit.filetransfer;

import java.util.List;

public class UploadReqBody {

    /**
     * Null until setUploadList is called; the getter returns the stored reference rather than a
     * copy.
     */
    private List<UploadListBean> uploadList;

    public List<UploadListBean> getUploadList() {
        return uploadList;
    }

    public void setUploadList(List<UploadListBean> uploadList) {
        this.uploadList = uploadList;
    }

    public static class UploadListBean {

        /**
         * Primitive int defaulting to 0 when unset, so an unset id cannot be told apart from an
         * explicit 0.
         */
        private int id;
        private String localpath;
        private String dstpath;
        private String filename;
        /**
         * A long, so file sizes above 2 GB fit.
         */
        private long filesize;
        private String md5;
        /**
         * The three boolean flags read false whenever their setter is never called.
         */
        private boolean autobackup;
        private boolean safebox;
        private String dst_fid;
        private String file_type;
        /**
         * Stored as a raw long with no unit conversion; whatever the caller puts in is carried
         * unchanged.
         */
        private long create_time;
        private boolean babyfav;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLocalpath() {
            return localpath;
        }

        public void setLocalpath(String localpath) {
            this.localpath = localpath;
        }

        public String getDstpath() {
            return dstpath;
        }

        public void setDstpath(String dstpath) {
            this.dstpath = dstpath;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public long getFilesize() {
            return filesize;
        }

        public void setFilesize(long filesize) {
            this.filesize = filesize;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public boolean isAutobackup() {
            return autobackup;
        }

        public void setAutobackup(boolean autobackup) {
            this.autobackup = autobackup;
        }

        public boolean isSafebox() {
            return safebox;
        }

        public void setSafebox(boolean safebox) {
            this.safebox = safebox;
        }

        public String getDst_fid() {
            return dst_fid;
        }

        public void setDst_fid(String dst_fid) {
            this.dst_fid = dst_fid;
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public boolean isBabyfav() {
            return babyfav;
        }

        public void setBabyfav(boolean babyfav) {
            this.babyfav = babyfav;
        }
    }
}
