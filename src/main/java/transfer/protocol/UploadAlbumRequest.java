/*
 * Carries md5, uid, id, file name, a JSON string and an eight-byte extension array, and reports a
 * total length built from a fixed 80 and the UTF-8 byte counts of the name and the JSON. Both
 * counts are recomputed on each call, so later setter changes are reflected.
 */
package transfer.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class UploadAlbumRequest {
    public String md5;
    public String uid;
    public long id;

    // 扩展字段： 8 字节
    public byte[] additionBytes = new byte[8];

    public String fileName;
    public String jsonString;

    /**
     * Returns the live array; there is no setter for it.
     */
    public byte[] getAdditionBytes() {
        return additionBytes;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A null or empty name gives 0; multibyte characters count per UTF-8 byte.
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

    /**
     * Same rule, applied to the JSON string.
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

    public String getMd5() {
        return md5;
    }

    /**
     * E.g. name "ab.png" (6 bytes) and JSON "{}" (2 bytes) give 76 + 4 + 6 + 2 = 88.
     */
    public int getTotalLen() {
        return 76 + 4 + getFileNameLen() + getJsonLen();
    }

    public String getUid() {
        return uid;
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

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "HMDFileTransProtocolUploadReqBody{" +
                "md5='" + md5 + '\'' +
                ", id=" + id +
                ", uid=" + uid +
                ", fnameLen=" + getFileNameLen() + // 文件名长度
                ", fileName='" + fileName + '\'' +
                ", jsonLen=" + getJsonLen() +
                ", jsonString='" + jsonString + '\'' +
                '}';
    }
}
