/*
 * Describes one video to play by its source type, play URL, MD5 value and absolute path. It can be
 * sent through a Parcel or through Java serialization, and the three predicates test sourceType
 * against the source constants. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HiVideoPlayBean implements Parcelable, Serializable {

    //source类型：1：本地视频，2：相册视频，3：文件列表视频
    public static final int VIDEOPLAY_SOURCETYPE_LOCAL = 1;
    public static final int VIDEOPLAY_SOURCETYPE_PHOTO = 2;
    public static final int VIDEOPLAY_SOURCETYPE_FILE = 3;

    private int sourceType;
    private String playUrl;
    private String md5;
    private String absolutePath;
    public String getAbsolutePath(){return absolutePath;}
    public String getMd5(){return md5;}
    public String getPlayUrl(){return playUrl;}
    public int getSourceType(){return sourceType;}
    /**
     * Each predicate compares sourceType with one constant, so a value of 0 or any other unlisted
     * number makes all three false.
     */
    public boolean isFileListVideo(){return sourceType == VIDEOPLAY_SOURCETYPE_FILE;}
    public boolean isLocalVideo(){return sourceType == VIDEOPLAY_SOURCETYPE_LOCAL;}
    public boolean isPhotoVideo() {return sourceType == VIDEOPLAY_SOURCETYPE_PHOTO;}
    public void setAbsolutePath(String absolutePath){this.absolutePath = absolutePath;}
    public void setMd5(String md5){this.md5 = md5;}
    public void setPlayUrl(String playUrl){this.playUrl = playUrl;}
    public void setSourceType(int sourceType){this.sourceType = sourceType;}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sourceType);
        dest.writeString(this.playUrl);
        dest.writeString(this.md5);
        dest.writeString(this.absolutePath);
    }

    public HiVideoPlayBean() {
    }

    /**
     * Reads the four values in the order writeToParcel wrote them.
     */
    public HiVideoPlayBean(Parcel in) {
        this.sourceType = in.readInt();
        this.playUrl = in.readString();
        this.md5 = in.readString();
        this.absolutePath = in.readString();
    }

    public static final Parcelable.Creator<HiVideoPlayBean> CREATOR = new Parcelable.Creator<HiVideoPlayBean>() {
        @Override
        public HiVideoPlayBean createFromParcel(Parcel source) {
            return new HiVideoPlayBean(source);
        }

        @Override
        public HiVideoPlayBean[] newArray(int size) {
            return new HiVideoPlayBean[size];
        }
    };
}
