/*
 * Describes one local file, folder or album entry for listing and selection, with display helpers
 * for size, date and icon. Java serialization stores every field except uri by default. The custom
 * writeObject and readObject carry uri as its string form, because Uri is not Serializable. The
 * image and video checks look at the MIME type first and fall back to the category FileUtils
 * derives from the name.
 */
package com.obderix.jaldetra.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.obderix.jaldetra.R;

import app.util.FileUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * 本地文件item
 */

public class LocalFileItem implements Serializable{

    /**
     * name, path and md5 start as empty strings rather than null, so isImageFile, isVideoFile and
     * getIconResId pass a non-null name unless setName(null) was called.
     */
    private String name = "";//文件名称
    private String path = "";//文件路径
    private long size = 0;//文件大小
    private long modifiedTime = 0;//文件修改时间
    private String md5 = "";//文件md5值
    private String mimeType;//文件mime type

    private boolean isSelected = false;//是否选中

    private String bucketName;//本地相册item时，代表相册名称
    private boolean isBucketUpload;//本地相册item时，代表是否整个相册上传
    private String bucketId;//属于哪个相册
    private long takenTime;//拍摄日期
    private String bucketPath;
    private boolean isNeedSaveFileToPrivide;
    private boolean isDownloadDocFolder;//文档

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    private long dateAdded;//添加日期
    private boolean isDir;
    /**
     * Marked transient so default serialization skips it; writeObject and readObject restore it
     * through its string form.
     */
    private transient Uri uri;

    /**
     * defaultWriteObject comes first so readObject can mirror the same order: the default fields,
     * then one String or null for the uri.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    /**
     * Reads the uri string written after the default fields. Null means no uri was set; otherwise
     * Uri.parse rebuilds it from the same string form.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uriStr = (String) in.readObject();
        uri = uriStr == null ? null : Uri.parse(uriStr);
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getBucketPath() {
        return bucketPath;
    }

    /**
     * Formats the raw size value with FileUtils for display.
     */
    public String getFileSizeStr(){
        return FileUtils.formatFileSize(size);
    }

    /**
     * Folders get the fixed folder drawable whatever their name; other items get the icon
     * FileUtils picks from the name.
     */
    public int getIconResId() {
        if (isDir)
            return R.drawable.icon_file_folder;

        return FileUtils.getListIconResId(getName(), true);
    }

    public String getMd5() {
        return md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getModifiedTimeStr(){
        return FileUtils.formatDate(modifiedTime);
    }

    public String getName(){
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isBucketUpload() {
        return isBucketUpload;
    }

    public boolean isDir() {
        return isDir;
    }

    public boolean isDownloadDocFolder() {
        return isDownloadDocFolder;
    }

    /**
     * A MIME type starting with image/ decides at once. With no MIME type or a different one, the
     * name's FileUtils category must equal PIC, so mimeType application/octet-stream still counts
     * as an image when the category is PIC.
     */
    public boolean isImageFile() {
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/"))
            return true;

        if (TextUtils.equals(FileUtils.getFileCategory(name), "PIC"))
            return true;

        return false;
    }

    public boolean isNeedSaveFileToPrivide() {
        return isNeedSaveFileToPrivide;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Same two-step test as isImageFile, using video/ and the VIDEO category.
     */
    public boolean isVideoFile() {
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/"))
            return true;

        if (TextUtils.equals(FileUtils.getFileCategory(name), "VIDEO"))
            return true;

        return false;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public void setBucketUpload(boolean bucketUpload) {
        isBucketUpload = bucketUpload;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public void setDownloadDocFolder(boolean downloadDocFolder) {
        isDownloadDocFolder = downloadDocFolder;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedSaveFileToPrivide(boolean needSaveFileToPrivide) {
        isNeedSaveFileToPrivide = needSaveFileToPrivide;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTakenTime(long takenTime) {
        this.takenTime = takenTime;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
