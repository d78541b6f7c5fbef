package com.obderix.hidatabase.greendao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel write and read orders must match field for field. Adding a field means updating
 * writeToParcel and the Parcel constructor in the same position.
 */
public class BabyInfoEntity implements  Parcelable{

    public Long babyId;

    public String babyName;

    /**
     * Stored as a long timestamp.
     */
    public long birthTime;    // 出生时间戳

    public String avatarPath;

    public boolean isDefault = false; //是否为默认宝宝

    public String relation;        //与宝宝的关系

    public String note;

    public BabyInfoEntity(Parcel in) {
        // A leading flag byte tells whether babyId follows: 0 means null and no long was written.
        if (in.readByte() == 0) {
            babyId = null;
        } else {
            babyId = in.readLong();
        }
        babyName = in.readString();
        birthTime = in.readLong();
        avatarPath = in.readString();
        // Read as a byte because writeToParcel stores the flag as 1 or 0.
        isDefault = in.readByte() != 0;
        relation = in.readString();
        note = in.readString();
    }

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

    public String getAvatarPath() {
        return avatarPath;
    }

    public long getBirthTime() {
        return birthTime;
    }


    public String getRelation() {
        return relation;
    }

    public Long getBabyId() {
        return babyId;
    }

    public String getNote() {
        return note;
    }

    public String getBabyName() {
        return babyName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setBabyId(Long babyId) {
        this.babyId = babyId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }


    public BabyInfoEntity(Long babyId, String babyName, long birthTime,
            String avatarPath, boolean isDefault, String relation, String note) {
        this.babyId = babyId;
        this.babyName = babyName;
        this.birthTime = birthTime;
        this.avatarPath = avatarPath;
        this.isDefault = isDefault;
        this.relation = relation;
        this.note = note;
    }

    public BabyInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte keeps a null babyId distinct from any real id. For example, null writes
        // only 0, while id 5 writes 1 then 5.
        if (babyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(babyId);
        }
        dest.writeString(babyName);
        dest.writeLong(birthTime);
        dest.writeString(avatarPath);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(relation);
        dest.writeString(note);
    }
}
