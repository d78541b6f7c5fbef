package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.HiFiPhotoCheckEntity;

/**
 * DAO for table "HI_FI_PHOTO_CHECK_ENTITY".
 */
public class HiFiPhotoCheckEntityDao extends AbstractDao<HiFiPhotoCheckEntity, Long> {

    public static final String TABLENAME = "HI_FI_PHOTO_CHECK_ENTITY";

    /**
     * Properties of entity HiFiPhotoCheckEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "group", false, "UID");
        public final static Property Did = new Property(2, String.class, "value", false, "DID");
        public final static Property Md5 = new Property(3, String.class, "name", false, "MD5");
        public final static Property CheckType = new Property(4, int.class, "level", false, "CHECK_TYPE");
    }

    public HiFiPhotoCheckEntityDao(DaoConfig config) {
        super(config);
    }

    public HiFiPhotoCheckEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HI_FI_PHOTO_CHECK_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT ," + // 1: group
                "\"DID\" TEXT ," + // 2: value
                "\"MD5\" TEXT ," + // 3: name
                "\"CHECK_TYPE\" INTEGER NOT NULL);"); // 4: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HI_FI_PHOTO_CHECK_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HiFiPhotoCheckEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(2, group);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HiFiPhotoCheckEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(2, group);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getLevel());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HiFiPhotoCheckEntity readEntity(Cursor cursor, int offset) {
        HiFiPhotoCheckEntity entity = new HiFiPhotoCheckEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HiFiPhotoCheckEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroup(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevel(cursor.getInt(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(HiFiPhotoCheckEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HiFiPhotoCheckEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HiFiPhotoCheckEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
