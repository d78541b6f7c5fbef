/*
 * Holds an upload request: md5, id, a cover byte, reserved bytes, a file name, a path and a JSON
 * string. getSize computes the body size from a fixed part plus the UTF-8 lengths of the three
 * strings. Lengths are recomputed from the current strings on each call.
 */
package com.obderix.shangyun.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class NetProtocUploadReqBody {
    private String md5;
    private long id;
    private byte cover;
    /**
     * Starts as 7 zero bytes. The getter hands out this same array, and the setter accepts any
     * length.
     */
    private byte[] addtionBytes = new byte[7];
    private String fileName;
    private String pathString;
    private String jsonString;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte getCover() {
        return cover;
    }

    public void setCover(byte cover) {
        this.cover = cover;
    }

    public byte[] getAddtionBytes() {
        return addtionBytes;
    }

    public void setAddtionBytes(byte[] addtionBytes) {
        this.addtionBytes = addtionBytes;
    }

    /**
     * Counts UTF-8 bytes of the name, so non-ASCII characters count more than once. Null or empty
     * gives 0.
     */
    public int getFnameLen() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName.getBytes(StandardCharsets.UTF_8).length;
        } else
            return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * UTF-8 byte count of the path, 0 when null or empty.
     */
    public int getPathLen() {
        if (!TextUtils.isEmpty(pathString)) {
            return pathString.getBytes(StandardCharsets.UTF_8).length;
        } else
            return 0;
    }

    public String getPathString() {
        return pathString;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    /**
     * UTF-8 byte count of the JSON, 0 when null or empty.
     */
    public int getJsonLen() {
        if (!TextUtils.isEmpty(jsonString)) {
            return jsonString.getBytes(StandardCharsets.UTF_8).length;
        } else
            return 0;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /**
     * The fixed part is 32+8+1+7 = 48 bytes. A 4-byte count precedes each of the three variable
     * strings, so an empty body is 60 bytes. The name "a.txt" (5 bytes), path "/x" (2 bytes) and
     * no JSON give 67.
     */
    public int getSize() {
        return 32 + 8 + 1 + 7 + 4 + getFnameLen() + 4 + getPathLen() + 4 + getJsonLen();
    }

    @Override
    public String toString() {
        return "HMDFileTransProtocolUploadReqBody{" +
                "md5='" + md5 + '\'' +
                ", id=" + id +
                ", cover=" + cover +
                ", addtionBytes=" + Arrays.toString(addtionBytes) +
                ", fnameLen=" + getFnameLen() +
                ", fileName='" + fileName + '\'' +
                ", pathLen=" + getPathLen() +
                ", pathString='" + pathString + '\'' +
                ", jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }
}
