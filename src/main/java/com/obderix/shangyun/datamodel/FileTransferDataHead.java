/*
 * Converts the 32-byte header of a data block to and from bytes. The header holds magic (bytes
 * 0–7), dataLen (8–15), tid (16–23), totalBlock (24–27) and currentBlock (28–31). The byte
 * constructor parses this layout and toBytes writes it back. tid is held as the decimal text of a
 * long.
 */
package com.obderix.shangyun.datamodel;

import com.obderix.shangyun.util.Utils;

public class FileTransferDataHead {

    private String magic = "";
    private long dataLen = 0L;
    private String tid = "";
    private int totalBlock = 0;
    private int currentBlock = 0;

    public FileTransferDataHead() {
    }

    /**
     * Reads fields from index 0 of data, whatever pos is. data needs at least 32 bytes, or
     * arraycopy throws.
     */
    public FileTransferDataHead(byte[] data, int pos) {
        byte[] magic_byte = new byte[8];
        System.arraycopy(data, 0, magic_byte, 0, 8);
        this.magic = Utils.bytesToString(magic_byte);

        byte[] dataLen_byte = new byte[8];
        System.arraycopy(data, 8, dataLen_byte, 0, 8);
        this.dataLen = Utils.bytesToLong(dataLen_byte);

        byte[] tid_byte = new byte[8];
        System.arraycopy(data, 16, tid_byte, 0, 8);
        // The 8-byte id becomes decimal text. toBytes reverses this with Long.valueOf.
        this.tid =String.valueOf(Utils.bytesToLong(tid_byte));

        byte[] totalBlock_byte = new byte[4];
        System.arraycopy(data, 24, totalBlock_byte, 0, 4);
        this.totalBlock = Utils.bytesToInt(totalBlock_byte);

        byte[] currentBlock_byte = new byte[4];
        System.arraycopy(data, 28, currentBlock_byte, 0, 4);
        this.currentBlock = Utils.bytesToInt(currentBlock_byte);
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

    public byte[] toBytes() {
        byte[] magic_byte = Utils.stringToBytes(this.magic);
        byte[] dataLen_byte = Utils.longToBytes(this.dataLen);
        // tid must parse as a decimal long, or NumberFormatException is thrown.
        byte[] tid_byte =Utils.longToBytes(Long.valueOf(this.tid));
        byte[] totalBlock_byte =Utils.intToBytes(this.totalBlock);
        byte[] currentBlock_byte =Utils.intToBytes(this.currentBlock);

        // The header is always 32 bytes. Copies use the source lengths, so magic must be at most 8
        // bytes. Shorter values leave trailing zeros in their slot.
        byte[] dataBytes = new byte[32];

        System.arraycopy(magic_byte, 0, dataBytes, 0, magic_byte.length);
        System.arraycopy(dataLen_byte, 0, dataBytes, 8, dataLen_byte.length);
        System.arraycopy(tid_byte, 0, dataBytes, 16, tid_byte.length);
        System.arraycopy(totalBlock_byte, 0, dataBytes, 24, totalBlock_byte.length);
        System.arraycopy(currentBlock_byte, 0, dataBytes, 28, currentBlock_byte.length);

        return dataBytes;
    }
}
