/*
 * Mutable holder for an acknowledgement's tid, id, status byte, chNum byte and a six-byte
 * extension array, readable through the public fields or the accessors.
 */
package transfer.protocol;

import java.util.Arrays;

/**
 * 数据传输确认包
 */
public class DataAckBody {
    public long tid;
    public long id;
    public byte status;
    public byte chNum;


    //扩展字段： 6 字节
    public byte[] additionBytes = new byte[6];

    /**
     * Returns the live array, so writes by the caller change this object's bytes.
     */
    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public long getId() {
        return id;
    }

    public byte getChNum() {
        return chNum;
    }

    public byte getStatus() {
        return status;
    }

    public long getTid() {
        return tid;
    }

    /**
     * Keeps the caller's array itself, whatever its length, in place of the default six zero
     * bytes.
     */
    public void setAdditionBytes(byte[] additionBytes) {
        this.additionBytes = additionBytes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChNum(byte chNum) {
        this.chNum = chNum;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /**
     * Log form; the extension bytes are rendered with Arrays.toString.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolDataAckBody{" +
                "tid=" + tid +
                ", id=" + id +
                ", status=" + status +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                '}';
    }
}
