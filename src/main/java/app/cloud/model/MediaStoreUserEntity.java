/*
 * Holds one user record: a boxed user id, parent and owner ids, a name, an avatar, admin and
 * premium flags, and an optional database session. attachSession binds the session and its
 * matching DAO. Until then both stay null, since neither constructor sets them.
 */
package app.cloud.model;

import com.obderix.hidatabase.greendao.gen.MediaStoreUserEntityDao;

import com.obderix.hidatabase.greendao.gen.DaoSession;

public class MediaStoreUserEntity {
    public Long userId;
    /**
     * parentId and ownerId are boxed Longs, so either may be null. The primitive admin and premium
     * flags default to false instead.
     */
    public Long parentId;
    public String name;
    public String avatar;
    public Long ownerId;
    public boolean admin;
    public boolean premium;
    /**
     * Transient, so Java serialization and Gson's default handling skip the session and the DAO.
     */
    public transient DaoSession daoSession;
    public transient MediaStoreUserEntityDao entityDao;

    public MediaStoreUserEntity(Long userId, Long parentId, String name, String avatar,
            Long ownerId, boolean admin, boolean premium) {
        this.userId = userId;
        this.parentId = parentId;
        this.name = name;
        this.avatar = avatar;
        this.ownerId = ownerId;
        this.admin = admin;
        this.premium = premium;
    }

    /** Binds the session and takes the entity DAO from it. */
    public void attachSession(DaoSession session) {
        this.daoSession = session;
        // Passing null clears both fields together. Otherwise the DAO from the new session
        // replaces any DAO bound earlier.
        entityDao = daoSession != null ? daoSession.getMediaStoreUserEntityDao() : null;
    }

    public String getName() {
        return this.name;
    }

    public Long getParentId() {
        return this.parentId;
    }

    public Long getOwnerId() {
        return this.ownerId;
    }

    public Long getUserId() {
        return this.userId;
    }

    public boolean isAdmin() {
        return this.admin;
    }

    public boolean isPremium() {
        return this.premium;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public MediaStoreUserEntity() {

    }

}
