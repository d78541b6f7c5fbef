package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.AlbumItem;

/**
 * DAO for table "OBDE_RIX_STORE_ENTITY".
 */
public class ObdeRixStoreEntityDao extends AbstractDao<AlbumItem, Long> {

    public static final String TABLENAME = "OBDE_RIX_STORE_ENTITY";

    /**
     * Properties of entity AlbumItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "mediaId", true, "_id");
        public final static Property DisplayName = new Property(1, String.class, "name", false, "DISPLAY_NAME");
        public final static Property FilePath = new Property(2, String.class, "path", false, "FILE_PATH");
        public final static Property Size = new Property(3, long.class, "size", false, "SIZE");
        public final static Property DateModified = new Property(4, long.class, "modifiedTime", false, "DATE_MODIFIED");
        public final static Property DateAdded = new Property(5, long.class, "addedTime", false, "DATE_ADDED");
        public final static Property Duration = new Property(6, long.class, "duration", false, "DURATION");
        public final static Property PlayCount = new Property(7, long.class, "playCount", false, "PLAY_COUNT");
        public final static Property MediaType = new Property(8, int.class, "type", false, "MEDIA_TYPE");
        public final static Property Order = new Property(9, int.class, "order", false, "ORDER");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property LastPlayed = new Property(11, long.class, "lastPlayed", false, "LAST_PLAYED");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Album = new Property(13, String.class, "album", false, "ALBUM");
        public final static Property Artist = new Property(14, String.class, "artist", false, "ARTIST");
        public final static Property Genre = new Property(15, String.class, "genre", false, "GENRE");
        public final static Property Md5 = new Property(16, String.class, "hash", false, "MD5");
        public final static Property Rating = new Property(17, int.class, "rating", false, "RATING");
    }

    private DaoSession daoSession;

    public ObdeRixStoreEntityDao(DaoConfig config) {
        super(config);
    }

    public ObdeRixStoreEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OBDE_RIX_STORE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mediaId
                "\"DISPLAY_NAME\" TEXT ," + // 1: name
                "\"FILE_PATH\" TEXT ," + // 2: path
                "\"SIZE\" INTEGER NOT NULL ," + // 3: size
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 4: modifiedTime
                "\"DATE_ADDED\" INTEGER NOT NULL ," + // 5: addedTime
                "\"DURATION\" INTEGER NOT NULL ," + // 6: duration
                "\"PLAY_COUNT\" INTEGER NOT NULL ," + // 7: playCount
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"ORDER\" INTEGER NOT NULL ," + // 9: order
                "\"SOURCE\" TEXT ," + // 10: source
                "\"LAST_PLAYED\" INTEGER NOT NULL ," + // 11: lastPlayed
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"ALBUM\" TEXT ," + // 13: album
                "\"ARTIST\" TEXT ," + // 14: artist
                "\"GENRE\" TEXT ," + // 15: genre
                "\"MD5\" TEXT ," + // 16: hash
                "\"RATING\" INTEGER NOT NULL);"); // 17: rating
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OBDE_RIX_STORE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AlbumItem entity) {
        stmt.clearBindings();

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(1, mediaId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getModifiedTime());
        stmt.bindLong(6, entity.getAddedTime());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getPlayCount());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getOrder());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
        stmt.bindLong(12, entity.getLastPlayed());
        stmt.bindLong(13, entity.getStatus());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(14, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(15, artist);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(16, genre);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(17, hash);
        }
        stmt.bindLong(18, entity.getRating());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AlbumItem entity) {
        stmt.clearBindings();

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(1, mediaId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getSize());
        stmt.bindLong(5, entity.getModifiedTime());
        stmt.bindLong(6, entity.getAddedTime());
        stmt.bindLong(7, entity.getDuration());
        stmt.bindLong(8, entity.getPlayCount());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getOrder());

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(11, source);
        }
        stmt.bindLong(12, entity.getLastPlayed());
        stmt.bindLong(13, entity.getStatus());

        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(14, album);
        }

        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(15, artist);
        }

        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(16, genre);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(17, hash);
        }
        stmt.bindLong(18, entity.getRating());
    }

    @Override
    protected final void attachEntity(AlbumItem entity) {
        super.attachEntity(entity);
        entity.attachSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AlbumItem readEntity(Cursor cursor, int offset) {
        AlbumItem entity = new AlbumItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AlbumItem entity, int offset) {
        entity.setMediaId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSize(cursor.getLong(offset + 3));
        entity.setModifiedTime(cursor.getLong(offset + 4));
        entity.setAddedTime(cursor.getLong(offset + 5));
        entity.setDuration(cursor.getLong(offset + 6));
        entity.setPlayCount(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setOrder(cursor.getInt(offset + 9));
        entity.setSource(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastPlayed(cursor.getLong(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setAlbum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setArtist(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGenre(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setHash(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRating(cursor.getInt(offset + 17));
     }

    @Override
    protected final Long updateKeyAfterInsert(AlbumItem entity, long rowId) {
        entity.setMediaId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AlbumItem entity) {
        if(entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AlbumItem entity) {
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
