/*
 * Reads and writes a variable-length response header, with conversions done by Utils. The layout
 * is magic 0-7, dataLen 8-15, tid 16-23 and a 4-byte error code at 24-27, followed by a message
 * from 28 up to dataLen.
 */
package com.obderix.jaldetra.tcptransfer.datamode;

import com.obderix.jaldetra.tcptransfer.util.Utils;

public class ReactorRespDataHead {
    private String magic = "";
    private long dataLen = 0;
    private long tid = 0;
    private int errCode = 0;
    private String message = "";

    /**
     * The array must hold the 28-byte fixed part; here the tid is kept as a long, unlike the
     * string tid of the other headers.
     */
    public void initData(byte[] bytes, int bytesLen){
        byte[] temp = new byte[8];

        System.arraycopy(bytes,0,temp,0,8);
        this.magic = Utils.bytesToString(temp);

        System.arraycopy(bytes,8,temp,0,8);
        this.dataLen = Utils.bytesToLong(temp);

        System.arraycopy(bytes,16,temp,0,8);
        this.tid = Utils.bytesToLong(temp);

        byte[] temp4 = new byte[4];
        System.arraycopy(bytes,24,temp4,0,4);
        this.errCode = Utils.bytesToInt(temp4);

        // The message length is the smaller of dataLen and the array length, minus 28 and floored
        // at 0: dataLen 40 on a 40-byte array gives 12 bytes, and dataLen 20 gives an empty
        // message.
        int messageLen = (int) Math.max(0, Math.min(dataLen, bytes.length) - 28);
        byte[] messageBytes = new byte[messageLen];
        System.arraycopy(bytes,28,messageBytes,0,messageLen);
        this.message = Utils.bytesToString(messageBytes);
    }

    public String getMagic() {
        return magic;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public long getDataLen() {
        return dataLen;
    }

    public void setDataLen(long dataLen) {
        this.dataLen = dataLen;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    /**
     * Recomputes dataLen as 28 plus the encoded message length before writing it, e.g. a 12-byte
     * message gives 40, so the field matches what is sent.
     */
    public byte[] toBytes(){
        byte[] messageBytes = Utils.stringToBytes(this.message);
        int totalLength = messageBytes.length + 28;
        this.dataLen = totalLength;
        byte[] bytes = new byte[totalLength];

        byte[] magicBytes = Utils.stringToBytes(this.magic);
        byte[] dataLenBytes = Utils.longToBytes(this.dataLen);
        byte[] tidBytes = Utils.longToBytes(this.tid);
        byte[] errCodeBytes = Utils.intToBytes(this.errCode);

        // The magic slot is 8 bytes; a shorter magic leaves zero padding, as in any new array.
        System.arraycopy(magicBytes,0,bytes,0,magicBytes.length);
        System.arraycopy(dataLenBytes,0,bytes,8,dataLenBytes.length);
        System.arraycopy(tidBytes,0,bytes,16,tidBytes.length);
        System.arraycopy(errCodeBytes,0,bytes,24,errCodeBytes.length);
        System.arraycopy(messageBytes,0,bytes,28,messageBytes.length);

        int messageLength = messageBytes.length;
        return bytes;
    }

    @Override
    public String toString() {
        return "ReactorFileAbortRespDataHead{" +
                "magic='" + magic + '\'' +
                ", dataLen=" + dataLen +
                ", tid=" + tid +
                ", errCode=" + errCode +
                ", message='" + message + '\'' +
                '}';
    }
}
