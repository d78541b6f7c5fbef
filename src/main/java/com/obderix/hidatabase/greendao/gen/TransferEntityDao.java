/*
 * Maps TransferFileInfo objects to rows of the TRANSFER_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long stored in _id. The static createTable and dropTable
 * methods manage the schema and its three indexes, and the Properties ordinals fix each column's
 * position. For writes, the base class passes a statement to one of the two bindValues overloads,
 * which fill 39 one-based parameters. For reads, readKey and the two readEntity overloads pull the
 * same 39 columns from a cursor, starting at a caller-supplied offset. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey report whether
 * an entity carries a key.
 */
package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import com.obderix.hidatabase.greendao.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import app.cloud.model.LongListConverter;
import app.cloud.model.TransferFileInfo;

/**
 * DAO for table "TRANSFER_ENTITY".
*/
public class TransferEntityDao extends AbstractDao<TransferFileInfo, Long> {

    /**
     * The unquoted table name, kept public so queries and other code can refer to the table
     * without repeating the literal used in the SQL below.
     */
    public static final String TABLENAME = "TRANSFER_ENTITY";

    /**
     * Properties of entity TransferFileInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, which is also the column's offset inside a row read
         * by readEntity; true marks this as the primary key, and "_id" is the physical column name
         * that QueryBuilder conditions use. Ordinals run 0 through 38 with no gaps, so adding a
         * column means appending ordinal 39 and extending createTable, both bindValues overloads
         * and both readEntity overloads in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Did = new Property(1, String.class, "did", false, "DID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property Localpath = new Property(5, String.class, "localpath", false, "LOCALPATH");
        public final static Property Servicepath = new Property(6, String.class, "servicepath", false, "SERVICEPATH");
        /**
         * Primitive Java types such as long here become NOT NULL INTEGER columns in createTable
         * and are always bound, while boxed and String types become nullable columns.
         */
        public final static Property TotalSize = new Property(7, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property TransferSize = new Property(8, long.class, "transferSize", false, "TRANSFER_SIZE");
        public final static Property Dst_fid = new Property(9, String.class, "dst_fid", false, "DST_FID");
        public final static Property TransferType = new Property(10, String.class, "transferType", false, "TRANSFER_TYPE");
        public final static Property StatusType = new Property(11, String.class, "statusType", false, "STATUS_TYPE");
        public final static Property ErrorCode = new Property(12, int.class, "errorCode", false, "ERROR_CODE");
        /**
         * A boolean property has no SQLite type of its own, so it is stored as an INTEGER NOT NULL
         * column holding 1 or 0.
         */
        public final static Property Autobackup = new Property(13, boolean.class, "autobackup", false, "AUTOBACKUP");
        public final static Property Level = new Property(14, int.class, "level", false, "LEVEL");
        public final static Property FileId = new Property(15, String.class, "fileId", false, "FILE_ID");
        public final static Property Taskid = new Property(16, String.class, "taskid", false, "TASKID");
        public final static Property Create_time = new Property(17, long.class, "create_time", false, "CREATE_TIME");
        public final static Property RepeatType = new Property(18, String.class, "repeatType", false, "REPEAT_TYPE");
        public final static Property Safebox = new Property(19, boolean.class, "safebox", false, "SAFEBOX");
        public final static Property Baby_fav = new Property(20, boolean.class, "baby_fav", false, "BABY_FAV");
        public final static Property FileType = new Property(21, String.class, "fileType", false, "FILE_TYPE");
        public final static Property DateAdded = new Property(22, long.class, "dateAdded", false, "DATE_ADDED");
        public final static Property Owner = new Property(23, String.class, "owner", false, "OWNER");
        public final static Property Icon = new Property(24, String.class, "icon", false, "ICON");
        public final static Property UploadType = new Property(25, int.class, "uploadType", false, "UPLOAD_TYPE");
        public final static Property TakenTime = new Property(26, long.class, "takenTime", false, "TAKEN_TIME");
        public final static Property AlbumId = new Property(27, long.class, "albumId", false, "ALBUM_ID");
        public final static Property StatusIntType = new Property(28, int.class, "statusIntType", false, "STATUS_INT_TYPE");
        public final static Property IsPhotoDownload = new Property(29, boolean.class, "isPhotoDownload", false, "IS_PHOTO_DOWNLOAD");
        /**
         * Declared as String.class because the column is TEXT, even though the entity side holds a
         * List<Long>; albumIdListConverter translates between the two on every bind and read.
         */
        public final static Property AlbumIdList = new Property(30, String.class, "albumIdList", false, "ALBUM_ID_LIST");
        public final static Property PpcsConnectId = new Property(31, String.class, "ppcsConnectId", false, "PPCS_CONNECT_ID");
        public final static Property PpcsInitString = new Property(32, String.class, "ppcsInitString", false, "PPCS_INIT_STRING");
        public final static Property OtherDeviceShare = new Property(33, boolean.class, "otherDeviceShare", false, "OTHER_DEVICE_SHARE");
        public final static Property Trumpid = new Property(34, String.class, "trumpid", false, "TRUMPID");
        public final static Property BucketName = new Property(35, String.class, "bucketName", false, "BUCKET_NAME");
        public final static Property BucketPath = new Property(36, String.class, "bucketPath", false, "BUCKET_PATH");
        public final static Property BucketId = new Property(37, String.class, "bucketId", false, "BUCKET_ID");
        public final static Property IsBucketUpload = new Property(38, boolean.class, "isBucketUpload", false, "IS_BUCKET_UPLOAD");
    };

    /**
     * One converter instance serves every bind and read on this DAO for the column at offset 30
     * (bind position 31). A null list skips the converter in both directions and leaves the column
     * NULL.
     */
    public final LongListConverter albumIdListConverter = new LongListConverter();

    /**
     * The DaoConfig carries the table's column metadata and prepared statements, and the session
     * ties this DAO to the rest of the generated DAOs; both are simply handed to AbstractDao.
     */
    public TransferEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and all three indexes, so a single flag makes
        // the whole method repeatable. With ifNotExists true the statement starts "CREATE TABLE IF
        // NOT EXISTS \"TRANSFER_ENTITY\" (". With false, a second call fails because SQLite
        // rejects creating a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals, shown in the trailing comments, and
        // readEntity reads columns by that order. INTEGER PRIMARY KEY AUTOINCREMENT makes _id an
        // alias of SQLite's rowid, so a NULL id on insert receives a fresh, never-reused value.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DID\" TEXT," + // 1: did
                "\"USERID\" TEXT," + // 2: userid
                "\"MD5\" TEXT," + // 3: md5
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"LOCALPATH\" TEXT," + // 5: localpath
                "\"SERVICEPATH\" TEXT," + // 6: servicepath
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 7: totalSize
                "\"TRANSFER_SIZE\" INTEGER NOT NULL ," + // 8: transferSize
                "\"DST_FID\" TEXT," + // 9: dst_fid
                "\"TRANSFER_TYPE\" TEXT," + // 10: transferType
                "\"STATUS_TYPE\" TEXT," + // 11: statusType
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 12: errorCode
                "\"AUTOBACKUP\" INTEGER NOT NULL ," + // 13: autobackup
                "\"LEVEL\" INTEGER NOT NULL ," + // 14: level
                "\"FILE_ID\" TEXT," + // 15: fileId
                "\"TASKID\" TEXT," + // 16: taskid
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 17: create_time
                "\"REPEAT_TYPE\" TEXT," + // 18: repeatType
                "\"SAFEBOX\" INTEGER NOT NULL ," + // 19: safebox
                "\"BABY_FAV\" INTEGER NOT NULL ," + // 20: baby_fav
                "\"FILE_TYPE\" TEXT," + // 21: fileType
                "\"DATE_ADDED\" INTEGER NOT NULL ," + // 22: dateAdded
                "\"OWNER\" TEXT," + // 23: owner
                "\"ICON\" TEXT," + // 24: icon
                "\"UPLOAD_TYPE\" INTEGER NOT NULL ," + // 25: uploadType
                "\"TAKEN_TIME\" INTEGER NOT NULL ," + // 26: takenTime
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 27: albumId
                "\"STATUS_INT_TYPE\" INTEGER NOT NULL ," + // 28: statusIntType
                "\"IS_PHOTO_DOWNLOAD\" INTEGER NOT NULL ," + // 29: isPhotoDownload
                "\"ALBUM_ID_LIST\" TEXT," + // 30: albumIdList
                "\"PPCS_CONNECT_ID\" TEXT," + // 31: ppcsConnectId
                "\"PPCS_INIT_STRING\" TEXT," + // 32: ppcsInitString
                "\"OTHER_DEVICE_SHARE\" INTEGER NOT NULL ," + // 33: otherDeviceShare
                "\"TRUMPID\" TEXT," + // 34: trumpid
                "\"BUCKET_NAME\" TEXT," + // 35: bucketName
                "\"BUCKET_PATH\" TEXT," + // 36: bucketPath
                "\"BUCKET_ID\" TEXT," + // 37: bucketId
                "\"IS_BUCKET_UPLOAD\" INTEGER NOT NULL );"); // 38: isBucketUpload
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRANSFER_ENTITY_DID ON \"TRANSFER_ENTITY\"" +
                " (\"DID\" ASC);");
        // Each index covers a single column in ascending order and must run after the table
        // exists. IDX_TRANSFER_ENTITY_DID, IDX_TRANSFER_ENTITY_USERID and
        // IDX_TRANSFER_ENTITY_TRANSFER_TYPE together serve lookups filtered by DID, USERID or
        // TRANSFER_TYPE.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRANSFER_ENTITY_USERID ON \"TRANSFER_ENTITY\"" +
                " (\"USERID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRANSFER_ENTITY_TRANSFER_TYPE ON \"TRANSFER_ENTITY\"" +
                " (\"TRANSFER_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is "DROP TABLE \"TRANSFER_ENTITY\"", which errors if the
        // table is absent. SQLite also removes the table's indexes, so they need no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement whose parameters are one-based, so bind position n pairs
     * with cursor offset n-1 in readEntity. Nullable values are bound only when non-null;
     * primitives and booleans are always bound.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, TransferFileInfo entity) {
        // Statements are reused across entities, so without clearing, a null field would keep the
        // value bound for the previous entity. After clearing, every position skipped below is
        // written as SQL NULL.
        stmt.clearBindings();
 
        // A null key leaves position 1 NULL, which lets SQLite assign the row id on insert;
        // updateKeyAfterInsert then stores that id back into the entity.
        Long id = entity.getFileId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String did = entity.getDeviceId();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String userid = entity.getUserId();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String localpath = entity.getLocalPath();
        if (localpath != null) {
            stmt.bindString(4, localpath);
        }
 
        String servicepath = entity.getServicePath();
        if (servicepath != null) {
            stmt.bindString(5, servicepath);
        }
 
        String fileName = entity.getTitle();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        // Primitive getters cannot yield null, so these are bound unconditionally, matching the
        // NOT NULL INTEGER columns.
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getUploadedSize());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(10, taskId);
        }
 
        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(11, statusMessage);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(12, uploadUrl);
        }
        stmt.bindLong(13, entity.getRetryCount());
        // Booleans are written as 1L or 0L; readEntity turns any non-zero stored value back into
        // true.
        stmt.bindLong(14, entity.isFinished() ? 1L: 0L);
        stmt.bindLong(15, entity.getPriority());
 
        String remoteFolder = entity.getRemoteFolder();
        if (remoteFolder != null) {
            stmt.bindString(16, remoteFolder);
        }
 
        String pathSuffix = entity.getPathSuffix();
        if (pathSuffix != null) {
            stmt.bindString(17, pathSuffix);
        }
        stmt.bindLong(18, entity.getCreateTime());
 
        String fileExtension = entity.getFileExtension();
        if (fileExtension != null) {
            stmt.bindString(19, fileExtension);
        }
        stmt.bindLong(20, entity.isFailed() ? 1L: 0L);
        stmt.bindLong(21, entity.isCancelled() ? 1L: 0L);
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(22, userName);
        }
        stmt.bindLong(23, entity.getModifiedTime());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(25, url);
        }
        stmt.bindLong(26, entity.getStatus());
        stmt.bindLong(27, entity.getChunkSize());
        stmt.bindLong(28, entity.getOffset());
        stmt.bindLong(29, entity.getRetryTimes());
        stmt.bindLong(30, entity.isDeleted() ? 1L: 0L);
 
        // The list is serialised to a string by the shared converter before binding. An empty but
        // non-null list still goes through the converter, whereas null leaves position 31 NULL.
        List<Long> chunkIndexes = entity.getChunkIndexes();
        if (chunkIndexes != null) {
            stmt.bindString(31, albumIdListConverter.convertToDatabaseValue(chunkIndexes));
        }
 
        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(32, tempPath);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(33, hash);
        }
        stmt.bindLong(34, entity.isEncrypted() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(35, groupName);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(36, owner);
        }
 
        String ownerDevice = entity.getOwnerDevice();
        if (ownerDevice != null) {
            stmt.bindString(37, ownerDevice);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(38, checksum);
        }
        // Position 39 is the last parameter, giving 39 bound positions for the 39 columns at
        // ordinals 0 to 38.
        stmt.bindLong(39, entity.isHidden() ? 1L: 0L);
    }

    /**
     * Same binding sequence for Android's native SQLiteStatement. Any change to one overload has
     * to be made in the other, or inserts through the two paths will store different values.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, TransferFileInfo entity) {
        // Clears stale values from the reused statement, so fields skipped below are stored as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getFileId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String did = entity.getDeviceId();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String userid = entity.getUserId();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String localpath = entity.getLocalPath();
        if (localpath != null) {
            stmt.bindString(4, localpath);
        }
 
        String servicepath = entity.getServicePath();
        if (servicepath != null) {
            stmt.bindString(5, servicepath);
        }
 
        String fileName = entity.getTitle();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(7, md5);
        }
        stmt.bindLong(8, entity.getFileSize());
        stmt.bindLong(9, entity.getUploadedSize());
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(10, taskId);
        }
 
        String statusMessage = entity.getStatusMessage();
        if (statusMessage != null) {
            stmt.bindString(11, statusMessage);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(12, uploadUrl);
        }
        stmt.bindLong(13, entity.getRetryCount());
        stmt.bindLong(14, entity.isFinished() ? 1L: 0L);
        stmt.bindLong(15, entity.getPriority());
 
        String remoteFolder = entity.getRemoteFolder();
        if (remoteFolder != null) {
            stmt.bindString(16, remoteFolder);
        }
 
        String pathSuffix = entity.getPathSuffix();
        if (pathSuffix != null) {
            stmt.bindString(17, pathSuffix);
        }
        stmt.bindLong(18, entity.getCreateTime());
 
        String fileExtension = entity.getFileExtension();
        if (fileExtension != null) {
            stmt.bindString(19, fileExtension);
        }
        stmt.bindLong(20, entity.isFailed() ? 1L: 0L);
        stmt.bindLong(21, entity.isCancelled() ? 1L: 0L);
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(22, userName);
        }
        stmt.bindLong(23, entity.getModifiedTime());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(24, remark);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(25, url);
        }
        stmt.bindLong(26, entity.getStatus());
        stmt.bindLong(27, entity.getChunkSize());
        stmt.bindLong(28, entity.getOffset());
        stmt.bindLong(29, entity.getRetryTimes());
        stmt.bindLong(30, entity.isDeleted() ? 1L: 0L);
 
        // Converted to text only when non-null; a null list leaves position 31 NULL.
        List<Long> chunkIndexes = entity.getChunkIndexes();
        if (chunkIndexes != null) {
            stmt.bindString(31, albumIdListConverter.convertToDatabaseValue(chunkIndexes));
        }
 
        String tempPath = entity.getTempPath();
        if (tempPath != null) {
            stmt.bindString(32, tempPath);
        }
 
        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(33, hash);
        }
        stmt.bindLong(34, entity.isEncrypted() ? 1L: 0L);
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(35, groupName);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(36, owner);
        }
 
        String ownerDevice = entity.getOwnerDevice();
        if (ownerDevice != null) {
            stmt.bindString(37, ownerDevice);
        }
 
        String checksum = entity.getChecksum();
        if (checksum != null) {
            stmt.bindString(38, checksum);
        }
        stmt.bindLong(39, entity.isHidden() ? 1L: 0L);
    }

    /**
     * The key is the column at offset + 0. A NULL there yields a null Long rather than 0, so
     * callers can tell a missing key from a real id of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity through its positional constructor, reading columns offset + 0 through
     * offset + 38. The offset lets the row start partway through a wider cursor: with offset 5,
     * the id comes from cursor column 5 and the last field from column 43.
     */
    @Override
    public TransferFileInfo readEntity(Cursor cursor, int offset) {
        TransferFileInfo entity = new TransferFileInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // did
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // md5
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // localpath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // servicepath
            cursor.getLong(offset + 7), // totalSize
            cursor.getLong(offset + 8), // transferSize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dst_fid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // transferType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // statusType
            cursor.getInt(offset + 12), // errorCode
            cursor.getShort(offset + 13) != 0, // autobackup
            cursor.getInt(offset + 14), // level
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // fileId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // taskid
            cursor.getLong(offset + 17), // create_time
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // repeatType
            cursor.getShort(offset + 19) != 0, // safebox
            cursor.getShort(offset + 20) != 0, // baby_fav
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // fileType
            cursor.getLong(offset + 22), // dateAdded
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // owner
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // icon
            cursor.getInt(offset + 25), // uploadType
            cursor.getLong(offset + 26), // takenTime
            cursor.getLong(offset + 27), // albumId
            cursor.getInt(offset + 28), // statusIntType
            cursor.getShort(offset + 29) != 0, // isPhotoDownload
            cursor.isNull(offset + 30) ? null : albumIdListConverter.convertToEntityProperty(cursor.getString(offset + 30)), // albumIdList
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // ppcsConnectId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // ppcsInitString
            cursor.getShort(offset + 33) != 0, // otherDeviceShare
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // trumpid
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // bucketName
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // bucketPath
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // bucketId
            cursor.getShort(offset + 38) != 0 // isBucketUpload
        );
        // The new instance is returned to the base class, which may add it to the session's
        // identity scope.
        return entity;
    }
     
    /**
     * Overwrites the fields of an existing instance instead of allocating a new one, reading the
     * same column offsets as the constructor path. Every field is assigned, so values left from an
     * earlier load do not survive.
     */
    @Override
    public void readEntity(Cursor cursor, TransferFileInfo entity, int offset) {
        // A NULL key column sets the key to null rather than leaving the entity's previous key in
        // place.
        entity.setFileId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServicePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMd5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.getLong(offset + 7));
        entity.setUploadedSize(cursor.getLong(offset + 8));
        entity.setTaskId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatusMessage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUploadUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRetryCount(cursor.getInt(offset + 12));
        // As in the constructor path, any non-zero stored value is read as true.
        entity.setFinished(cursor.getShort(offset + 13) != 0);
        entity.setPriority(cursor.getInt(offset + 14));
        entity.setRemoteFolder(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPathSuffix(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
        entity.setFileExtension(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFailed(cursor.getShort(offset + 19) != 0);
        entity.setCancelled(cursor.getShort(offset + 20) != 0);
        entity.setUserName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setModifiedTime(cursor.getLong(offset + 22));
        entity.setRemark(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setStatus(cursor.getInt(offset + 25));
        entity.setChunkSize(cursor.getLong(offset + 26));
        entity.setOffset(cursor.getLong(offset + 27));
        entity.setRetryTimes(cursor.getInt(offset + 28));
        entity.setDeleted(cursor.getShort(offset + 29) != 0);
        // Converts the stored text back into a list only when the column is non-NULL, and sets
        // null otherwise.
        entity.setChunkIndexes(cursor.isNull(offset + 30) ? null : albumIdListConverter.convertToEntityProperty(cursor.getString(offset + 30)));
        entity.setTempPath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setHash(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setEncrypted(cursor.getShort(offset + 33) != 0);
        entity.setGroupName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setOwner(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setOwnerDevice(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setChecksum(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        // Offset + 38 is the last column, so this overload consumes exactly the same 39 columns as
        // the constructor path.
        entity.setHidden(cursor.getShort(offset + 38) != 0);
     }
    
    /**
     * The returned value is SQLite's new rowid, which equals _id because INTEGER PRIMARY KEY
     * aliases the rowid. Storing it in the entity lets later updates and deletes find the row, and
     * the same value is returned for the base class to use as the key.
     */
    @Override
    public final Long updateKeyAfterInsert(TransferFileInfo entity, long rowId) {
        entity.setFileId(rowId);
        return rowId;
    }
    
    /**
     * Null-tolerant: a null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(TransferFileInfo entity) {
        if(entity != null) {
            return entity.getFileId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
     * entity. The result is true only when the key field holds a value.
     */
    @Override
    public boolean hasKey(TransferFileInfo entity) {
        return entity.getFileId() != null;
    }

    /**
     * Returning true tells the AbstractDao base class that rows of this entity may be updated, and
     * that loaded entities may be refreshed through the in-place readEntity overload.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
