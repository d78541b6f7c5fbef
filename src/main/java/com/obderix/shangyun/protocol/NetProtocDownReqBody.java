/*
 * Holds a download request: offset, id, a path and a JSON string. It reports the byte sizes the
 * request body needs. Lengths are counted in UTF-8 bytes, recomputed on each call from the current
 * strings.
 */
package com.obderix.shangyun.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class NetProtocDownReqBody {

    private long offset;
    private long id;
    private String pathString;
    private String jsonString;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the UTF-8 byte count, not the character count. "日志" gives 6, and a null or empty
     * path gives 0 through TextUtils.isEmpty.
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
     * Same rule as getPathLen: UTF-8 bytes, and 0 for null or empty JSON.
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
     * Adds 24 fixed bytes to the path and JSON byte lengths. A 2-byte path "/a" and no JSON give
     * 26.
     */
    public int getSize() {
        return 12 + 12 + getPathLen() + getJsonLen();
    }

    @Override
    public String toString() {
        return "HMDFileTransProtocolDownReqBody{" +
                "offset=" + offset +
                ", id=" + id +
                ", pathLen=" + getPathLen() +
                ", pathString='" + pathString + '\'' +
                ", jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }
}
