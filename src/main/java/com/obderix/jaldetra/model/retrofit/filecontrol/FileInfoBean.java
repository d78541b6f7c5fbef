/*
 * Describes one entry in a file listing. It holds stored attributes such as path, owner, size,
 * fileType and mode, plus UI state such as the selection, header and dividing-line flags, list or
 * grid view type and section model. Predicates classify the entry by the fileType code and by the
 * owner string. It serves a QMUI section list through cloneForDiff, isSameItem and isSameContent,
 * and a section adapter through getItemType. It crosses component boundaries both as Serializable
 * and as Parcelable, where writeToParcel and the two parcel readers must list fields in one shared
 * order.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obderix.jaldetra.bean.EnjoyBean;
import com.obderix.jaldetra.bean.SavetoBean;
import com.obderix.jaldetra.bean.ShareBean;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.List;

import app.util.JsonUtils;

import app.account.AppSettings;

public class FileInfoBean implements QMUISection.Model<FileInfoBean>, Serializable, Parcelable, com.chad.library.adapter.base.entity.SectionEntity {

    /**
     * UI-state flags, none of which copyFileInfo copies; each is parcelled as one byte, 1 for true
     * and 0 for false.
     */
    private boolean isSelect = false;
    private boolean isDividingLine = false;
    private boolean isSharedDir = false;
    private boolean isUdisk = false;
    private boolean isPublic = false;
    /**
     * Header flag, set through setHander and read by isHeader and getItemType.
     */
    private boolean isHander = false;
    private boolean isGitFolder = false;
    private String specialName;


    /**
     * Returns exactly what FilePermissionManager.isHideMoreFunction reports for this item.
     */
    public boolean IsSelectModeHidePoint() {
        if(FilePermissionManager.isHideMoreFunction(this))
        {
            return true;
        }
        return false;

    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so only a non-empty itemFileShareId
     * marks a share item.
     */
    public boolean isShareItem() {return !TextUtils.isEmpty(itemFileShareId);}

    private EnjoyBean enjoy;

    public static final int VIEW_ITEMTYPE_LIST = 1;
    public static final int VIEW_ITEMTYPE_GRID = 2;

    /**
     * Defaults to list; getItemType hands this value to the adapter as the view type unless the
     * item is a header.
     */
    private int viewItemType = VIEW_ITEMTYPE_LIST;


    /**
     * Only the parcel methods read or write this field; getFid and setFid work on path, and
     * copyFileInfo leaves this field alone.
     */
    private String fid;
    private String gps;

    private String mp3;
    private String md5;
    private String path;
    private long size;

    /** 1=file, 2=dir, 4 also counts as a dir, 5=recycled photo */
    private int fileType;

    private int mediaType;
    private String videoDuration;
    private String shareUid;

    private String recycleOriginalPid;
    /**
     * Starts at -1 rather than 0 for any bean made with the no-arg constructor, and keeps that
     * value until something assigns it.
     */
    private long modifyTime = -1;
    private long importTime;

    private String owner;

    private String icon;

    private String name;
    private long id;
    private int mode;

    public int getMode() {
        return mode;
    }

    public boolean isGitFolder() {
        return isGitFolder;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Copies the stored attributes from src onto dst, and does nothing if either is null. setFid
     * already writes src's path into dst.path, and setPath then writes the same value again.
     * Several fields keep dst's own values: the UI flags, viewItemType, enjoy, share,
     * itemFileShareId, sectionModel, savetoBeans, recycleOriginalPid, relativePath, specialName
     * and the fid field. String references are shared, not duplicated.
     */
    public static void copyFileInfo(FileInfoBean src, FileInfoBean dst) {
        if (src == null || dst == null) {
            return;
        }
        dst.setFid(src.getFid());
        dst.setMd5(src.getMd5());
        dst.setPath(src.getPath());
        dst.setOwner(src.getOwner());
        dst.setSize(src.getSize());
        dst.setFileType(src.getFileType());
        dst.setMediaType(src.getMediaType());
        dst.setModifyTime(src.getModifyTime());
        dst.setImportTime(src.getImportTime());
        dst.setGps(src.getGps());
        dst.setMp3(src.getMp3());
        dst.setShareUid(src.getShareUid());
        dst.setVideoDuration(src.getVideoDuration());
        dst.setIcon(src.getIcon());
        dst.setName(src.getName());
        dst.setId(src.getId());
        dst.setMode(src.getMode());
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }


    public String getIcon() {
        return icon;
    }

    /** The fid accessors read and write the path field. */
    public String getFid() {
        return path;
    }
    public EnjoyBean getEnjoy() {
        return enjoy;
    }
    public String getGps() {
        return gps;
    }
    public String getMp3() {
        return mp3;
    }
    public String getMd5() {
        return md5;
    }
    public String getPath() {
        return path;
    }
    public String getOwner() {
        return owner;
    }
    public long getSize() {
        return size;
    }

    public int getFileType() {
        return fileType;
    }
    public long getModifyTime() {
        return modifyTime;
    }

    public long getImportTime() {
        return importTime;
    }

    public int getSectionModel() {
        return sectionModel;
    }
    /**
     * The isPublic flag makes an entry a directory whatever its fileType. Example: fileType 1 with
     * isPublic true gives isDir true and isFile true at once.
     */
    public boolean isDir() {
        return (fileType == 2) || isPublic || (fileType == 4);
    }

    public boolean isPhotoRecycleFile(){
        return (fileType == 5);
    }
    /**
     * TextUtils.equals is null-safe and treats two nulls as equal, so a null owner matches
     * whenever AppSettings.getUserId() also returns null.
     */
    public boolean isUserOwnerFile() {
        return TextUtils.equals(owner, AppSettings.getUserId());
    }
    /**
     * Compares ignoring case, so "all" and "All" both count; calling equalsIgnoreCase on the
     * literal makes a null owner simply give false.
     */
    public boolean isPublicFile() {
        return "ALL".equalsIgnoreCase(owner);
    }
    /**
     * Unlike isPublicFile, this check and isSavetoFolder need an exact, case-sensitive match.
     */
    public boolean isUsbFile() {
        return TextUtils.equals(owner, "USB");
    }
    public boolean isSavetoFolder() { return TextUtils.equals(owner, "SAVETO");}
    public boolean isFile() {
        return fileType == 1;//1=file
    }
    /**
     * An entry counts here when its owner is non-empty and is not the current user, "ALL" in any
     * case, or "USB", and the isPublic flag is off. Owners such as "SAVETO" or "PHOTO" are not
     * excluded, so an entry owned by "PHOTO" passes this test.
     */
    public boolean isShareGroupFile() {
        return !TextUtils.isEmpty(owner) && !(isUserOwnerFile() || isPublicFile() || isUsbFile() || isPublic());
    }
    public boolean isEnjoy() {
        return enjoy != null;
    }
    /**
     * Needs fileType exactly 2 and owner exactly "PHOTO"; fileType 4 and the isPublic flag, which
     * isDir accepts, do not count here.
     */
    public boolean isPhotoFileList_dir(){
        return fileType == 2 && TextUtils.equals("PHOTO", getOwner());
    }
    public boolean isPhotoFileList_file(){
        return fileType == 1 && TextUtils.equals("PHOTO", getOwner());
    }
    public String getRecycleOriginalPid() {
        return recycleOriginalPid;
    }
    public String getSpecialName() {
        return specialName;
    }
    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }
    public void setId(long id) {
        this.id = id;
    }

    public void setFid(String fid) {
        this.path = fid;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setOwner(String owner) {
        this.owner = owner;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
    public void setImportTime(long importTime) {
        this.importTime = importTime;
    }
    public void setGps(String gps) {
        this.gps = gps;
    }
    public void setMp3(String mp3) { this.mp3 = mp3; }

    public int getViewItemType() {
        return viewItemType;
    }
    public void setViewItemType(int viewItemtype){
        this.viewItemType = viewItemtype;
    }
    public String getVideoDuration() {
        return videoDuration;
    }
    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
    public boolean isSharedDir() {
        return isSharedDir;
    }
    public boolean isUdisk() {
        return isUdisk;
    }
    public boolean isHeader() {
        return isHander;
    }
    public void setHander(boolean isheader){
        this.isHander = isheader;
    }
    public String getShareUid() {
        return shareUid;
    }

    public void setShareUid(String shareUid) {
        this.shareUid = shareUid;
    }
    public void setRecycleOriginalPid(String recycleOriginalPid) { this.recycleOriginalPid = recycleOriginalPid; }
    public ShareBean getShare() {
        return share;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setEnjoy(EnjoyBean enjoy) {
        this.enjoy = enjoy;
    }

    public void setSharedDir(boolean sharedDir) {
        isSharedDir = sharedDir;
    }

    public void setUdisk(boolean udisk) {
        isUdisk = udisk;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
    public void setName(String name) {
        this.name = name;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;

    }

    /**
     * Leaves every field at its initializer: list view type, modifyTime -1, sectionModel 0 and
     * every boolean flag false.
     */
    public FileInfoBean() {
    }

    private ShareBean share;

    public String getItemFileShareId() {return itemFileShareId;}
    public void setItemFileShareId(String itemFileShareId) {this.itemFileShareId = itemFileShareId;}
    public void setPublic( boolean isPublic) { this.isPublic = isPublic;}
    private String itemFileShareId;

    public static final int SECTIONMODEL_OTHER_ENJOY = 1;
    /**
     * Defaults to 0; only 1 (SECTIONMODEL_OTHER_ENJOY) has a meaning in this class, through
     * isOtherEnjoy.
     */
    private int sectionModel;


    /** Header items report -99 so they get their own view type. */
    @Override
    public int getItemType() {
        if (isHander) {
            return -99;
        } else {
            return viewItemType;
        }
    }

    /**
     * Builds the diff snapshot by turning this bean into JSON text with JsonUtils and parsing that
     * text into a new FileInfoBean, so the result is a separate object.
     */
    @Override
    public FileInfoBean cloneForDiff() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), FileInfoBean.class);
    }

    /**
     * Two entries are the same item when their paths are equal, and a null path on this side never
     * matches. other must not be null, because other.path is read directly.
     */
    @Override
    public boolean isSameItem(FileInfoBean other) {
        return path != null && path.equals(other.path);
    }

    /**
     * Returns false for every pair, so the diff treats the content of each matched item as
     * changed.
     */
    @Override
    public boolean isSameContent(FileInfoBean other) {
        return false;
    }

    private List<SavetoBean> savetoBeans;
    public List<SavetoBean> getSavetoBeans() { return savetoBeans;}
    public void setSavetoBeans(List<SavetoBean> savetoBeans) { this.savetoBeans = savetoBeans;}

    /**
     * Refills an existing bean in the same field order as the Parcel constructor and
     * writeToParcel; a parcel written in any other order shifts every later field. The backup,
     * safe-box and baby flags are not in the parcel and keep their current values here.
     */
    public void readFromParcel(Parcel in) {
        specialName = in.readString();
        isSelect = in.readByte() != 0;
        isDividingLine = in.readByte() != 0;
        isSharedDir = in.readByte() != 0;
        isUdisk = in.readByte() != 0;
        isPublic = in.readByte() != 0;
        isHander = in.readByte() != 0;
        isGitFolder = in.readByte() != 0;
        viewItemType = in.readInt();
        fid = in.readString();
        gps = in.readString();
        mp3 = in.readString();
        md5 = in.readString();
        path = in.readString();
        size = in.readLong();
        fileType = in.readInt();
        mediaType = in.readInt();
        videoDuration = in.readString();
        shareUid = in.readString();
        recycleOriginalPid = in.readString();
        modifyTime = in.readLong();
        importTime = in.readLong();
        owner = in.readString();
        icon = in.readString();
        name = in.readString();
        id = in.readLong();
        mode = in.readInt();
        // A null enjoy or share survives the round trip, since writeParcelable and readParcelable
        // carry null through.
        enjoy = in.readParcelable(EnjoyBean.class.getClassLoader());
        share = in.readParcelable(ShareBean.class.getClassLoader());
        itemFileShareId = in.readString();
        sectionModel = in.readInt();
        // createTypedArrayList pairs with writeTypedList in writeToParcel, and a null savetoBeans
        // list comes back as null.
        savetoBeans = in.createTypedArrayList(SavetoBean.CREATOR);
        relativePath = in.readString();
    }

    /**
     * Performs the same reads as readFromParcel to build a fresh bean. The backup, safe-box and
     * baby flags are not in the parcel, so they are false on every bean made here.
     */
    public FileInfoBean(Parcel in) {
        specialName = in.readString();
        isSelect = in.readByte() != 0;
        isDividingLine = in.readByte() != 0;
        isSharedDir = in.readByte() != 0;
        isUdisk = in.readByte() != 0;
        isPublic = in.readByte() != 0;
        isHander = in.readByte() != 0;
        isGitFolder = in.readByte() != 0;
        viewItemType = in.readInt();
        fid = in.readString();
        gps = in.readString();
        mp3 = in.readString();
        md5 = in.readString();
        path = in.readString();
        size = in.readLong();
        fileType = in.readInt();
        mediaType = in.readInt();
        videoDuration = in.readString();
        shareUid = in.readString();
        recycleOriginalPid = in.readString();
        modifyTime = in.readLong();
        importTime = in.readLong();
        owner = in.readString();
        icon = in.readString();
        name = in.readString();
        id = in.readLong();
        mode = in.readInt();
        enjoy = in.readParcelable(EnjoyBean.class.getClassLoader());
        share = in.readParcelable(ShareBean.class.getClassLoader());
        itemFileShareId = in.readString();
        sectionModel = in.readInt();
        savetoBeans = in.createTypedArrayList(SavetoBean.CREATOR);
        relativePath = in.readString();
    }

    /**
     * Parcelable factory: createFromParcel goes through the Parcel constructor, and newArray
     * returns an array of nulls of the given length.
     */
    public static final Creator<FileInfoBean> CREATOR = new Creator<FileInfoBean>() {
        @Override
        public FileInfoBean createFromParcel(Parcel in) {
            return new FileInfoBean(in);
        }

        @Override
        public FileInfoBean[] newArray(int size) {
            return new FileInfoBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the parcel format. Each write must line up with the matching
     * read in readFromParcel and in the Parcel constructor, so a new field has to go into the same
     * position in all three.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(specialName);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isDividingLine ? 1 : 0));
        dest.writeByte((byte) (isSharedDir ? 1 : 0));
        dest.writeByte((byte) (isUdisk ? 1 : 0));
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeByte((byte) (isHander ? 1 : 0));
        dest.writeByte((byte) (isGitFolder ? 1 : 0));
        dest.writeInt(viewItemType);
        dest.writeString(fid);
        dest.writeString(gps);
        dest.writeString(mp3);
        dest.writeString(md5);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(fileType);
        dest.writeInt(mediaType);
        dest.writeString(videoDuration);
        dest.writeString(shareUid);
        dest.writeString(recycleOriginalPid);
        dest.writeLong(modifyTime);
        dest.writeLong(importTime);
        dest.writeString(owner);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeLong(id);
        dest.writeInt(mode);
        dest.writeParcelable(enjoy, flags);
        dest.writeParcelable(share, flags);
        dest.writeString(itemFileShareId);
        dest.writeInt(sectionModel);
        dest.writeTypedList(savetoBeans);
        dest.writeString(relativePath);
    }

    public void setSectionModel(int sectionModel) {
        this.sectionModel = sectionModel;
    }

    public boolean isOtherEnjoy() {
        return sectionModel == SECTIONMODEL_OTHER_ENJOY;
    }

    public boolean isGridViewType() {
        return viewItemType == VIEW_ITEMTYPE_GRID;
    }

    public boolean isDividingLine() {
        return isDividingLine;
    }

    public void setDividingLine(boolean dividingLine) {
        isDividingLine = dividingLine;
    }

    public void setGitFolder(boolean isGitFolder){
        this.isGitFolder = isGitFolder;
    }

    private String relativePath;

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    /** The file name is held in the name field. */
    public void setFileName(String fileName) {
        this.name = fileName;
    }

    /** The absolute path is held in the path field. */
    public void setAbsolutePath(String absolutePath) {
        this.path = absolutePath;
    }

    /** The big thumbnail is named by the icon field; FfmpegCommon builds its path from it. */
    public String getBigIcon() {
        return icon;
    }

    /**
     * None of these four flags is parcelled or copied by copyFileInfo. Only isBaby has a setter in
     * this class, so no code here ever sets the other three to anything but false.
     */
    private boolean isPhoneBackupDir = false;
    private boolean isPcBackupDir = false;
    private boolean isSafeBox = false;
    private boolean isBaby = false;

    public boolean isPhoneBackupDir() {
        return isPhoneBackupDir;
    }

    public boolean isPcBackupDir() {
        return isPcBackupDir;
    }

    public boolean isSafeBoxFile() {
        return isSafeBox;
    }

    public boolean isBaby() {
        return isBaby;
    }

    public void setBaby(boolean baby) {
        isBaby = baby;
    }
}
