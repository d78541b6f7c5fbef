/*
 * Describes a download by offset, id, a path string and a JSON string, and reports the body size
 * as a fixed 24 plus both strings' UTF-8 byte lengths.
 */
package transfer.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * 文件下载请求
 */
public class DownloadRequest {
    public long offset;
    public long id;
    public String pathString;
    public String jsonString;

    public long getId() {
        return id;
    }

    /**
     * Null or empty JSON counts as 0; otherwise UTF-8 bytes, so multibyte text counts more than
     * its char length.
     */
    public int getJsonLen() {
        if (!TextUtils.isEmpty(jsonString)) {
            return jsonString.getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    public String getJsonString() {
        return jsonString;
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Same rule as getJsonLen, applied to the path.
     */
    public int getPathLen() {
        if (!TextUtils.isEmpty(pathString)) {
            return pathString.getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    public String getPathString() {
        return pathString;
    }

    /**
     * E.g. path "/x/y" (4 bytes) and JSON "{}" (2 bytes) give 24 + 2 + 4 = 30.
     */
    public int getTotalSize() {
        return 24 + getJsonLen() + getPathLen();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    /**
     * The lengths are recomputed from the strings on each call.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolDownReqBody{" +
                "offset=" + offset +
                ", id=" + id +
                ", pathLen=" + getPathLen() + // 路径长度
                ", pathString='" + pathString + '\'' +
                ", jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }

}
