/*
 * Gathers the request fields for sharing a photo album: which album, its name, photo count, cover
 * ids, source device, expiration, access mode, read-only flag and the uid list. Only mode has a
 * non-zero default; every other field starts at 0, false or null until it is set.
 */
package com.obderix.jaldetra.model.retrofit.share;

import java.util.List;

public class ShareAlbumReqBody {
    private long photo_album_id;//相册的id
    private String name;//相册的名字
    private int count;//照片的个数
    private List<String> cover_photo;//封面相片ids

    private String did;//源设备id
    private int expiration;//分享到期时间
    /**
     * Assigned at construction, so a body built without setMode still sends 3. setMode overrides
     * it with any int and does no check.
     */
    private int mode = 3;//模式，决定list里的人能否访问，默认为3
    private boolean only_read;//是否只能读取

    /**
     * The uids that mode applies to; left null when no one is listed.
     */
    private List<String> list;//uid列表

    public int getCount() {
        return count;
    }

    public List<String> getCover_photo() {
        return cover_photo;
    }

    public String getDid() {
        return did;
    }

    public int getExpiration() {
        return expiration;
    }

    public List<String> getList() {
        return list;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public long getPhoto_album_id() {
        return photo_album_id;
    }

    public boolean isOnly_read() {
        return only_read;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCover_photo(List<String> cover_photo) {
        this.cover_photo = cover_photo;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnly_read(boolean only_read) {
        this.only_read = only_read;
    }

    public void setPhoto_album_id(long photo_album_id) {
        this.photo_album_id = photo_album_id;
    }
}
