package com.obderix.shangyun.protocol;

/**
 * Upload acknowledgement fields. addtionBytes holds 6 bytes by default.
 */
public class NetProtocUploadAckBody {

    private long tid;
    private long id;
    private long offset;
    private byte ch_num;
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

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public byte getCh_num() {
        return ch_num;
    }

    public void setCh_num(byte ch_num) {
        this.ch_num = ch_num;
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
