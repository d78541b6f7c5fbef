/*
 * Opens the greenDAO database and, when the schema version changes, hands the upgrade to
 * MigrationHelper. It passes callbacks that drop and recreate every DaoMaster table, together with
 * the DAO classes of six entity tables.
 */
package com.obderix.hidatabase.greendao.migrationHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obderix.hidatabase.greendao.gen.BabyInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.DaoMaster;
import com.obderix.hidatabase.greendao.gen.DeviceInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.DownloadFileInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.StatisticsInfoEntityDao;
import com.obderix.hidatabase.greendao.gen.TransferEntityDao;
import com.obderix.hidatabase.greendao.gen.UploadFileInfoEntityDao;

import org.greenrobot.greendao.database.Database;

/**
 * Custom database upgrade
 */
public class MySQLiteOpenHelper extends DaoMaster.DevOpenHelper {

    /**
     * Passes the cursor factory through to DevOpenHelper; the two-argument form below leaves it
     * out.
     */
    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * oldVersion and newVersion are never read, so every upgrade runs the same migration call
     * whatever the version step.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {

            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // Forwards the flag chosen by MigrationHelper unchanged, as the drop callback
                // below does with ifExists.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, DeviceInfoEntityDao.class, DownloadFileInfoEntityDao.class,
                UploadFileInfoEntityDao.class, StatisticsInfoEntityDao.class, TransferEntityDao.class, BabyInfoEntityDao.class);
    }
}
