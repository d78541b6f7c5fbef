/*
 * Holds a library sync result: a total count, a flag, a version, an optional snapshot section, and
 * two change lists, one of added items and one of deleted keys. Accessors store and return values
 * and list references directly. No method links the lists, the count and the version, so any
 * consistency among them depends on whatever fills the bean.
 */
package com.obderix.jaldetra.model.retrofit.photo;

import java.util.List;

public class HiFiLabraryRespBean {

    /**
     * Starts at -1 rather than 0, so -1 marks a count that was never set, while 0 remains a real
     * empty count.
     */
    private int count=-1;
    private boolean flag;
    private SnapshotBean snapshot;
    private long version;
    private List<AddBean> add;
    /**
     * Deleted entries are plain strings, while added entries are full AddBean objects; each list
     * is null until set, which is distinct from empty.
     */
    private List<String> del;

    public List<AddBean> getAdd() {
        return add;
    }

    public int getCount() {
        return count;
    }

    public List<String> getDel() {
        return del;
    }

    public SnapshotBean getSnapshot() {
        return snapshot;
    }

    public long getVersion() {
        return version;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setAdd(List<AddBean> add) {
        this.add = add;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDel(List<String> del) {
        this.del = del;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setSnapshot(SnapshotBean snapshot) {
        this.snapshot = snapshot;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * One added item. type is an int code and shootingTimestamp a long, and neither is
     * range-checked here.
     */
    public static class AddBean {
        private String md5;
        private long shootingTimestamp;
        private int type;

        public String getMd5() {
            return md5;
        }

        public long getShootingTimestamp() {
            return shootingTimestamp;
        }

        public int getType() {
            return type;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setShootingTimestamp(long shootingTimestamp) {
            this.shootingTimestamp = shootingTimestamp;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Snapshot section with its own count and version, separate from the top-level pair; the two
     * pairs are never compared or synced here.
     */
    public static class SnapshotBean {
        private int count;
        private String md5;
        private String path;
        private long size;
        private long version;

        public int getCount() {
            return count;
        }

        public String getMd5() {
            return md5;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public long getVersion() {
            return version;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }
}
