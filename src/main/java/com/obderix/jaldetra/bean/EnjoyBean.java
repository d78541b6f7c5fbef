/*
 * Holds an album's sharing permissions and decides from them whether a given user may write to it.
 * A list of per-user entries takes priority over a single basic permission, and 2 is the only
 * value either static check treats as writable. The two static checks read the bean only through
 * its getters. The outer bean and its nested per-user entry are both Android Parcelables. Each
 * writes its fields in a fixed order, and its Parcel constructor and readFromParcel must read them
 * back in that same order.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class EnjoyBean implements Serializable, Parcelable {

    /**
     * Returns the exact opposite of isWirtable for every input. A null bean or an empty uid counts
     * as read-only. When the detail list is non-empty, the first entry whose uid matches decides.
     * A uid missing from a non-empty list falls through to read-only, and basicPermission is never
     * consulted. Example: with list [{uid "a", permission 1}], uid "a" gives true and uid "b" also
     * gives true. With an empty list and basicPermission 2, the result is false.
     */
    public static boolean isReadOnly(EnjoyBean enjoyBean, String uid) {
        if (enjoyBean != null && !TextUtils.isEmpty(uid)) {
            List<EnjoyBean.DetailPermissionBean> detailPermissionBeans = enjoyBean.getDetailPermission();
            if (detailPermissionBeans != null && detailPermissionBeans.size() > 0) {
                for (EnjoyBean.DetailPermissionBean detailPermissionBean : detailPermissionBeans) {
                    if (TextUtils.equals(detailPermissionBean.getUid(), uid)) {
                        return detailPermissionBean.getPermission() != 2;
                    }
                }
            } else {
                if (enjoyBean.getBasicPermission() == 2) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Follows the same walk as isReadOnly with the answers inverted. Only a matching detail entry
     * with permission 2, or basicPermission 2 when there is no detail list, yields true.
     */
    public static boolean isWirtable(EnjoyBean enjoyBean, String uid) {
        if (enjoyBean != null && !TextUtils.isEmpty(uid)) {
            List<EnjoyBean.DetailPermissionBean> detailPermissionBeans = enjoyBean.getDetailPermission();
            if (detailPermissionBeans != null && detailPermissionBeans.size() > 0) {
                for (EnjoyBean.DetailPermissionBean detailPermissionBean : detailPermissionBeans) {
                    if (TextUtils.equals(detailPermissionBean.getUid(), uid)) {
                        return detailPermissionBean.getPermission() == 2;
                    }
                }
            } else {
                if (enjoyBean.getBasicPermission() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * basicPermission	基本权限 	2：可写
     */
    private int basicPermission;
    /**
     * detailPermission	详细权限	若有详细权限，则优先判定详细权限，若无详细权限，则判定基本权限
     */
    private List<DetailPermissionBean> detailPermission;

    public EnjoyBean() {
    }

    public int getBasicPermission() {
        return basicPermission;
    }

    public List<DetailPermissionBean> getDetailPermission() {
        return detailPermission;
    }

    public void setBasicPermission(int basicPermission) {
        this.basicPermission = basicPermission;
    }

    public void setDetailPermission(List<DetailPermissionBean> detailPermission) {
        this.detailPermission = detailPermission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: basicPermission first, then the list. The Parcel
        // constructor and readFromParcel read in this order, so all three must change together.
        dest.writeInt(this.basicPermission);
        dest.writeTypedList(this.detailPermission);
    }

    public void readFromParcel(Parcel source) {
        this.basicPermission = source.readInt();
        // createTypedArrayList returns null when a null list was written, so detailPermission may
        // be null after unparceling; the static checks already handle a null list.
        this.detailPermission = source.createTypedArrayList(DetailPermissionBean.CREATOR);
    }

    public EnjoyBean(Parcel in) {
        this.basicPermission = in.readInt();
        this.detailPermission = in.createTypedArrayList(DetailPermissionBean.CREATOR);
    }

    public static final Creator<EnjoyBean> CREATOR = new Creator<EnjoyBean>() {
        @Override
        public EnjoyBean createFromParcel(Parcel source) {
            return new EnjoyBean(source);
        }

        @Override
        public EnjoyBean[] newArray(int size) {
            return new EnjoyBean[size];
        }
    };

    public static class DetailPermissionBean implements Serializable, Parcelable {
        private int permission;//2：可写
        private String uid;

        public DetailPermissionBean() {
        }

        public int getPermission() {
            return permission;
        }

        public String getUid() {
            return uid;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // uid is written before permission, the reverse of the field declarations, and both
            // readers follow this order.
            dest.writeString(this.uid);
            dest.writeInt(this.permission);
        }

        public void readFromParcel(Parcel source) {
            this.uid = source.readString();
            this.permission = source.readInt();
        }

        public DetailPermissionBean(Parcel in) {
            this.uid = in.readString();
            this.permission = in.readInt();
        }

        public static final Creator<DetailPermissionBean> CREATOR = new Creator<DetailPermissionBean>() {
            @Override
            public DetailPermissionBean createFromParcel(Parcel source) {
                return new DetailPermissionBean(source);
            }

            @Override
            public DetailPermissionBean[] newArray(int size) {
                return new DetailPermissionBean[size];
            }
        };
    }
}
