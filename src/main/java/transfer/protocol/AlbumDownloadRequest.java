/*
 * Mutable holder for md5, uid, id, size and file name, with public fields and matching accessors;
 * its only computation is a header length derived from the file name.
 */
package transfer.protocol;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class AlbumDownloadRequest {
    public String md5;
    public String uid;
    public long id;
    public long size;
    public String fileName;

    public long getSize() {
        return size;
    }

    /**
     * Counts UTF-8 bytes, not chars, so "é" counts 2; a null or empty name gives 0.
     */
    public int getFileNameLen() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName.getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public long getId() {
        return id;
    }

    /**
     * A fixed 76 plus the name bytes, e.g. "a.jpg" gives 76 + 5 = 81.
     */
    public int getHeaderLen() {
        return 76 + getFileNameLen();
    }

    public String getUid() {
        return uid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
