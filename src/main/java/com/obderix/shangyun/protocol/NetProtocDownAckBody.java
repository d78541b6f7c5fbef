/*
 * A plain holder for the fields of a download acknowledgement. It has no parsing or serialization
 * of its own, so callers fill it through the setters.
 */
package com.obderix.shangyun.protocol;

import java.util.Arrays;

public class NetProtocDownAckBody {

    private String md5;
    private long tid;
    private long id;
    private long fSize;
    private byte ch_num;
    private byte status;
    /**
     * Starts as 6 zero bytes. The getter returns this same array, so changes made by the caller
     * show here. The setter accepts an array of any length.
     */
    private byte[] addtionBytes = new byte[6];

    public NetProtocDownAckBody() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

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

    public long getfSize() {
        return fSize;
    }

    public void setfSize(long fSize) {
        this.fSize = fSize;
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

    @Override
    public String toString() {
        return "HMDFileTransProtocolDownAckBody{" +
                "md5='" + md5 + '\'' +
                ", tid=" + tid +
                ", id=" + id +
                ", fSize=" + fSize +
                ", ch_num=" + ch_num +
                ", status=" + status +
                ", addtionBytes=" + Arrays.toString(addtionBytes) +
                '}';
    }
}
