package com.obderix.shangyun.protocol;

/**
 * Abort answer fields (the same 24-byte layout as the request). addtionBytes holds 7 bytes by default.
 */
public class NetProtocAbortAckBody {

    private long tid;
    private long id;
    private byte status;
    private byte[] addtionBytes = new byte[7];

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
