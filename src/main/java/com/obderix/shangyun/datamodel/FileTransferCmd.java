/*
 * Converts a file transfer command to and from a byte array with a fixed 76-byte header followed
 * by the file name. The header holds magic (bytes 0–7), cmdLen (8–15), md5 (16–47), tid (48–55),
 * fileSize (56–63), fileOffset (64–71) and blockSize (72–75). initData reads these fields from the
 * array. toBytes writes them back in the same layout and sets cmdLen from the encoded name length.
 * tid is kept as the decimal text of an 8-byte long.
 */
package com.obderix.shangyun.datamodel;

import com.obderix.shangyun.util.Utils;

import java.util.Arrays;

public class FileTransferCmd {

    private String magic = "";
    private long cmdLen = 0L;
    private String md5 = "";
    private String tid = "";
    private long fileSize = 0L;
    private int blockSize = 0 ;
    private long fileOffset = 0L;
    private String fileName = "file";

    public FileTransferCmd() {
    }

    /**
     * Parses the fields of a received command by delegating to initData.
     */
    public FileTransferCmd(byte[] data, int pos) {
        this.initData(data, pos);
    }

    public String getMagic() {
        return magic;
    }

    public void setMagic(String magic) {
        this.magic = magic;
    }

    public long getCmdLen() {
        return cmdLen;
    }

    public void setCmdLen(long cmdLen) {
        this.cmdLen = cmdLen;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public long getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(long fileOffset) {
        this.fileOffset = fileOffset;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads each field from a fixed offset counted from index 0 of data. data must hold at least
     * 76 bytes, or System.arraycopy throws IndexOutOfBoundsException.
     */
    public void initData(byte[] data, int pos) {

        byte[] magic_byte = new byte[8];
        System.arraycopy(data, 0, magic_byte, 0, 8);
        this.magic = Utils.bytesToString(magic_byte);

        byte[] cmdLen_byte = new byte[8];
        System.arraycopy(data, 8, cmdLen_byte, 0, 8);
        this.cmdLen = Utils.bytesToLong(cmdLen_byte);

        byte[] md5_byte = new byte[32];
        System.arraycopy(data, 16, md5_byte, 0, 32);
        this.md5 = Utils.bytesToString(md5_byte);

        byte[] tid_byte = new byte[8];
        System.arraycopy(data, 48, tid_byte, 0, 8);
        // Stores the 8-byte id as decimal text, so toBytes has to parse it back with Long.valueOf.
        this.tid = String.valueOf(Utils.bytesToLong(tid_byte));

        byte[] fileSize_byte = new byte[8];
        System.arraycopy(data, 56, fileSize_byte, 0, 8);
        this.fileSize = Utils.bytesToLong(fileSize_byte);

        byte[] fileOffset_byte = new byte[8];
        System.arraycopy(data, 64, fileOffset_byte, 0, 8);
        this.fileOffset = Utils.bytesToLong(fileOffset_byte);

        byte[] blockSize_byte = new byte[4];
        System.arraycopy(data, 72, blockSize_byte, 0, 4);
        this.blockSize = Utils.bytesToInt(blockSize_byte);

        // The name length is the cmdLen beyond the header, capped by the bytes actually present
        // and never negative. With cmdLen 80 and a 100-byte array, the length is min(4, 24) = 4.
        // With cmdLen 200 and a 90-byte array, it is 14. With cmdLen 50 it is 0, which gives an
        // empty name.
        int fileNameLen = (int) Math.max(0L, Math.min(cmdLen - 76L, (long) data.length - 76L));
        byte[] fileName_byte = new byte[fileNameLen];
        System.arraycopy(data, 76, fileName_byte, 0, fileNameLen);
        this.fileName = Utils.bytesToString(fileName_byte);

    }

    /**
     * Builds the wire form and writes the computed length back to cmdLen, so getCmdLen matches the
     * last serialization.
     */
    public byte[] toBytes() {

        byte[] file_name_byte = Utils.stringToBytes(this.fileName);
        // The total length is the header plus the encoded name. A 5-byte name gives cmdLen 81.
        long cmdLen = 76 + file_name_byte.length;
        this.cmdLen = cmdLen;
        byte[] cmdBytes = new byte[(int) cmdLen];

        // Parts of a slot that a shorter value leaves unwritten stay zero. For example, a magic
        // shorter than 8 bytes is zero-padded.
        Arrays.fill(cmdBytes, (byte) 0);

        byte[] magic_byte = Utils.stringToBytes(this.magic);
        byte[] cmdLen_byte = Utils.longToBytes(cmdLen);
        byte[] md5_byte = Utils.stringToBytes(this.md5);
        // tid must be a decimal long string, or Long.valueOf throws NumberFormatException.
        byte[] tid_byte = Utils.longToBytes(Long.valueOf(this.tid));
        byte[] fileSize_byte = Utils.longToBytes(this.fileSize);
        byte[] fileOffset_byte = Utils.longToBytes(this.fileOffset);
        byte[] blockSize_byte = Utils.intToBytes(this.blockSize);

        // Each copy uses the length of the source bytes, not the slot width. magic must therefore
        // fit in 8 bytes and md5 in 32 bytes, or the next fields get overwritten.
        System.arraycopy(magic_byte, 0, cmdBytes, 0, magic_byte.length);
        System.arraycopy(cmdLen_byte, 0, cmdBytes, 8, cmdLen_byte.length);
        System.arraycopy(md5_byte, 0, cmdBytes, 16, md5_byte.length);
        System.arraycopy(tid_byte, 0, cmdBytes, 48, tid_byte.length);
        System.arraycopy(fileSize_byte, 0, cmdBytes, 56, fileSize_byte.length);
        System.arraycopy(fileOffset_byte, 0, cmdBytes, 64, fileOffset_byte.length);
        System.arraycopy(blockSize_byte, 0, cmdBytes, 72, blockSize_byte.length);
        System.arraycopy(file_name_byte, 0, cmdBytes, 76, file_name_byte.length);

        return cmdBytes;

    }

    @Override
    public String toString() {
        return "FileTransferCmd{" +
                "magic='" + magic + '\'' +
                ", cmdLen=" + cmdLen +
                ", md5='" + md5 + '\'' +
                ", tid='" + tid + '\'' +
                ", fileSize=" + fileSize +
                ", blockSize=" + blockSize +
                ", fileOffset=" + fileOffset +
                ", fileName='" + fileName + '\'' +
                '}';
    }

}
