package com.obderix.shangyun.protocol;

/**
 * Data acknowledgement fields. addtionBytes holds 6 bytes by default.
 */
public class NetProtocDataAckBody {

    private long tid;
    private long id;
    private byte serialNum;
    private byte status;
    private byte[] addtionBytes = new byte[6];

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(byte serialNum) {
        this.serialNum = serialNum;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte[] getAddtionBytes() {
        return addtionBytes;
    }

    public void setAddtionBytes(byte[] addtionBytes) {
        this.addtionBytes = addtionBytes;
    }
}
