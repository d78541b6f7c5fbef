/*
 * Holds one baby record for a user and can be passed between Android components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The id is nullable and is written behind a presence
 * byte, and the remaining fields are accessed directly or through plain getters and setters.
 */
package com.obderix.hidatabase.greendao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BabyInfoEntity implements  Parcelable{

    public Long id;

    public String userid;

    public long birthday;    // 出生时间戳

    public String babyName;

    /**
     * Both the no-argument constructor and the field default leave this false.
     */
    public boolean wasCurrent = false; //是否为当前宝宝

    public String defaultAvatar;

    public String userAvatar;

    /**
     * Reads must follow the exact order and types of writeToParcel, because a Parcel has no field
     * names and any mismatch shifts every later value.
     */
    public BabyInfoEntity(Parcel in) {
        // A leading flag byte tells whether id follows: 0 means null and no long was written.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        userid = in.readString();
        birthday = in.readLong();
        babyName = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        wasCurrent = in.readByte() != 0;
        defaultAvatar = in.readString();
        userAvatar = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances, one at a time or as
     * arrays, from a Parcel.
     */
    public static final Creator<BabyInfoEntity> CREATOR = new Creator<BabyInfoEntity>() {
        @Override
        public BabyInfoEntity createFromParcel(Parcel in) {
            return new BabyInfoEntity(in);
        }

        @Override
        public BabyInfoEntity[] newArray(int size) {
            return new BabyInfoEntity[size];
        }
    };

    public String getBabyName() {
        return babyName;
    }

    public long getBirthday() {
        return birthday;
    }


    public String getDefaultAvatar() {
        return defaultAvatar;
    }

    public Long getId() {
        return id;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Returns the same flag that setWasCurrent sets and that the Parcel carries as one byte.
     */
    public boolean getWasCurrent() {
        return wasCurrent;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setDefaultAvatar(String defaultAvatar) {
        this.defaultAvatar = defaultAvatar;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setWasCurrent(boolean wasCurrent) {
        this.wasCurrent = wasCurrent;
    }


    public BabyInfoEntity(Long id, String userid, long birthday,
            String babyName, boolean wasCurrent, String defaultAvatar, String userAvatar) {
        this.id = id;
        this.userid = userid;
        this.birthday = birthday;
        this.babyName = babyName;
        this.wasCurrent = wasCurrent;
        this.defaultAvatar = defaultAvatar;
        this.userAvatar = userAvatar;
    }

    public BabyInfoEntity() {
    }

    @Override
    public int describeContents() {
        // 0 means the written data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte keeps a null id distinct from any real id. For example, null writes
        // only 0, while id 5 writes 1 then 5.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userid);
        dest.writeLong(birthday);
        dest.writeString(babyName);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (wasCurrent ? 1 : 0));
        dest.writeString(defaultAvatar);
        dest.writeString(userAvatar);
    }
}
