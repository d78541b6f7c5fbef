/*
 * Carries one album's data through Android Parcels, Java serialization and JSON, and serves as a
 * row model for a QMUI sectioned list. Most fields are plain getters and setters; only param holds
 * JSON text, which getBabyBrithday reads and getBabyBirthdayParam rewrites into a new string.
 * writeToParcel, readFromParcel and the Parcel constructor must keep the same field order, because
 * a Parcel is read back by position. For list diffing, albumId decides identity, cloneForDiff
 * makes the snapshot through a JSON round trip, and content is never reported equal.
 */
package com.obderix.jaldetra.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.storage.Logger;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;
import java.util.List;

import app.util.JsonUtils;

import org.json.JSONObject;

public class HiPhotoAlbumListBean implements Parcelable, QMUISection.Model<HiPhotoAlbumListBean>, Serializable {

    /**
     * 相册类型[1：普通相册,2:儿童相册,5:组号相册,9:新照相册]
     */
    public static final int ALBUM_TYEP_NORMAL = 1;
    public static final int ALBUM_TYEP_BABY = 2;
    public static final int ALBUM_TYEP_GROUP = 5;
    public static final int ALBUM_TYEP_NEWS = 9;//新照相册

    public static final int ALBUMLIST_NEWSPHOTO_ID = -1;

    private long aiId;
    private long albumId;
    private String owner;
    private String name;
    private int type;
    private String note;
    /**
     * JSON object text, where null or empty means no extras. getBabyBirthdayParam never writes
     * back here, so a caller must pass its result to setParam to keep it.
     */
    private String param;
    private long createTime;
    private long updateTime;
    private long contentUpdateTime;
    private int photoNum;
    private boolean isSelect = false;
    private int count;
    private int uploadingNum;
    private List<String> homePicList;
    private ShareBean share;
    private EnjoyBean enjoy;
    private List<SavetoBean> savetoBeans;
    private int sourceType;
    private String relation;
    private int relationType;
    private int coverType;
    private boolean enable;
    private String coverFace;
    private int albumCount;

    public long getAiId(){return aiId;}
    public int getAlbumCount(){return albumCount;}
    public long getAlbumId(){return albumId;}
    /**
     * Returns param with the BabyBrithday key set to the given value, as a new JSON string, and
     * leaves param untouched. Other keys in param are kept and an existing BabyBrithday is
     * replaced: param {"a":1} with 1000 yields a string holding a:1 and BabyBrithday:1000. If
     * param is not valid JSON, the parse throws and null is returned, so callers must handle null.
     */
    public String getBabyBirthdayParam(long babyBirthday){
        // A null or empty param starts a fresh object, because new JSONObject("") would throw
        // instead of giving an empty object.
        if(TextUtils.isEmpty(param)){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("BabyBrithday", babyBirthday);
                String str = jsonObject.toString();
                Logger.log("listbean","------param json:" + str);
                return str;
            }catch (Exception e){
                return null;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            jsonObject.put("BabyBrithday",babyBirthday);
            String str = jsonObject.toString();
            Logger.log("listbean","------param json:" + str);
            return str;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Reads BabyBrithday back from param. It returns 0 when param is empty, is not valid JSON or
     * lacks the key, so a stored 0 looks the same as no value.
     */
    public long getBabyBrithday() {
        if (TextUtils.isEmpty(param)) return 0;
        try {
            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.optLong("BabyBrithday", 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public long getContentUpdateTime() {return contentUpdateTime;}
    public int getCount(){return count;}
    public String getCoverFace(){return coverFace;}
    public int getCoverType(){return coverType;}
    public long getCreateTime(){return createTime;}
    public EnjoyBean getEnjoy(){return enjoy;}
    public List<String> getHomePicList(){return homePicList;}
    public String getName(){return name;}
    public String getNote(){return note;}
    public String getOwner(){return owner;}
    public String getParam(){return param;}
    public int getPhotoNum(){return photoNum;}
    public String getRelation(){return relation;}
    public int getRelationType(){return relationType;}
    public List<SavetoBean> getSavetoBeans(){return savetoBeans;}
    public ShareBean getShare(){return share;}
    public int getSourceType(){return sourceType;}
    public int getType(){return type;}
    public long getUpdateTime(){return updateTime;}
    public int getUploadingNum() {return uploadingNum;}
    /**
     * These three checks compare type against the constants above; ALBUM_TYEP_NORMAL has no
     * matching check here.
     */
    public boolean isAlbumBaby(){return getType() == ALBUM_TYEP_BABY;}
    public boolean isAlbumGroup(){return getType() == ALBUM_TYEP_GROUP;}
    public boolean isEnable() {return enable;}
    public boolean isNewsPhotoAlbum(){return getType() == ALBUM_TYEP_NEWS;}
    public boolean isSelect(){return isSelect;}

    public void setAiId(long aiId){this.aiId = aiId;}
    public void setAlbumCount(int albumCount){this.albumCount = albumCount;}
    public void setAlbumId(long albumId){this.albumId = albumId;}
    public void setContentUpdateTime(long contentUpdateTime){this.contentUpdateTime = contentUpdateTime;}
    public void setCount(int count){this.count = count;}
    public void setCoverFace(String coverFace){this.coverFace = coverFace;}
    public void setCoverType(int coverType){this.coverType = coverType;}
    public void setCreateTime(long createTime){this.createTime = createTime;}
    public void setEnable(boolean enable) {this.enable = enable;}
    public void setEnjoy(EnjoyBean enjoy){this.enjoy = enjoy;}
    public void setHomePicList(List<String> homePicList){this.homePicList = homePicList;}
    public void setName(String name){this.name = name;}
    public void setNote(String note){this.note = note;}
    public void setOwner(String owner){this.owner = owner;}
    public void setParam(String param){this.param = param;}
    public void setPhotoNum(int photoNum){this.photoNum = photoNum;}
    public void setRelation(String relation){this.relation = relation;}
    public void setRelationType(int relationType){this.relationType = relationType;}
    public void setSavetoBeans(List<SavetoBean> savetoBeans){this.savetoBeans = savetoBeans;}
    public void setSelect(boolean select){isSelect = select;}
    public void setShare(ShareBean share){this.share = share;}
    public void setSourceType(int sourceType){this.sourceType = sourceType;}
    public void setType(int type){this.type = type;}
    public void setUpdateTime(long updateTime){this.updateTime = updateTime;}
    public void setUploadingNum(int uploadingNum) {this.uploadingNum = uploadingNum;}

    /**
     * Refills this existing instance from a Parcel in the same order as the Parcel constructor;
     * both must change together with writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.aiId = in.readLong();
        this.albumId = in.readLong();
        this.owner = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.note = in.readString();
        this.param = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.contentUpdateTime = in.readLong();
        this.photoNum = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads as true.
        this.isSelect = in.readByte() != 0;
        this.count = in.readInt();
        this.uploadingNum = in.readInt();
        // Written with writeStringList, so a null list comes back as null rather than as an empty
        // list.
        this.homePicList = in.createStringArrayList();
        // Each nested Parcelable is read with its own class's loader so its type can be found; a
        // null share or enjoy comes back as null.
        this.share = in.readParcelable(ShareBean.class.getClassLoader());
        this.enjoy = in.readParcelable(EnjoyBean.class.getClassLoader());
        this.savetoBeans = in.createTypedArrayList(SavetoBean.CREATOR);
        this.sourceType = in.readInt();
        this.relation = in.readString();
        this.relationType = in.readInt();
        this.coverType = in.readInt();
        this.enable = in.readByte() != 0;
        this.coverFace = in.readString();
        this.albumCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.aiId);
        dest.writeLong(this.albumId);
        dest.writeString(this.owner);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.note);
        dest.writeString(this.param);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.contentUpdateTime);
        dest.writeInt(this.photoNum);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.count);
        dest.writeInt(this.uploadingNum);
        dest.writeStringList(this.homePicList);
        dest.writeParcelable(this.share, flags);
        dest.writeParcelable(this.enjoy, flags);
        dest.writeTypedList(this.savetoBeans);
        dest.writeInt(this.sourceType);
        dest.writeString(this.relation);
        dest.writeInt(this.relationType);
        dest.writeInt(this.coverType);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.coverFace);
        dest.writeInt(albumCount);
    }

    /**
     * The assignment restates the field default of false.
     */
    public HiPhotoAlbumListBean() {
        isSelect = false;
    }

    public HiPhotoAlbumListBean(Parcel in) {
        this.aiId = in.readLong();
        this.albumId = in.readLong();
        this.owner = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.note = in.readString();
        this.param = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.contentUpdateTime = in.readLong();
        this.photoNum = in.readInt();
        this.isSelect = in.readByte() != 0;
        this.count = in.readInt();
        this.uploadingNum = in.readInt();
        this.homePicList = in.createStringArrayList();
        this.share = in.readParcelable(ShareBean.class.getClassLoader());
        this.enjoy = in.readParcelable(EnjoyBean.class.getClassLoader());
        this.savetoBeans = in.createTypedArrayList(SavetoBean.CREATOR);
        this.sourceType = in.readInt();
        this.relation = in.readString();
        this.relationType = in.readInt();
        this.coverType = in.readInt();
        this.enable = in.readByte() != 0;
        this.coverFace = in.readString();
        this.albumCount = in.readInt();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, when this bean is read from a Parcel.
     */
    public static final Creator<HiPhotoAlbumListBean> CREATOR = new Creator<HiPhotoAlbumListBean>() {
        @Override
        public HiPhotoAlbumListBean createFromParcel(Parcel source) {
            return new HiPhotoAlbumListBean(source);
        }

        @Override
        public HiPhotoAlbumListBean[] newArray(int size) {
            return new HiPhotoAlbumListBean[size];
        }
    };

    @Override
    public boolean isSameItem(HiPhotoAlbumListBean item) {
        return item.getAlbumId() == getAlbumId();
    }

    @Override
    public boolean isSameContent(HiPhotoAlbumListBean item) {
        return false;
    }

    @Override
    public HiPhotoAlbumListBean cloneForDiff() {
        try{
            return JsonUtils.fromJson(JsonUtils.toJson(this), HiPhotoAlbumListBean.class);
        }catch (Exception e){
            return null;
        }
    }
}
