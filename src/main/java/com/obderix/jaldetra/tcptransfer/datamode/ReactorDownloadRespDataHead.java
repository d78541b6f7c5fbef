/*
 * Holds a fixed 40-byte download response header and converts it to and from bytes, with the
 * numeric conversions done by Utils. The layout is magic at 0-7, dataLen at 8-15, tid at 16-23,
 * file size at 24-31, total block count at 32-35 and current block at 36-39.
 */
package com.obderix.jaldetra.tcptransfer.datamode;

import com.obderix.jaldetra.tcptransfer.util.Utils;

public class ReactorDownloadRespDataHead {
    private String magic = "";
    /**
     * Defaults to the header size, and nothing recomputes it before toBytes writes it.
     */
    private long dataLen = 40;
    private String tid = "";
    private long fileSize = 0;
    private int totalBlock = 0;
    private int currentBlock = 0;

    /**
     * Reads only the first 40 bytes of the array, so a shorter array makes System.arraycopy throw;
     * each 8-byte read fully overwrites the shared temp buffer before conversion.
     */
    public void initData(byte[] bytes, int bytesLen) {
        byte[] temp = new byte[8];
        System.arraycopy(bytes, 0, temp, 0, 8);
        this.magic = Utils.bytesToString(temp);

        System.arraycopy(bytes, 8, temp, 0, 8);
        this.dataLen = Utils.bytesToLong(temp);

        System.arraycopy(bytes, 16, temp, 0, 8);
        // The transfer id arrives as a long but is kept as its decimal string.
        this.tid = String.valueOf(Utils.bytesToLong(temp));

        System.arraycopy(bytes, 24, temp, 0, 8);
        this.fileSize = Utils.bytesToLong(temp);

        byte[] temp4 = new byte[4];
        System.arraycopy(bytes, 32, temp4, 0, 4);
        this.totalBlock = Utils.bytesToInt(temp4);

        System.arraycopy(bytes, 36, temp4, 0, 4);
        this.currentBlock = Utils.bytesToInt(temp4);
    }

    public String getMagic() {
        return magic;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getTotalBlock() {
        return totalBlock;
    }

    public void setTotalBlock(int totalBlock) {
        this.totalBlock = totalBlock;
    }

    public int getCurrentBlock() {
        return currentBlock;
    }

    public void setCurrentBlock(int currentBlock) {
        this.currentBlock = currentBlock;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Rebuilds the 40-byte layout; tid must hold a decimal long, so the default empty string makes
     * Long.valueOf throw NumberFormatException.
     */
    public byte[] toBytes() {
        byte[] magicBytes = Utils.stringToBytes(this.magic);
        byte[] dataLenBytes = Utils.longToBytes(this.dataLen);
        byte[] tidBytes = Utils.longToBytes(Long.valueOf(this.tid));
        byte[] fileSizeBytes = Utils.longToBytes(fileSize);
        byte[] totalBlockBytes = Utils.intToBytes(totalBlock);
        byte[] currentBlockBytes = Utils.intToBytes(currentBlock);

        byte[] bytes = new byte[40];
        // The magic slot is 8 bytes; a shorter magic leaves the rest of the slot zero, as in any
        // new array.
        System.arraycopy(magicBytes, 0, bytes, 0, magicBytes.length);
        System.arraycopy(dataLenBytes, 0, bytes, 8, dataLenBytes.length);
        System.arraycopy(tidBytes, 0, bytes, 16, tidBytes.length);
        System.arraycopy(fileSizeBytes, 0, bytes, 24, fileSizeBytes.length);
        System.arraycopy(totalBlockBytes, 0, bytes, 32, totalBlockBytes.length);
        System.arraycopy(currentBlockBytes, 0, bytes, 36, currentBlockBytes.length);
        return bytes;
    }

    @Override
    public String toString() {
        return "ReactorDownloadRespDataHead{" +
                "magic='" + magic + '\'' +
                ", dataLen=" + dataLen +
                ", tid='" + tid + '\'' +
                ", fileSize=" + fileSize +
                ", totalBlock=" + totalBlock +
                ", currentBlock=" + currentBlock +
                '}';
    }
}
