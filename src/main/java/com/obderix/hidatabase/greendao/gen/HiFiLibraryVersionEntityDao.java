package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.HiFiLibraryVersionEntity;

/**
 * DAO for table "HI_FI_LIBRARY_VERSION_ENTITY".
 */
public class HiFiLibraryVersionEntityDao extends AbstractDao<HiFiLibraryVersionEntity, Long> {

    public static final String TABLENAME = "HI_FI_LIBRARY_VERSION_ENTITY";

    /**
     * Properties of entity HiFiLibraryVersionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "title", false, "UID");
        public final static Property Did = new Property(2, String.class, "artist", false, "DID");
        public final static Property LibraryVersion = new Property(3, long.class, "duration", false, "LIBRARY_VERSION");
    }

    public HiFiLibraryVersionEntityDao(DaoConfig config) {
        super(config);
    }

    public HiFiLibraryVersionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HI_FI_LIBRARY_VERSION_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT ," + // 1: title
                "\"DID\" TEXT ," + // 2: artist
                "\"LIBRARY_VERSION\" INTEGER NOT NULL);"); // 3: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HI_FI_LIBRARY_VERSION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HiFiLibraryVersionEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
        stmt.bindLong(4, entity.getDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HiFiLibraryVersionEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
        stmt.bindLong(4, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HiFiLibraryVersionEntity readEntity(Cursor cursor, int offset) {
        HiFiLibraryVersionEntity entity = new HiFiLibraryVersionEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HiFiLibraryVersionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDuration(cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(HiFiLibraryVersionEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HiFiLibraryVersionEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HiFiLibraryVersionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
