/*
 * Maps BabyInfoEntity objects to rows of the BABY_INFO_ENTITY SQLite table for greenDAO, keyed by
 * a nullable Long row id. createTable and dropTable manage the schema, the bindValues methods
 * write an entity's fields into insert or update statements by position, and readKey and
 * readEntity turn cursor rows back into objects. Column order 0 to 6 in Properties, the CREATE
 * TABLE statement, the one-based bind indexes and the cursor offsets must all agree, so a column
 * change has to be made in each place. After an insert, updateKeyAfterInsert writes the new row id
 * back into the entity.
 */
package com.obderix.hidatabase.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obderix.hidatabase.greendao.model.BabyInfoEntity;

import com.obderix.hidatabase.greendao.gen.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BABY_INFO_ENTITY".
 */
public class BabyInfoEntityDao extends AbstractDao<BabyInfoEntity, Long> {

    /**
     * Same name as the quoted table name used in the SQL below.
     */
    public static final String TABLENAME = "BABY_INFO_ENTITY";

    /**
     * Properties of entity BabyInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position, and true marks Id as the primary
         * key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, String.class, "userid", false, "USERID");
        /**
         * A primitive long, so birthday can never be null, matching its NOT NULL column.
         */
        public final static Property Birthday = new Property(2, long.class, "birthday", false, "BIRTHDAY");
        public final static Property BabyName = new Property(3, String.class, "babyName", false, "BABY_NAME");
        /**
         * Stored as an INTEGER holding 0 or 1.
         */
        public final static Property WasCurrent = new Property(4, boolean.class, "wasCurrent", false, "WAS_CURRENT");
        public final static Property DefaultAvatar = new Property(5, String.class, "defaultAvatar", false, "DEFAULT_AVATAR");
        public final static Property UserAvatar = new Property(6, String.class, "userAvatar", false, "USER_AVATAR");
    }


    public BabyInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so with ifNotExists
        // true, calling this on an existing schema does nothing, while with false SQLite raises an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on (USERID, BIRTHDAY) rejects a second row with the same userid and
        // birthday, so such an insert fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USERID\" TEXT NOT NULL ," + // 1: userid
                "\"BIRTHDAY\" INTEGER NOT NULL ," + // 2: birthday
                "\"BABY_NAME\" TEXT," + // 3: babyName
                "\"WAS_CURRENT\" INTEGER NOT NULL ," + // 4: wasCurrent
                "\"DEFAULT_AVATAR\" TEXT," + // 5: defaultAvatar
                "\"USER_AVATAR\" TEXT);"); // 6: userAvatar
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BABY_INFO_ENTITY_USERID_DESC_BIRTHDAY_DESC " +
                "ON \"BABY_INFO_ENTITY\"" +
                " (\"USERID\" DESC,\"BIRTHDAY\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, BabyInfoEntity entity) {
        // Clearing first stops a value bound for a previous entity on a reused statement from
        // leaking into a column that is null now; any parameter skipped below then stays NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so each is the column position plus one. A null id
            // leaves _id NULL, and SQLite then assigns a new row id.
            stmt.bindLong(1, id);
        }
        // Bound without a null check into the NOT NULL USERID column, so getUserid() must not
        // return null here.
        stmt.bindString(2, entity.getUserid());
        stmt.bindLong(3, entity.getBirthday());
 
        String babyName = entity.getBabyName();
        if (babyName != null) {
            stmt.bindString(4, babyName);
        }
        // true is stored as 1, false as 0.
        stmt.bindLong(5, entity.getWasCurrent() ? 1L: 0L);
 
        String defaultAvatar = entity.getDefaultAvatar();
        if (defaultAvatar != null) {
            stmt.bindString(6, defaultAvatar);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(7, userAvatar);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, BabyInfoEntity entity) {
        // Same binding as the DatabaseStatement version, for Android's SQLiteStatement; both must
        // be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUserid());
        stmt.bindLong(3, entity.getBirthday());
 
        String babyName = entity.getBabyName();
        if (babyName != null) {
            stmt.bindString(4, babyName);
        }
        stmt.bindLong(5, entity.getWasCurrent() ? 1L: 0L);
 
        String defaultAvatar = entity.getDefaultAvatar();
        if (defaultAvatar != null) {
            stmt.bindString(6, defaultAvatar);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(7, userAvatar);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index where this entity's columns begin, so the id sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BabyInfoEntity readEntity(Cursor cursor, int offset) {
        // userid and birthday are read without an isNull check because their columns are NOT NULL.
        BabyInfoEntity entity = new BabyInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userid
            cursor.getLong(offset + 2), // birthday
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // babyName
            cursor.getShort(offset + 4) != 0, // wasCurrent
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // defaultAvatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // userAvatar
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BabyInfoEntity entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserid(cursor.getString(offset + 1));
        entity.setBirthday(cursor.getLong(offset + 2));
        entity.setBabyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWasCurrent(cursor.getShort(offset + 4) != 0);
        entity.setDefaultAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(BabyInfoEntity entity, long rowId) {
        // The row id returned by the insert becomes the entity's id; an insert returning 5 sets id
        // to 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BabyInfoEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BabyInfoEntity entity) {
        // True once an id is set, whether it was loaded, assigned by an insert or set by the
        // caller.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run updates on these entities.
        return true;
    }
    
}
