/*
 * Holds one save-to record (asyncId, shareId, toAlbumId, status and a nested Param carrying a
 * nickname) and moves it through Parcels and Java serialization. HiPhotoAlbumListBean reads lists
 * of it with SavetoBean.CREATOR. writeToParcel, readFromParcel and the Parcel constructor share
 * one field order, and Param follows the same pattern for its single field.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SavetoBean implements Parcelable, Serializable {
    /**
     * Refills an existing instance in the order writeToParcel uses, and must stay in step with the
     * Parcel constructor below.
     */
    public void readFromParcel(Parcel source) {
        this.asyncId = source.readString();
        this.shareId = source.readString();
        this.toAlbumId = source.readLong();
        this.status = source.readInt();
        this.param = source.readParcelable(Param.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.asyncId);
            dest.writeString(this.shareId);
            dest.writeLong(this.toAlbumId);
            dest.writeInt(this.status);
            // A null param is written as a null Parcelable and read back as null.
            dest.writeParcelable(this.param, flags);
        }

        public SavetoBean() {
        }

        public SavetoBean(Parcel in) {
            this.asyncId = in.readString();
            this.shareId = in.readString();
            this.toAlbumId = in.readLong();
            this.status = in.readInt();
            this.param = in.readParcelable(Param.class.getClassLoader());
        }

        public static final Creator<SavetoBean> CREATOR = new Creator<SavetoBean>() {
            @Override
            public SavetoBean createFromParcel(Parcel source) {
                return new SavetoBean(source);
            }

            @Override
            public SavetoBean[] newArray(int size) {
                return new SavetoBean[size];
            }
        };

    private String asyncId;
    private String shareId;
    private long toAlbumId;
    private int status;
    private Param param;

    public String getAsyncId() {
        return asyncId;
    }

    public Param getParam() {
        return param;
    }

    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public long getToAlbumId() {
        return toAlbumId;
    }

    public void setAsyncId(String asyncId) {
        this.asyncId = asyncId;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    /**
     * Nested holder for the single nickName string. It has its own CREATOR because the outer
     * readers call readParcelable with this class's loader, which needs that CREATOR to rebuild
     * the object.
     */
    public static class Param implements Parcelable, Serializable {

        private String nickName;


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.nickName);
            }

            public Param() {
            }

            public Param(Parcel in) {
                this.nickName = in.readString();
            }

            public static final Creator<Param> CREATOR = new Creator<Param>() {
                @Override
                public Param createFromParcel(Parcel source) {
                    return new Param(source);
                }

                @Override
                public Param[] newArray(int size) {
                    return new Param[size];
                }
            };

        /**
         * Refills this Param from the one string that writeToParcel writes.
         */
        public void readFromParcel(Parcel source) {
            this.nickName = source.readString();
        }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }

}
