/*
 * Describes a video to play: its URL, name, md5, owner uid and did, and whether it is a photo
 * video or a local file. It can travel by Java serialization or as a Parcelable. writeToParcel,
 * the Parcel constructor and readFromParcel must all use the same order: three strings, two flag
 * bytes, then ownerDid and ownerUid.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoPlayBean implements Serializable,Parcelable {
    private String playUrl;
    private String videoName;
    private String md5;
    private String ownerUid;
    private String ownerDid;
    private boolean isPhotoVideo;
    private boolean isLocalVideo;

    public boolean isPhotoVideo() {
        return isPhotoVideo;
    }

    public void setPhotoVideo(boolean photoVideo) {
        isPhotoVideo = photoVideo;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public String getMd5() {
        return md5;
    }

    public String getOwnerDid() {
        return ownerDid;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOwnerDid(String ownerDid) {
        this.ownerDid = ownerDid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playUrl);
        dest.writeString(videoName);
        dest.writeString(md5);
        // Each flag is stored as one byte, 1 for true and 0 for false; for example, isPhotoVideo
        // true and isLocalVideo false give the bytes 1 then 0.
        dest.writeByte((byte)(isPhotoVideo?1:0));
        dest.writeByte((byte)(isLocalVideo?1:0));
        // ownerDid is written before ownerUid, the reverse of the field declaration order, and
        // both readers follow this order.
        dest.writeString(ownerDid);
        dest.writeString(ownerUid);
    }
    /**
     * The Parcelable mechanism looks up this static field to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<VideoPlayBean> CREATOR = new Creator<VideoPlayBean>() {
        @Override
        public VideoPlayBean createFromParcel(Parcel source) {
            return new VideoPlayBean(source);
        }

        @Override
        public VideoPlayBean[] newArray(int size) {
            return new VideoPlayBean[size];
        }
    };
    public VideoPlayBean() { }
    public VideoPlayBean(Parcel in) {
        this.playUrl = in.readString();
        this.videoName = in.readString();
        this.md5=in.readString();
        // Any nonzero byte reads back as true, so only 0 gives false.
        this.isPhotoVideo=in.readByte()!=0;
        this.isLocalVideo=in.readByte()!=0;
        this.ownerDid=in.readString();
        this.ownerUid=in.readString();
    }

    /**
     * Refills an existing instance in exactly the order writeToParcel used; a parcel written in
     * any other order would shift every field.
     */
    public void readFromParcel(Parcel reply){
        this.playUrl = reply.readString();
        this.videoName = reply.readString();
        this.md5=reply.readString();
        this.isPhotoVideo=reply.readByte()!=0;
        this.isLocalVideo=reply.readByte()!=0;
        this.ownerDid=reply.readString();
        this.ownerUid=reply.readString();
    }
}
