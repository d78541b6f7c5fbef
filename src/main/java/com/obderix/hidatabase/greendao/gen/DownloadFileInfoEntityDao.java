package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.DownloadFileInfoEntity;

/**
 * DAO for table "DOWNLOAD_FILE_INFO_ENTITY".
 */
public class DownloadFileInfoEntityDao extends AbstractDao<DownloadFileInfoEntity, Long> {

    public static final String TABLENAME = "DOWNLOAD_FILE_INFO_ENTITY";

    /**
     * Properties of entity DownloadFileInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "channelId", true, "_id");
        public final static Property Did = new Property(1, String.class, "title", false, "DID");
        public final static Property Userid = new Property(2, String.class, "author", false, "USERID");
        public final static Property File_id = new Property(3, String.class, "path", false, "FILE_ID");
        public final static Property Localpath = new Property(4, String.class, "url", false, "LOCALPATH");
        public final static Property Servicepath = new Property(5, String.class, "subtitle", false, "SERVICEPATH");
        public final static Property FileSize = new Property(6, long.class, "size", false, "FILE_SIZE");
        public final static Property Md5 = new Property(7, String.class, "logo", false, "MD5");
        public final static Property Taskid = new Property(8, String.class, "description", false, "TASKID");
        public final static Property IsFinished = new Property(9, boolean.class, "locked", false, "IS_FINISHED");
        public final static Property IsError = new Property(10, boolean.class, "pinned", false, "IS_ERROR");
        public final static Property ErrorCode = new Property(11, int.class, "count", false, "ERROR_CODE");
        public final static Property FinishTime = new Property(12, long.class, "timestamp", false, "FINISH_TIME");
        public final static Property OtherDeviceShare = new Property(13, boolean.class, "cached", false, "OTHER_DEVICE_SHARE");
    }

    public DownloadFileInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public DownloadFileInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_FILE_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: channelId
                "\"DID\" TEXT ," + // 1: title
                "\"USERID\" TEXT ," + // 2: author
                "\"FILE_ID\" TEXT ," + // 3: path
                "\"LOCALPATH\" TEXT ," + // 4: url
                "\"SERVICEPATH\" TEXT ," + // 5: subtitle
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 6: size
                "\"MD5\" TEXT ," + // 7: logo
                "\"TASKID\" TEXT ," + // 8: description
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 9: locked
                "\"IS_ERROR\" INTEGER NOT NULL ," + // 10: pinned
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 11: count
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 12: timestamp
                "\"OTHER_DEVICE_SHARE\" INTEGER NOT NULL);"); // 13: cached
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_FILE_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadFileInfoEntity entity) {
        stmt.clearBindings();

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(1, channelId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }
        stmt.bindLong(7, entity.getSize());

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(8, logo);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        stmt.bindLong(10, entity.isLocked() ? 1L: 0L);
        stmt.bindLong(11, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(12, entity.getCount());
        stmt.bindLong(13, entity.getTimestamp());
        stmt.bindLong(14, entity.isCached() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadFileInfoEntity entity) {
        stmt.clearBindings();

        Long channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindLong(1, channelId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }
        stmt.bindLong(7, entity.getSize());

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(8, logo);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        stmt.bindLong(10, entity.isLocked() ? 1L: 0L);
        stmt.bindLong(11, entity.isPinned() ? 1L: 0L);
        stmt.bindLong(12, entity.getCount());
        stmt.bindLong(13, entity.getTimestamp());
        stmt.bindLong(14, entity.isCached() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadFileInfoEntity readEntity(Cursor cursor, int offset) {
        DownloadFileInfoEntity entity = new DownloadFileInfoEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadFileInfoEntity entity, int offset) {
        entity.setChannelId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubtitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.getLong(offset + 6));
        entity.setLogo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocked(cursor.getShort(offset + 9) != 0);
        entity.setPinned(cursor.getShort(offset + 10) != 0);
        entity.setCount(cursor.getInt(offset + 11));
        entity.setTimestamp(cursor.getLong(offset + 12));
        entity.setCached(cursor.getShort(offset + 13) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(DownloadFileInfoEntity entity, long rowId) {
        entity.setChannelId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadFileInfoEntity entity) {
        if(entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadFileInfoEntity entity) {
        return entity.getChannelId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
