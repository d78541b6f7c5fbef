/*
 * Holds one media entry's descriptive, playback and bookkeeping values as public fields with plain
 * accessors, plus an optional link to a database session. Values come in through the long
 * constructor or the setters and go out through the getters. Nothing here checks or derives them
 * except the two status tests. entityDao is usable only after attachSession, since neither
 * constructor sets it.
 */
package app.cloud.model;

import com.obderix.hidatabase.greendao.gen.ObdeRixStoreEntityDao;

import com.obderix.hidatabase.greendao.gen.DaoSession;

public class AlbumItem {
    /**
     * Boxed, so it can be null. The no-arg constructor leaves it null, leaves every other
     * reference field null and leaves every number zero.
     */
    public Long mediaId;
    public String name;
    public String path;
    public long size;
    public long duration;
    public long modifiedTime;
    public long addedTime;
    public String album;
    public String artist;
    public String genre;
    public long playCount;
    public long lastPlayed;
    public int status;
    public int type;
    public String source;
    public int rating;
    public String hash;
    public int order;

    /** Pixel size from the media store; ObdeRixStoreEntityDao has no column for them, so they are not stored. */
    public int width;
    /**
     * Neither constructor sets width or height, so both stay 0 until setWidth and setHeight are
     * called.
     */
    public int height;

    /**
     * Both session fields are transient, so Java serialization and Gson's default handling skip
     * them. Only attachSession fills them.
     */
    public transient DaoSession daoSession;
    public transient ObdeRixStoreEntityDao entityDao;

    /**
     * Parameters do not follow field order: modifiedTime and addedTime come before duration, and
     * type and order come before source. Positional callers must match this list exactly, not the
     * declarations above.
     */
    public AlbumItem(Long mediaId, String name, String path, long size,
            long modifiedTime, long addedTime, long duration, long playCount,
            int type, int order, String source, long lastPlayed, int status,
            String album, String artist, String genre, String hash, int rating) {
        this.mediaId = mediaId;
        this.name = name;
        this.path = path;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.addedTime = addedTime;
        this.duration = duration;
        this.playCount = playCount;
        this.type = type;
        this.order = order;
        this.source = source;
        this.lastPlayed = lastPlayed;
        this.status = status;
        this.album = album;
        this.artist = artist;
        this.genre = genre;
        this.hash = hash;
        this.rating = rating;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Binds the session and takes the entity DAO from it. */
    public void attachSession(DaoSession session) {
        this.daoSession = session;
        // A null session clears the DAO as well, so both fields are null together. A non-null
        // session replaces any DAO bound earlier.
        entityDao = daoSession != null ? daoSession.getObdeRixStoreEntityDao() : null;
    }

    public String getHash() {
        return this.hash;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getAddedTime() {
        return this.addedTime;
    }

    public long getPlayCount() {
        return this.playCount;
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }

    public String getPath() {
        return this.path;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public int getOrder() {
        return this.order;
    }

    public Long getMediaId() {
        return this.mediaId;
    }

    public String getGenre() {
        return this.genre;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAlbum() {
        return this.album;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSource() {
        return this.source;
    }

    public int getRating() {
        return this.rating;
    }

    public int getType() {
        return this.type;
    }

    public boolean isActive() {
        // Only a status of exactly 1 counts; any other value, including the default 0, gives
        // false.
        return this.status == 1;
    }

    public boolean isArchived() {
        // Only status 3 gives true, so an item is never both active and archived; status 0 or 2 is
        // neither.
        return this.status == 3;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public AlbumItem() {

    }
}
