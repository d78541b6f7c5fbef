/*
 * Mutable holder for a download reply: md5, tid, id, file size, channel, status, flag, count, tag
 * and a five-byte extension array. It does no computation; values are set through the public
 * fields or setters and read back through getters.
 */
package transfer.protocol;

import java.util.Arrays;

public class DownloadResponse {
    public String md5;
    public long tid;
    public long id;
    /**
     * File size is a long, so sizes past Integer.MAX_VALUE fit.
     */
    public long fSize;
    public byte chNum;
    public byte status;
    /**
     * flag and status are single signed bytes, so their values run from -128 to 127.
     */
    public byte flag;
    public int count;
    public String tag;

    // 扩展字段： 5 字节
    public byte[] additionBytes = new byte[5];

    public byte getChNum() {
        return chNum;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getMd5() {
        return md5;
    }

    public byte getFlag() {
        return flag;
    }

    public byte getStatus() {
        return status;
    }

    public long getTid() {
        return tid;
    }

    public long getFSize() {
        return fSize;
    }

    /**
     * Stores the caller's array itself in place of the default five zero bytes; its length is not
     * checked.
     */
    public void setAdditionBytes(byte[] additionBytes) {
        this.additionBytes = additionBytes;
    }

    public void setChNum(byte chNum) {
        this.chNum = chNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setFSize(long fSize) {
        this.fSize = fSize;
    }

    /**
     * Log form built from md5, tid, id, fSize, chNum, status and the extension bytes.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolDownAckBody{" +
                "md5='" + md5 + '\'' +
                ", tid=" + tid +
                ", id=" + id +
                ", fSize=" + fSize +
                ", ch_num=" + chNum +
                ", status=" + status +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                '}';
    }
}
