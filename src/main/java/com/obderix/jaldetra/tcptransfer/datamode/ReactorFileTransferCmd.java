/*
 * Parses and serializes the file transfer command: a 76-byte fixed part followed by a
 * variable-length file name, with cmdLen giving the total size. Parsing goes through initData,
 * either from a byte array (also through the array constructor) or from received ByteBuffers.
 * Sending goes through toBytes or toByteBuffer. The layout is magic 0-7, cmdLen 8-15, 32-byte md5
 * 16-47, tid 48-55, file size 56-63, file offset 64-71, block size 72-75 and the name from 76.
 */
package com.obderix.jaldetra.tcptransfer.datamode;

import com.obderix.jaldetra.tcptransfer.util.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.logging.Logger;

public class ReactorFileTransferCmd {

    private static Logger logger =  Logger.getLogger(ReactorFileTransferCmd.class.getSimpleName());

    private String magic = "";
    private long cmdLen = 0;
    private String md5 = "";
    private String tid = "";
    private long fileSize = 0;
    private int blockSize = 0;

    private long fileOffset = 0;
    private String fileName = "file";

    public ReactorFileTransferCmd(){

    }

    /**
     * Parses at once, so the array must already hold at least the 76-byte fixed part.
     */
    public ReactorFileTransferCmd(byte[] bytes, int bytesLen){
        initData(bytes,bytesLen);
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
     * Every offset comes from the fixed layout, so the array must reach at least offset 76 or
     * System.arraycopy throws.
     */
    public void initData(byte[] bytes,int bytesLen){
         byte[] temp = new byte[8];

         //magic
         System.arraycopy(bytes,0,temp,0,8);
         this.magic = Utils.bytesToString(temp);

         //cmdLen
         System.arraycopy(bytes,8,temp,0,8);
         this.cmdLen = Utils.bytesToLong(temp);

         byte[] temp32 = new byte[32];

         //md5
        System.arraycopy(bytes,16,temp32,0,32);
        this.md5 = Utils.bytesToString(temp32);

        //tid
        System.arraycopy(bytes,48,temp,0,8);
        this.tid = String.valueOf(Utils.bytesToLong(temp));

        //fileSize
        System.arraycopy(bytes,56,temp,0,8);
        this.fileSize = Utils.bytesToLong(temp);

        //fileOffset
        System.arraycopy(bytes,64,temp,0,8);
        this.fileOffset = Utils.bytesToLong(temp);

        //blockSize
        byte[] temp4 = new byte[4];
        System.arraycopy(bytes,72,temp4,0,4);
        this.blockSize = Utils.bytesToInt(temp4);

        //fileName
        int fileNameLen = (int) Math.max(0, Math.min(cmdLen, bytes.length) - 76);
        byte[] fileNameBytes = new byte[fileNameLen];
        System.arraycopy(bytes,76,fileNameBytes,0,fileNameLen);
        this.fileName = Utils.bytesToString(fileNameBytes);
    }

    /**
     * Expects both buffers still in write mode: each flip sets the limit to the current position
     * and the position to 0, so flipping a buffer that was already flipped and not read leaves a
     * zero limit. The cast binds the call to Buffer.flip(), which keeps it linkable on runtimes
     * where ByteBuffer has no flip() override.
     */
    public void initData(ByteBuffer dataLen,ByteBuffer byteBuffer, int bytesLen){
        ((Buffer) dataLen).flip();
        ((Buffer) byteBuffer).flip();

        // The buffers that were passed in are flipped. The bytes that get parsed come from the
        // received command buffer.
        byte[] bytes = Utils.decodeValue(byteBuffer);
        initData(bytes,bytesLen);
    }

    /**
     * Sizes the output as 76 plus the encoded name and stores that in cmdLen as a side effect,
     * e.g. a 10-byte name gives 86, so getCmdLen reflects the last serialization.
     */
    public byte[] toBytes(){
        byte[] fileNameBytes = Utils.stringToBytes(this.fileName);
        int totalLenth = 76 + fileNameBytes.length;
        this.cmdLen = totalLenth;
        byte[] bytes = new byte[totalLenth];

        // Unused tails of the 8-byte magic and 32-byte md5 slots stay zero.
        Arrays.fill(bytes,(byte)0);

        byte[] magicBytes = Utils.stringToBytes(this.magic);
        byte[] cmdLenBytes = Utils.longToBytes(cmdLen);
        byte[] md5Bytes = Utils.stringToBytes(this.md5);
        // tid must be a decimal long string; the default empty value makes Long.valueOf throw
        // NumberFormatException.
        byte[] tidBytes = Utils.longToBytes(Long.valueOf(this.tid));
        byte[] fileSizeBytes = Utils.longToBytes(this.fileSize);
        byte[] fileOffsetBytes = Utils.longToBytes(this.fileOffset);
        byte[] blockSizeBytes = Utils.intToBytes(this.blockSize);

        System.arraycopy(magicBytes,0,bytes,0,magicBytes.length);
        System.arraycopy(cmdLenBytes,0,bytes,8,cmdLenBytes.length);
        System.arraycopy(md5Bytes,0,bytes,16,md5Bytes.length);
        System.arraycopy(tidBytes,0,bytes,48,tidBytes.length);
        System.arraycopy(fileSizeBytes,0,bytes,56,fileSizeBytes.length);
        System.arraycopy(fileOffsetBytes,0,bytes,64,fileOffsetBytes.length);
        System.arraycopy(blockSizeBytes,0,bytes,72,blockSizeBytes.length);
        System.arraycopy(fileNameBytes,0,bytes,76,fileNameBytes.length);

        return bytes;
    }

    /**
     * Serializes with toBytes, which also refreshes cmdLen, and passes the array to
     * Utils.encodeValue.
     */
    public ByteBuffer toByteBuffer(){
        return Utils.encodeValue(toBytes());
    }

    @Override
    public String toString() {
        return "ReactorFileTransferCmd{" +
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
