package com.obderix.jaldetra.bean;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;

/**
 * One local media file (image, video or other file) in a selectable section list, filled from
 * MediaStore columns and from files on disk.
 */
public class SelectImageSectionItem implements QMUISection.Model<SelectImageSectionItem>, Serializable {

    private long _id;
    private String filePath;
    private String displayName;
    private String title;
    private long size;
    private long date_modified;
    private long date_added;
    private long dateTaken;
    private int widht;
    private int height;
    private String mimeType;
    private long duration;
    private String videoTime;
    private int mediaType;
    private int orientation;
    private String bucketDisplayName;
    private long bucketId;
    private String md5;
    private int fileIcon;
    private boolean isSelect;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(long date_modified) {
        this.date_modified = date_modified;
    }

    public long getDate_added() {
        return date_added;
    }

    public void setDate_added(long date_added) {
        this.date_added = date_added;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getWidht() {
        return widht;
    }

    public void setWidht(int widht) {
        this.widht = widht;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFileIcon(int fileIcon) {
        this.fileIcon = fileIcon;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public SelectImageSectionItem cloneForDiff() {
        SelectImageSectionItem item = new SelectImageSectionItem();
        item._id = _id;
        item.filePath = filePath;
        item.displayName = displayName;
        item.title = title;
        item.size = size;
        item.date_modified = date_modified;
        item.date_added = date_added;
        item.dateTaken = dateTaken;
        item.widht = widht;
        item.height = height;
        item.mimeType = mimeType;
        item.duration = duration;
        item.videoTime = videoTime;
        item.mediaType = mediaType;
        item.orientation = orientation;
        item.bucketDisplayName = bucketDisplayName;
        item.bucketId = bucketId;
        item.md5 = md5;
        item.fileIcon = fileIcon;
        item.isSelect = isSelect;
        return item;
    }

    @Override
    public boolean isSameItem(SelectImageSectionItem other) {
        return other != null && _id == other._id
                && (filePath == null ? other.filePath == null : filePath.equals(other.filePath));
    }

    @Override
    public boolean isSameContent(SelectImageSectionItem other) {
        return isSameItem(other) && isSelect == other.isSelect && size == other.size
                && date_modified == other.date_modified;
    }
}
