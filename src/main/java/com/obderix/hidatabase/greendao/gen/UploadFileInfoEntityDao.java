/*
 * Maps upload records between the UploadFileInfo object and the UPLOAD_FILE_INFO_ENTITY SQLite
 * table through greenDAO's AbstractDao, which calls the hooks defined here. createTable builds the
 * table with a unique index on device, user and task ids and an index on the finished flag, and
 * dropTable removes it. On write, bindValues copies entity getters into statement parameters in
 * column order. On read, readKey and both readEntity methods pull the same columns back by cursor
 * position, and updateKeyAfterInsert stores the generated row id in the entity. The column order
 * in Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must all agree.
 */
package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obderix.hidatabase.greendao.gen.DaoSession;

import app.cloud.model.UploadFileInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UPLOAD_FILE_INFO_ENTITY".
*/
public class UploadFileInfoEntityDao extends AbstractDao<UploadFileInfo, Long> {

    /**
     * The same name is also hard-coded inside the SQL strings of createTable, dropTable and the
     * index statements, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "UPLOAD_FILE_INFO_ENTITY";

    /**
     * Properties of entity UploadFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name. Id is the only property flagged as primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, String.class, "did", false, "DID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Localpath = new Property(3, String.class, "localpath", false, "LOCALPATH");
        public final static Property Servicepath = new Property(4, String.class, "servicepath", false, "SERVICEPATH");
        /**
         * Each ordinal equals the column's position in CREATE TABLE and its cursor offset, while
         * bindValues uses ordinal plus one because statement parameters start at 1. For example,
         * FILE_SIZE is ordinal 5, parameter 6 and offset + 5.
         */
        public final static Property FileSize = new Property(5, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Md5 = new Property(6, String.class, "md5", false, "MD5");
        public final static Property Taskid = new Property(7, String.class, "taskid", false, "TASKID");
        public final static Property IsFinished = new Property(8, boolean.class, "isFinished", false, "IS_FINISHED");
        public final static Property IsError = new Property(9, boolean.class, "isError", false, "IS_ERROR");
        public final static Property ErrorCode = new Property(10, int.class, "errorCode", false, "ERROR_CODE");
        public final static Property UploadedSize = new Property(11, long.class, "uploadedSize", false, "UPLOADED_SIZE");
        /**
         * Although the column is FILENAME, bindValues fills it from getExtra and readEntity writes
         * it back through setExtra.
         */
        public final static Property Filename = new Property(12, String.class, "filename", false, "FILENAME");
        public final static Property Safebox = new Property(13, boolean.class, "safebox", false, "SAFEBOX");
        public final static Property Autobackup = new Property(14, boolean.class, "autobackup", false, "AUTOBACKUP");
        public final static Property Baby_fav = new Property(15, boolean.class, "baby_fav", false, "BABY_FAV");
        public final static Property Create_time = new Property(16, long.class, "create_time", false, "CREATE_TIME");
        public final static Property Dst_fid = new Property(17, String.class, "dst_fid", false, "DST_FID");
        public final static Property FinishTime = new Property(18, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property RepeatType = new Property(19, String.class, "repeatType", false, "REPEAT_TYPE");
    }


    public UploadFileInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // One prefix is shared by the table and both indexes, so calling this with ifNotExists
        // true on an existing schema does nothing instead of failing on any of the three
        // statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns (DID, USERID, TASKID, FILENAME and every numeric or boolean column)
        // are the ones bindValues binds without a null check. Booleans are stored as INTEGER 0 or
        // 1.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_FILE_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" TEXT NOT NULL ," + // 1: did
                "\"USERID\" TEXT NOT NULL ," + // 2: userid
                "\"LOCALPATH\" TEXT," + // 3: localpath
                "\"SERVICEPATH\" TEXT," + // 4: servicepath
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 5: fileSize
                "\"MD5\" TEXT," + // 6: md5
                "\"TASKID\" TEXT NOT NULL ," + // 7: taskid
                "\"IS_FINISHED\" INTEGER NOT NULL ," + // 8: isFinished
                "\"IS_ERROR\" INTEGER NOT NULL ," + // 9: isError
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 10: errorCode
                "\"UPLOADED_SIZE\" INTEGER NOT NULL ," + // 11: uploadedSize
                "\"FILENAME\" TEXT NOT NULL ," + // 12: filename
                "\"SAFEBOX\" INTEGER NOT NULL ," + // 13: safebox
                "\"AUTOBACKUP\" INTEGER NOT NULL ," + // 14: autobackup
                "\"BABY_FAV\" INTEGER NOT NULL ," + // 15: baby_fav
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 16: create_time
                "\"DST_FID\" TEXT," + // 17: dst_fid
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 18: finishTime
                "\"REPEAT_TYPE\" TEXT);"); // 19: repeatType
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_UPLOAD_FILE_INFO_ENTITY_IS_FINISHED" +
                " ON \"UPLOAD_FILE_INFO_ENTITY\"" +
                " (\"IS_FINISHED\" ASC);");
        // An insert whose DID, USERID and TASKID all match an existing row violates this index and
        // fails, so at most one row exists per device, user and task. The index above speeds up
        // filtering on IS_FINISHED.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_UPLOAD_FILE_INFO_ENTITY_DID_DESC_USERID_DESC_TASKID_DESC" +
                " ON \"UPLOAD_FILE_INFO_ENTITY\"" +
                " (\"DID\" DESC,\"USERID\" DESC,\"TASKID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_FILE_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills one insert or update statement from the entity, with parameter n holding the column at
     * ordinal n - 1.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, UploadFileInfo entity) {
        // The statement may be reused across entities. Nullable fields that are null are simply
        // not bound, so clearing first makes those parameters NULL instead of keeping the previous
        // entity's values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets the AUTOINCREMENT primary key assign a
        // new row id on insert.
        Long id = entity.getFileId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Device id and user id go into NOT NULL columns with no null check, so these getters must
        // return non-null values.
        stmt.bindString(2, entity.getDeviceId());
        stmt.bindString(3, entity.getUserId());
 
        String localpath = entity.getLocalPath();
        if (localpath != null) {
            stmt.bindString(4, localpath);
        }
 
        String servicepath = entity.getServicePath();
        if (servicepath != null) {
            stmt.bindString(5, servicepath);
        }
        // Primitive fields are always bound. The file size is stored as a 64-bit integer.
        stmt.bindLong(6, entity.getFileSize());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        stmt.bindString(8, entity.getTaskId());
        // Booleans are written as 1 or 0, and readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.isFinished() ? 1L: 0L);
        stmt.bindLong(10, entity.isError() ? 1L: 0L);
        stmt.bindLong(11, entity.getErrorCode());
        stmt.bindLong(12, entity.getUploadedSize());
        // Parameters 13 to 16 fill FILENAME, SAFEBOX, AUTOBACKUP and BABY_FAV from the entity's
        // extra, cancelled, paused and uploading fields, and readEntity reads them back into the
        // same fields.
        stmt.bindString(13, entity.getExtra());
        stmt.bindLong(14, entity.isCancelled() ? 1L: 0L);
        stmt.bindLong(15, entity.isPaused() ? 1L: 0L);
        stmt.bindLong(16, entity.isUploading() ? 1L: 0L);
        stmt.bindLong(17, entity.getCreateTime());
 
        // DST_FID holds the error message, FINISH_TIME holds the last update time and REPEAT_TYPE
        // holds the remote id. These three columns are read back through the matching setters.
        String dst_fid = entity.getErrorMessage();
        if (dst_fid != null) {
            stmt.bindString(18, dst_fid);
        }
        stmt.bindLong(19, entity.getLastUpdateTime());
 
        String repeatType = entity.getRemoteId();
        if (repeatType != null) {
            stmt.bindString(20, repeatType);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the platform SQLiteStatement. Both must stay
     * identical in parameter order and null handling.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UploadFileInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getFileId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDeviceId());
        stmt.bindString(3, entity.getUserId());
 
        String localpath = entity.getLocalPath();
        if (localpath != null) {
            stmt.bindString(4, localpath);
        }
 
        String servicepath = entity.getServicePath();
        if (servicepath != null) {
            stmt.bindString(5, servicepath);
        }
        stmt.bindLong(6, entity.getFileSize());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        stmt.bindString(8, entity.getTaskId());
        stmt.bindLong(9, entity.isFinished() ? 1L: 0L);
        stmt.bindLong(10, entity.isError() ? 1L: 0L);
        stmt.bindLong(11, entity.getErrorCode());
        stmt.bindLong(12, entity.getUploadedSize());
        stmt.bindString(13, entity.getExtra());
        stmt.bindLong(14, entity.isCancelled() ? 1L: 0L);
        stmt.bindLong(15, entity.isPaused() ? 1L: 0L);
        stmt.bindLong(16, entity.isUploading() ? 1L: 0L);
        stmt.bindLong(17, entity.getCreateTime());
 
        String dst_fid = entity.getErrorMessage();
        if (dst_fid != null) {
            stmt.bindString(18, dst_fid);
        }
        stmt.bindLong(19, entity.getLastUpdateTime());
 
        String repeatType = entity.getRemoteId();
        if (repeatType != null) {
            stmt.bindString(20, repeatType);
        }
    }

    /**
     * The key sits in column 0 of the entity's block, starting at offset, and a NULL there comes
     * back as a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadFileInfo readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Nullable columns are checked with isNull,
        // while NOT NULL columns are read directly.
        UploadFileInfo entity = new UploadFileInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // did
            cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localpath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // servicepath
            cursor.getLong(offset + 5), // fileSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // md5
            cursor.getString(offset + 7), // taskid
            cursor.getShort(offset + 8) != 0, // isFinished
            cursor.getShort(offset + 9) != 0, // isError
            cursor.getInt(offset + 10), // errorCode
            cursor.getLong(offset + 11), // uploadedSize
            cursor.getString(offset + 12), // filename
            cursor.getShort(offset + 13) != 0, // safebox
            cursor.getShort(offset + 14) != 0, // autobackup
            cursor.getShort(offset + 15) != 0, // baby_fav
            cursor.getLong(offset + 16), // create_time
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dst_fid
            cursor.getLong(offset + 18), // finishTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // repeatType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadFileInfo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, using the same offsets and
        // field mapping as the constructor-based readEntity above.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getString(offset + 1));
        entity.setUserId(cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServicePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileSize(cursor.getLong(offset + 5));
        entity.setMd5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTaskId(cursor.getString(offset + 7));
        // Flags are read as short and compared to 0, so the stored 1 or 0 becomes true or false.
        entity.setFinished(cursor.getShort(offset + 8) != 0);
        entity.setError(cursor.getShort(offset + 9) != 0);
        entity.setErrorCode(cursor.getInt(offset + 10));
        entity.setUploadedSize(cursor.getLong(offset + 11));
        entity.setExtra(cursor.getString(offset + 12));
        entity.setCancelled(cursor.getShort(offset + 13) != 0);
        entity.setPaused(cursor.getShort(offset + 14) != 0);
        entity.setUploading(cursor.getShort(offset + 15) != 0);
        entity.setCreateTime(cursor.getLong(offset + 16));
        entity.setErrorMessage(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLastUpdateTime(cursor.getLong(offset + 18));
        entity.setRemoteId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UploadFileInfo entity, long rowId) {
        // Called after an insert so the entity carries the row id SQLite assigned. For example, if
        // the insert returns row 42, the file id becomes 42.
        entity.setFileId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadFileInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UploadFileInfo entity) {
        // A null file id means the entity has not been given a row id yet.
        return entity.getFileId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update and refresh existing entities in place through the
        // setter-based readEntity.
        return true;
    }
    
}
