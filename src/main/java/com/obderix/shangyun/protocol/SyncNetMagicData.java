/*
 * A container for one message split into header, body and data byte buffers. It also holds their
 * lengths and a separate realSize. init sets the lengths and allocates matching buffers, so it
 * must run before the getters return non-null arrays. Later setters change arrays and length
 * fields independently, so the two may no longer agree.
 */
package com.obderix.shangyun.protocol;

import java.util.Arrays;

public class SyncNetMagicData {

    private byte[] headerBytes;
    private byte[] bodyBytes;
    private byte[] dataBytes;
    private int headerlen;
    private int bodyLen;
    private int dataLen;
    /**
     * Only stored and returned here; nothing in this class sets it except setRealSize.
     */
    private int realSize;

    /**
     * 按给定长度分配各段缓冲区,bodyBytes的长度等于bodyLen.
     */
    public void init(int headerLen, int bodyLen, int dataLen){
        // A negative length makes the array allocation below throw NegativeArraySizeException.
        // Calling init again discards the previous buffers.
        this.headerlen = headerLen;
        this.bodyLen = bodyLen;
        this.dataLen = dataLen;

        this.headerBytes = new byte[this.headerlen];
        this.bodyBytes = new byte[this.bodyLen];
        this.dataBytes = new byte[this.dataLen];
    }


    public byte[] getHeaderBytes() {
        return headerBytes;
    }

    /**
     * Replaces the buffer without updating headerlen. The setters for body and data behave the
     * same way with their lengths.
     */
    public void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public int getHeaderlen() {
        return headerlen;
    }

    public void setHeaderlen(int headerlen) {
        this.headerlen = headerlen;
    }

    public int getBodyLen() {
        return bodyLen;
    }

    public void setBodyLen(int bodyLen) {
        this.bodyLen = bodyLen;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getRealSize() {
        return realSize;
    }

    public void setRealSize(int realSize) {
        this.realSize = realSize;
    }

    @Override
    public String toString() {
        // Prints every byte of all three buffers, so the output grows with the buffer sizes.
        return "SyncNetMagicData{" +
                "headerBytes=" + Arrays.toString(headerBytes) +
                ", bodyBytes=" + Arrays.toString(bodyBytes) +
                ", dataBytes=" + Arrays.toString(dataBytes) +
                ", headerlen=" + headerlen +
                ", bodyLen=" + bodyLen +
                ", dataLen=" + dataLen +
                ", realSize=" + realSize +
                '}';
    }
}
