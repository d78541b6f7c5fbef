/*
 * Holds one row of file metadata as twenty-six nullable fields and lets it move in three ways: as
 * a Serializable object, through an Android Parcel, and as a QMUISection model that a section list
 * diffs by fid. writeToParcel and the Parcel constructor are a matched pair whose field order must
 * stay identical, and CREATOR hands that constructor to the platform. The numeric fields are
 * boxed, so each one carries a presence byte in the parcel, while strings rely on writeString and
 * readString to carry null. cloneForDiff copies the object by a fastjson round trip through its
 * getters and setters.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.widget.section.QMUISection;

import java.io.Serializable;

/**
 * Implements three contracts at once, so adding a field means extending both sides of the
 * Parcelable pair below and adding a getter and setter pair that cloneForDiff can reach.
 */
public class FileTableEntity implements Serializable, Parcelable, QMUISection.Model<FileTableEntity> {
    /**
     * Every field is a wrapper type or String, so an unset value is null rather than 0 or false,
     * and the parcel code below has to encode that null explicitly for each of the fourteen
     * numeric wrappers.
     */
    private Long id;
    private String fid;
    private String pid;
    private String owner;
    private Integer rlist;
    private Integer wlist;
    private Integer isshow;
    private Integer nodetype;
    private String path;
    private String showname;
    private Long fsize;
    private String pinyin;
    private Long ctime;
    private Long mtime;
    private Long utime;
    private Long dtime;
    private Integer weight;
    private String md5;
    private String spic;
    private String mpic;
    private String ftype;
    private Integer babyfav;
    private Integer safe;
    private Integer recycle;
    private String gps;
    private String mp3;

    /**
     * Gives JSON.parseObject in cloneForDiff an empty instance to build the copy from before it
     * fills the fields through the setters.
     */
    public FileTableEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Integer getRlist() {
        return rlist;
    }

    public void setRlist(Integer rlist) {
        this.rlist = rlist;
    }

    public Integer getWlist() {
        return wlist;
    }

    public void setWlist(Integer wlist) {
        this.wlist = wlist;
    }

    public Integer getIsshow() {
        return isshow;
    }

    public void setIsshow(Integer isshow) {
        this.isshow = isshow;
    }

    public Integer getNodetype() {
        return nodetype;
    }

    public void setNodetype(Integer nodetype) {
        this.nodetype = nodetype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public Long getFsize() {
        return fsize;
    }

    public void setFsize(Long fsize) {
        this.fsize = fsize;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(Long mtime) {
        this.mtime = mtime;
    }

    public Long getUtime() {
        return utime;
    }

    public void setUtime(Long utime) {
        this.utime = utime;
    }

    public Long getDtime() {
        return dtime;
    }

    public void setDtime(Long dtime) {
        this.dtime = dtime;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSpic() {
        return spic;
    }

    public void setSpic(String spic) {
        this.spic = spic;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public Integer getBabyfav() {
        return babyfav;
    }

    public void setBabyfav(Integer babyfav) {
        this.babyfav = babyfav;
    }

    public Integer getSafe() {
        return safe;
    }

    public void setSafe(Integer safe) {
        this.safe = safe;
    }

    public Integer getRecycle() {
        return recycle;
    }

    public void setRecycle(Integer recycle) {
        this.recycle = recycle;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order and wraps string fields in single quotes; a null
        // field prints as the text null, so fid = null shows as fid='null'.
        return "FileTableEntity{" +
                "id=" + id +
                ", fid='" + fid + '\'' +
                ", pid='" + pid + '\'' +
                ", owner='" + owner + '\'' +
                ", rlist=" + rlist +
                ", wlist=" + wlist +
                ", isshow=" + isshow +
                ", nodetype=" + nodetype +
                ", path='" + path + '\'' +
                ", showname='" + showname + '\'' +
                ", fsize=" + fsize +
                ", pinyin='" + pinyin + '\'' +
                ", ctime=" + ctime +
                ", mtime=" + mtime +
                ", utime=" + utime +
                ", dtime=" + dtime +
                ", weight=" + weight +
                ", md5='" + md5 + '\'' +
                ", spic='" + spic + '\'' +
                ", mpic='" + mpic + '\'' +
                ", ftype='" + ftype + '\'' +
                ", babyfav=" + babyfav +
                ", safe=" + safe +
                ", recycle=" + recycle +
                ", gps='" + gps + '\'' +
                ", mp3='" + mp3 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only special content
        // this flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null boxed value cannot be passed to writeLong or writeInt, so each one is preceded by
        // a byte: 0 for null with nothing after it, or 1 followed by the value. For id = 7 the
        // parcel gets 1 and then the long 7; for id = null it gets only 0, and the reader must
        // then skip readLong.
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        // Strings need no marker byte because writeString records null itself and readString gives
        // it back as null.
        dest.writeString(this.fid);
        dest.writeString(this.pid);
        dest.writeString(this.owner);
        if (this.rlist == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.rlist);
        }
        if (this.wlist == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.wlist);
        }
        if (this.isshow == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.isshow);
        }
        if (this.nodetype == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.nodetype);
        }
        // The write order here is the whole wire format: path and showname come after nodetype,
        // and every later field can only be read correctly if all earlier ones are read back in
        // this same sequence.
        dest.writeString(this.path);
        dest.writeString(this.showname);
        if (this.fsize == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.fsize);
        }
        dest.writeString(this.pinyin);
        if (this.ctime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.ctime);
        }
        if (this.mtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.mtime);
        }
        if (this.utime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.utime);
        }
        if (this.dtime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.dtime);
        }
        if (this.weight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.weight);
        }
        dest.writeString(this.md5);
        dest.writeString(this.spic);
        dest.writeString(this.mpic);
        dest.writeString(this.ftype);
        if (this.babyfav == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.babyfav);
        }
        if (this.safe == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.safe);
        }
        if (this.recycle == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.recycle);
        }
        dest.writeString(this.gps);
        dest.writeString(this.mp3);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * moving, adding or dropping a field on only one side shifts every later read and produces
     * wrong values or failed reads.
     */
    protected FileTableEntity(Parcel in) {
        // A 0 byte means writeToParcel saw null and wrote no long, so the field stays null and
        // nothing more is read for it. Any other byte means a long follows.
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.fid = in.readString();
        this.pid = in.readString();
        this.owner = in.readString();
        if (in.readByte() == 0) {
            this.rlist = null;
        } else {
            this.rlist = in.readInt();
        }
        if (in.readByte() == 0) {
            this.wlist = null;
        } else {
            this.wlist = in.readInt();
        }
        if (in.readByte() == 0) {
            this.isshow = null;
        } else {
            this.isshow = in.readInt();
        }
        if (in.readByte() == 0) {
            this.nodetype = null;
        } else {
            this.nodetype = in.readInt();
        }
        this.path = in.readString();
        this.showname = in.readString();
        if (in.readByte() == 0) {
            this.fsize = null;
        } else {
            this.fsize = in.readLong();
        }
        this.pinyin = in.readString();
        if (in.readByte() == 0) {
            this.ctime = null;
        } else {
            this.ctime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.mtime = null;
        } else {
            this.mtime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.utime = null;
        } else {
            this.utime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.dtime = null;
        } else {
            this.dtime = in.readLong();
        }
        if (in.readByte() == 0) {
            this.weight = null;
        } else {
            this.weight = in.readInt();
        }
        this.md5 = in.readString();
        this.spic = in.readString();
        this.mpic = in.readString();
        this.ftype = in.readString();
        if (in.readByte() == 0) {
            this.babyfav = null;
        } else {
            this.babyfav = in.readInt();
        }
        if (in.readByte() == 0) {
            this.safe = null;
        } else {
            this.safe = in.readInt();
        }
        if (in.readByte() == 0) {
            this.recycle = null;
        } else {
            this.recycle = in.readInt();
        }
        this.gps = in.readString();
        this.mp3 = in.readString();
    }

    /**
     * The platform calls createFromParcel to rebuild an entity through the protected constructor,
     * and newArray to allocate typed arrays of entities.
     */
    public static final Creator<FileTableEntity> CREATOR = new Creator<FileTableEntity>() {
        @Override
        public FileTableEntity createFromParcel(Parcel source) {
            return new FileTableEntity(source);
        }

        @Override
        public FileTableEntity[] newArray(int size) {
            return new FileTableEntity[size];
        }
    };

    @Override
    public FileTableEntity cloneForDiff() {
        // Makes an independent copy by serializing this entity to a JSON string with fastjson and
        // parsing that string into a new instance. Fields reach the copy only through matching
        // getter and setter pairs. Because every field holds an immutable wrapper or String, later
        // changes to this object never reach the copy.
        return JSON.parseObject(JSON.toJSONString(this), FileTableEntity.class);
    }

    @Override
    public boolean isSameItem(FileTableEntity other) {
        // Matches two entries by fid alone, using TextUtils.equals, which tolerates null. Two
        // entries whose fid values are both null count as the same item, and a null fid never
        // matches a non-null one. other must not be null, since its fid is read directly.
        return TextUtils.equals(fid, other.fid);
    }

    @Override
    public boolean isSameContent(FileTableEntity other) {
        // Always returns false, so every pair matched by isSameItem is reported as changed
        // content, whatever its fields hold.
        return false;
    }
}
