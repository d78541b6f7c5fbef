/*
 * Carries a share id and an optional expiry, and can travel by Java serialization or as a
 * Parcelable. writeToParcel writes the id and then the expiry, and both the Parcel constructor and
 * readFromParcel read them back in that same order, so changing the order on one side alone would
 * mix up the fields.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShareBean implements Serializable, Parcelable {
    private String shareId;
    private Long shareExpire;

    public Long getShareExpire() {
        return shareExpire;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareExpire(Long shareExpire) {
        this.shareExpire = shareExpire;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps shareExpire boxed, so a bean whose expiry was never set is written
        // as null.
        dest.writeString(shareId);
        dest.writeValue(shareExpire);
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild instances; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public ShareBean() {
    }

    public ShareBean(Parcel in) {
        this.shareId = in.readString();
        // A null expiry that was written comes back as null.
        this.shareExpire = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Refills an existing bean in the same order as the Parcel constructor, so one instance can be
     * reused for a reply.
     */
    public void readFromParcel(Parcel reply) {
        shareId = reply.readString();
        shareExpire = (Long) reply.readValue(Long.class.getClassLoader());
    }
}
