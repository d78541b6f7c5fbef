package com.obderix.hidatabase.greendao.migrationHelper;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Schema upgrade that keeps the rows: each listed table is copied into a temporary table, all
 * tables are dropped and created again through the listener, and the columns that the old and the
 * new table share are copied back. Columns only in the new table get their defaults.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + "_TEMP";
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TEMPORARY TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            saved.add(table);
        }
        if (listener != null) {
            listener.onDropAllTables(db, true);
            listener.onCreateAllTables(db, false);
        }
        for (String table : saved) {
            String temp = table + "_TEMP";
            List<String> newColumns = getColumns(db, table);
            List<String> oldColumns = getColumns(db, temp);
            List<String> shared = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (String column : oldColumns) {
                if (newColumns.contains(column)) {
                    shared.add(quote(column));
                    values.add(quote(column));
                }
            }
            for (String[] required : getRequiredColumns(db, table)) {
                if (!oldColumns.contains(required[0])) {
                    shared.add(quote(required[0]));
                    values.add(required[1]);
                }
            }
            if (!shared.isEmpty()) {
                String columns = android.text.TextUtils.join(",", shared);
                db.execSQL("REPLACE INTO " + quote(table) + " (" + columns + ") SELECT "
                        + android.text.TextUtils.join(",", values) + " FROM " + quote(temp));
            }
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static List<String[]> getRequiredColumns(Database db, String table) {
        List<String[]> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            int defaultIndex = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                if (cursor.getInt(notNullIndex) == 1 && cursor.isNull(defaultIndex)) {
                    String type = cursor.getString(typeIndex);
                    boolean text = type != null && type.toUpperCase(Locale.ROOT).contains("TEXT");
                    columns.add(new String[]{cursor.getString(nameIndex), text ? "''" : "0"});
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
