/*
 * Mutable holder for an upload reply's tid, id, offset, channel number, status byte and six-byte
 * extension array, read and written through the public fields or the accessors; it computes
 * nothing.
 */
package transfer.protocol;

import java.util.Arrays;

public class UploadResponse {
    public long tid;
    public long id;
    /**
     * Offset is a long, so positions past Integer.MAX_VALUE are representable.
     */
    public long offset;
    public byte chNum;
    public byte status;

    // 扩展字段： 6 字节
    public byte[] additionBytes = new byte[6];

    /**
     * Returns the live array; there is no setter, so it is replaced only through the public field.
     */
    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public byte getChNum() {
        return chNum;
    }

    public long getId() {
        return id;
    }

    public long getOffset() {
        return offset;
    }

    public byte getStatus() {
        return status;
    }

    public long getTid() {
        return tid;
    }

    public void setChNum(byte chNum) {
        this.chNum = chNum;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /**
     * Log form covering every field.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolUploadAckBody{" +
                "tid=" + tid +
                ", id=" + id +
                ", offset=" + offset +
                ", ch_num=" + chNum +
                ", status=" + status +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                '}';
    }
}
