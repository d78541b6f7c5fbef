/*
 * Describes one photo or video that can exist locally, in the cloud or both, together with its
 * album, sharing and transfer state, and serves as a row model for a QMUI sectioned list. Most
 * members are plain accessors. The logic sits in the media-type and source-type predicates, the
 * Parcel round trip and the three diff hooks. writeToParcel, readFromParcel and the Parcel
 * constructor share one field order, so a new field must go in at the same position in all three.
 * For diffing, rows are matched by itemId plus md5, content is never reported equal, and copies
 * are made through a JSON round trip.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;

import app.util.JsonUtils;

/**
 * Implements QMUISection.Model so the sectioned list can diff rows with isSameItem, isSameContent
 * and cloneForDiff below.
 */
public class ObdeRixPhotoBean implements Serializable, Parcelable, QMUISection.Model<ObdeRixPhotoBean> {

    /**
     * These are the values of sourceType, tested by isLocalPhoto, isJaldeTraPhoto and
     * isBothPhoto. 3 means the photo is both local and cloud, not local plus cloud as flags.
     */
    public static final int SOURCETYPE_LOCAL = 1;//本地图片
    public static final int SOURCETYPE_CLOUD = 2;//云端图片
    public static final int SOURCETYPE_BOTH = 3;//同时存在本地和云端

    private String did;

    private String localFilePath;// 文件路径
    private String fileName;
    private long fileSize;
    private String itemId;

    /**
     * md5 is part of the row identity used by isSameItem, together with itemId. Changing either
     * one makes the diff treat the row as a different item.
     */
    private String md5;
    private long modifyTime;
    /**
     * Holds one of the SOURCETYPE_ constants. Any other value, including the default 0 before it
     * is set, makes all three source predicates return false.
     */
    private int sourceType;//文件 属性
    private int transferStatusIntType;//若没传输数据 默认-1
    /**
     * This is a boxed Long so it can be null when there is no transfer; it is parceled with
     * writeValue so that null survives.
     */
    private Long transferId;
    private int fileType;
    private String index;

    private long takenTime;//photo taken timestamp
    private boolean isSelect;
    private boolean isAlbumPhoto;
    private boolean isOtherEnjoy;//判断是否为别人分享相册下照片

    private long shootingTimestamp;

    // 后台视频返回参数 videoDuration
    @SerializedName(value = "videoDuration")
    private long duration = -1;
    /**
     * type and fileType encode the media kind with the same values, 1 for video and 2 for image.
     * isImageFile and isVideoFile accept a match in either field.
     */
    private int type; // 1=视频   2=图片
    private String videoPlayUrl;

    private int albumType;
    private String uid;
    private long albumId;
    private String albumName;

    private String albumShareId;
    private boolean isShareAlbum;//是否是共享相册
    private boolean isEnjoyWirtable;//是否是可读可写相册

    private long createTime;
    private long updateTime;

    private boolean top;


    public static final String ITEM_HIFI = "hifi_";
    public static final String ITEM_LOCAL = "local_";


    public ObdeRixPhotoBean() {
    }


    public String getAlbumShareId() {
        return albumShareId;
    }

    public void setAlbumShareId(String albumShareId) {
        this.albumShareId = albumShareId;
    }

    public boolean isShareAlbum() {
        return isShareAlbum;
    }

    public void setShareAlbum(boolean shareAlbum) {
        isShareAlbum = shareAlbum;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }


    public boolean isOtherEnjoy() {
        return isOtherEnjoy;
    }

    public void setOtherEnjoy(boolean otherEnjoy) {
        isOtherEnjoy = otherEnjoy;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isEnjoyWirtable() {
        return isEnjoyWirtable;
    }

    public void setEnjoyWirtable(boolean wirtable) {
        isEnjoyWirtable = wirtable;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public boolean isAlbumPhoto() {
        return isAlbumPhoto;
    }

    public void setAlbumPhoto(boolean albumPhoto) {
        isAlbumPhoto = albumPhoto;
    }

    public long getShootingTimestamp() {
        return shootingTimestamp;
    }

    public void setShootingTimestamp(long shootingTimestamp) {
        this.shootingTimestamp = shootingTimestamp;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public void setTakenTime(long takenTime) {
        this.takenTime = takenTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getTransferId() {
        return transferId;
    }

    public void setTransferId(Long transferId) {
        this.transferId = transferId;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getTransferStatusIntType() {
        return transferStatusIntType;
    }

    public void setTransferStatusIntType(int transferStatusIntType) {
        this.transferStatusIntType = transferStatusIntType;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }


    /**
     * Returns true if either field says image. The two fields are checked independently, so a bean
     * with fileType 2 and type 1 answers true to both isImageFile and isVideoFile. A bean with
     * both fields at 0 answers false to both.
     */
    public boolean isImageFile() {
        return fileType == 2 || type == 2;
    }

    public boolean isVideoFile() {
        return fileType == 1 || type == 1;
    }

    /**
     * Returns -1 for a bean built by the no-arg constructor when nothing has set the duration. The
     * SerializedName annotation maps this field to the JSON key videoDuration for Gson.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * This is an exact comparison, so a photo with SOURCETYPE_BOTH is not local here. A caller
     * that wants every photo with a local copy must also test isBothPhoto.
     */
    public boolean isLocalPhoto() {
        return sourceType == SOURCETYPE_LOCAL;
    }

    public boolean isJaldeTraPhoto() {
        return sourceType == SOURCETYPE_CLOUD;
    }

    public boolean isBothPhoto() {
        return sourceType == SOURCETYPE_BOTH;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 30 values one after another with no field tags, so readFromParcel and the Parcel
        // constructor must read the same types in exactly this sequence. A single mismatch shifts
        // every later field. Booleans go out as one byte, 1 or 0.
        dest.writeInt(this.fileType);
        dest.writeString(this.md5);
        dest.writeString(this.localFilePath);
        dest.writeString(this.fileName);
        dest.writeLong(this.takenTime);
        dest.writeInt(this.sourceType);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeLong(this.duration);
        dest.writeString(this.itemId);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.transferStatusIntType);
        // writeValue records the value's type along with it, so a null transferId round-trips as
        // null; writeLong could not carry null.
        dest.writeValue(this.transferId);
        dest.writeInt(this.type);
        dest.writeLong(this.shootingTimestamp);

        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.videoPlayUrl);
        dest.writeByte(this.isAlbumPhoto ? (byte) 1 : (byte) 0);
        dest.writeInt(this.albumType);
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeByte(this.isOtherEnjoy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEnjoyWirtable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareAlbum ? (byte) 1 : (byte) 0);
        dest.writeString(this.albumShareId);
        dest.writeString(this.did);
        dest.writeString(this.uid);
        dest.writeString(this.index);
        dest.writeByte(this.top ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        this.fileType = source.readInt();
        this.md5 = source.readString();
        this.localFilePath = source.readString();
        this.fileName = source.readString();
        this.takenTime = source.readLong();
        this.sourceType = source.readInt();
        // Reads the byte written for isSelect, and any nonzero value counts as true.
        this.isSelect = source.readByte() != 0;
        this.duration = source.readLong();
        this.itemId = source.readString();
        this.fileSize = source.readLong();
        this.modifyTime = source.readLong();
        this.transferStatusIntType = source.readInt();
        // readValue with Long's class loader returns the boxed Long, or null if null was written,
        // matching the writeValue in writeToParcel.
        this.transferId = (Long) source.readValue(Long.class.getClassLoader());
        this.type = source.readInt();
        this.shootingTimestamp = source.readLong();
        this.createTime = source.readLong();
        this.updateTime = source.readLong();
        this.videoPlayUrl = source.readString();
        this.isAlbumPhoto = source.readByte() != 0;
        this.albumType = source.readInt();
        this.albumId = source.readLong();
        this.albumName = source.readString();
        this.isOtherEnjoy = source.readByte() != 0;
        this.isEnjoyWirtable = source.readByte() != 0;
        this.isShareAlbum = source.readByte() != 0;
        this.albumShareId = source.readString();
        this.did = source.readString();
        this.uid = source.readString();
        this.index = source.readString();
        this.top = source.readByte() != 0;
    }

    /**
     * Repeats readFromParcel step by step. CREATOR uses this constructor, so any change to the
     * read order must be made here as well as in readFromParcel.
     */
    public ObdeRixPhotoBean(Parcel in) {
        this.fileType = in.readInt();
        this.md5 = in.readString();
        this.localFilePath = in.readString();
        this.fileName = in.readString();
        this.takenTime = in.readLong();
        this.sourceType = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.duration = in.readLong();
        this.itemId = in.readString();
        this.fileSize = in.readLong();
        this.modifyTime = in.readLong();
        this.transferStatusIntType = in.readInt();
        this.transferId = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readInt();
        this.shootingTimestamp = in.readLong();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.videoPlayUrl = in.readString();
        this.isAlbumPhoto = in.readByte() != 0;

        this.albumType = in.readInt();
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.isOtherEnjoy = in.readByte() != 0;
        this.isEnjoyWirtable = in.readByte() != 0;


        this.isShareAlbum = in.readByte() != 0;

        this.albumShareId = in.readString();

        this.did = in.readString();
        this.uid = in.readString();
        this.index = in.readString();

        this.top = in.readByte() != 0;

    }

    /**
     * Android builds instances and arrays from a Parcel through this field. It delegates to the
     * Parcel constructor, not to readFromParcel.
     */
    public static final Creator<ObdeRixPhotoBean> CREATOR = new Creator<ObdeRixPhotoBean>() {
        @Override
        public ObdeRixPhotoBean createFromParcel(Parcel source) {
            return new ObdeRixPhotoBean(source);
        }

        @Override
        public ObdeRixPhotoBean[] newArray(int size) {
            return new ObdeRixPhotoBean[size];
        }
    };

    /*************************DiffUtil 判定标准**************************/
    @Override
    public boolean isSameContent(ObdeRixPhotoBean newItem) {
        // Always returns false, so every pair that isSameItem matches is still treated as changed
        // content and its row is rebound on every diff.
        return false;
    }

    @Override
    public boolean isSameItem(ObdeRixPhotoBean newItem) {
        // Two rows are the same item only when both itemId and md5 match. TextUtils.equals treats
        // two nulls as equal, so two beans lacking both values match each other. newItem must not
        // be null.
        return TextUtils.equals(this.itemId, newItem.getItemId()) && TextUtils.equals(this.md5, newItem.getMd5());
    }

    /************************克隆为全新对象*******************************/

    @Override
    public ObdeRixPhotoBean cloneForDiff() {
        // Makes the copy by turning this bean into JSON with JsonUtils and parsing that back into
        // a new instance. The copy therefore holds only what that JSON mapping carries, including
        // duration under the key videoDuration.
        return JsonUtils.fromJson(JsonUtils.toJson(this), ObdeRixPhotoBean.class);
    }

}
