package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.MediaStoreUserEntity;

/**
 * DAO for table "MEDIA_STORE_USER_ENTITY".
 */
public class MediaStoreUserEntityDao extends AbstractDao<MediaStoreUserEntity, Long> {

    public static final String TABLENAME = "MEDIA_STORE_USER_ENTITY";

    /**
     * Properties of entity MediaStoreUserEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "userId", true, "_id");
        public final static Property ObdeRixStoreId = new Property(1, Long.class, "parentId", false, "OBDE_RIX_STORE_ID");
        public final static Property Uid = new Property(2, String.class, "name", false, "UID");
        public final static Property Did = new Property(3, String.class, "avatar", false, "DID");
        public final static Property OwnerId = new Property(4, Long.class, "ownerId", false, "OWNER_ID");
        public final static Property IsBackuped = new Property(5, boolean.class, "admin", false, "IS_BACKUPED");
        public final static Property Premium = new Property(6, boolean.class, "premium", false, "PREMIUM");
    }

    private DaoSession daoSession;

    public MediaStoreUserEntityDao(DaoConfig config) {
        super(config);
    }

    public MediaStoreUserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_STORE_USER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: userId
                "\"OBDE_RIX_STORE_ID\" INTEGER ," + // 1: parentId
                "\"UID\" TEXT ," + // 2: name
                "\"DID\" TEXT ," + // 3: avatar
                "\"OWNER_ID\" INTEGER ," + // 4: ownerId
                "\"IS_BACKUPED\" INTEGER NOT NULL ," + // 5: admin
                "\"PREMIUM\" INTEGER NOT NULL);"); // 6: premium
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_STORE_USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaStoreUserEntity entity) {
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(5, ownerId);
        }
        stmt.bindLong(6, entity.isAdmin() ? 1L: 0L);
        stmt.bindLong(7, entity.isPremium() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaStoreUserEntity entity) {
        stmt.clearBindings();

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }

        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(2, parentId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        Long ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindLong(5, ownerId);
        }
        stmt.bindLong(6, entity.isAdmin() ? 1L: 0L);
        stmt.bindLong(7, entity.isPremium() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(MediaStoreUserEntity entity) {
        super.attachEntity(entity);
        entity.attachSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaStoreUserEntity readEntity(Cursor cursor, int offset) {
        MediaStoreUserEntity entity = new MediaStoreUserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaStoreUserEntity entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwnerId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAdmin(cursor.getShort(offset + 5) != 0);
        entity.setPremium(cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(MediaStoreUserEntity entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaStoreUserEntity entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaStoreUserEntity entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
