/*
 * Holds md5, id, an action byte, file name, path, JSON string and a seven-byte extension array,
 * and computes a total length from a fixed 60 plus the UTF-8 byte counts of the three strings.
 * Each length helper returns 0 for a null or empty string, so unset strings add nothing. toString
 * reuses the same helpers.
 */
package transfer.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 文件上传请求
 */
public class UploadRequest {
    public String md5;
    public long id;
    public byte action;
    public String fileName;
    public String pathString;
    public String jsonString;

    // 扩展字段： 7 字节
    public byte[] additionBytes = new byte[7];

    /**
     * Returns the array in place; apart from the public field, writing into it is the only way to
     * change these bytes.
     */
    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public byte getAction() {
        return action;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Counts UTF-8 bytes, so "文件" counts 6, not 2.
     */
    public int getFileNameLen() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName.getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    public long getId() {
        return id;
    }

    public int getJsonLen() {
        if (!TextUtils.isEmpty(jsonString)) {
            return jsonString.getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Same null or empty rule as the other length helpers.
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
     * E.g. name "a.txt" (5), path "/d" (2) and no JSON give 52 + 4 + 4 + 5 + 2 + 0 = 67.
     */
    public int getTotalLen() {
        return 52 + 4 + 4 + getFileNameLen() + getPathLen() + getJsonLen();
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    /**
     * Prints action under the label cover, followed by all three strings with their byte lengths.
     */
    @Override
    public String toString() {
        return "HMDFileTransProtocolUploadReqBody{" +
                "md5='" + md5 + '\'' +
                ", id=" + id +
                ", cover=" + action +
                ", addtionBytes=" + Arrays.toString(additionBytes) +
                ", fnameLen=" + getFileNameLen() + //文件名长度
                ", fileName='" + fileName + '\'' +
                ", pathLen=" + getPathLen() + // 路径长度
                ", pathString='" + pathString + '\'' +
                ", jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }
}
