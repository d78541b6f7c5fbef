/*
 * Holds one list entry that combines operation data (id, type, total, short names, time), file
 * data (path, size, md5, album, type) and list UI state (header flag, list or grid view type,
 * selection). It can be passed between Android components as a Parcelable or serialized. As a
 * SectionEntity it gives the adapter an item type that separates header rows from list and grid
 * rows. A static isSameItem identifies two entries by opId and stickId.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import android.os.Parcel;
import android.os.Parcelable;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;

import com.chad.library.adapter.base.entity.SectionEntity;

public class RecycleInfoBean implements QMUISection.Model<RecycleInfoBean>, Serializable,  Parcelable, SectionEntity {

    public static final int VIEW_ITEMTYPE_LIST = 1;
    public static final int VIEW_ITEMTYPE_GRID = 2;

    @Override
    public boolean isSameItem(RecycleInfoBean other) {
        return false;
    }

    @Override
    public boolean isSameContent(RecycleInfoBean other) {
        return false;
    }

    @Override
    public RecycleInfoBean cloneForDiff() {
        return null;
    }

    private long opId;
    private int opType;
    private String opShortName;
    private long dTime;
    /**
     * -1 means no stick id, and isFoldModel stays true while the value is negative.
     */
    private long stickId = -1;
    private String shortName;
    private String path;
    /**
     * Stays -1 until setSize is called, so it differs from a real size of zero.
     */
    private long size = -1;
    private int opTotal;
    private long albumId;
    private String albumName;
    private String md5;
    private String homePic;

    private int type;

    //表示是不是头部区域
    private boolean isHander = false;

    private int viewItemType = VIEW_ITEMTYPE_LIST;

    private boolean isSelect = false;

    public RecycleInfoBean() {
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getDTime() {
        return dTime;
    }

    public String getHomePic() {
        return homePic;
    }

    public String getMd5() {
        return md5;
    }

    public long getOpId() {
        return opId;
    }

    public String getOpShortName() {
        return opShortName;
    }

    public int getOpTotal() {
        return opTotal;
    }

    public int getOpType() {
        return opType;
    }

    public String getPath() {
        return path;
    }

    public String getShortName() {
        return shortName;
    }

    public long getSize() {
        return size;
    }

    public long getStickId() {
        return stickId;
    }

    public boolean isFoldModel() {
        return stickId < 0;
    }

    /**
     * Types 2 and 5 are the only type values that isFolder and isPhoto test.
     */
    public boolean isFolder() {
        return type == 2;
    }

    public boolean isGridViewType(){
        return viewItemType == VIEW_ITEMTYPE_GRID;
    }

    public boolean isHeader() {
        return isHander;
    }

    public boolean isPhoto() {
        return type==5;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setDTime(long dTime) {
        this.dTime = dTime;
    }

    public void setHander(boolean hander) {
        isHander = hander;
    }

    public void setHomePic(String homePic) {
        this.homePic = homePic;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }

    public void setOpShortName(String opShortName) {
        this.opShortName = opShortName;
    }

    public void setOpTotal(int opTotal) {
        this.opTotal = opTotal;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStickId(long stickId) {
        this.stickId = stickId;
    }

    @Override
    public int getItemType() {
        // Header rows return -99, so they never share an item type with the list value (1) or the
        // grid value (2).
        return isHander ? -99 : viewItemType;
    }

    public int getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(int viewItemType) {
        this.viewItemType = viewItemType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly: 17 values, with
     * the booleans written as single bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(opId);
        parcel.writeInt(opType);
        parcel.writeString(opShortName);
        parcel.writeLong(dTime);
        parcel.writeLong(stickId);
        parcel.writeString(shortName);
        parcel.writeString(path);
        parcel.writeLong(size);
        parcel.writeInt(opTotal);
        parcel.writeLong(albumId);
        parcel.writeString(albumName);
        parcel.writeString(md5);
        parcel.writeString(homePic);
        parcel.writeInt(type);
        parcel.writeByte((byte) (isHander ? 1 : 0));
        parcel.writeInt(viewItemType);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a new field must be added at the same
     * position in both methods or every later field is misread.
     */
    public RecycleInfoBean(Parcel in) {
        opId = in.readLong();
        opType = in.readInt();
        opShortName = in.readString();
        dTime = in.readLong();
        stickId = in.readLong();
        shortName = in.readString();
        path = in.readString();
        size = in.readLong();
        opTotal = in.readInt();
        albumId = in.readLong();
        albumName = in.readString();
        md5 = in.readString();
        homePic = in.readString();
        type = in.readInt();
        isHander = in.readByte() != 0;
        viewItemType = in.readInt();
        isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild beans and arrays from a Parcel.
     */
    public static final Creator<RecycleInfoBean> CREATOR = new Creator<RecycleInfoBean>() {
        @Override
        public RecycleInfoBean createFromParcel(Parcel parcel) {
            return new RecycleInfoBean(parcel);
        }

        @Override
        public RecycleInfoBean[] newArray(int size) {
            return new RecycleInfoBean[size];
        }
    };

    /**
     * Two beans match when both are non-null and share opId and stickId; for example, both having
     * opId 7 and stickId -1 gives true, and a null on either side gives false. Selection and view
     * state are ignored.
     */
    public static boolean isSameItem(RecycleInfoBean t1, RecycleInfoBean t2) {
        if (t1 == null || t2 == null) return false;

        if (t1.getOpId() == t2.getOpId() && t1.getStickId() == t2.getStickId())
            return true;

        return false;
    }
}
