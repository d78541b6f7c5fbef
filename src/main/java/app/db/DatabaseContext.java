/*
 * Wraps a Context so that the SQLite open helper finds its database in a greendao subfolder of the
 * app's private db directory. It creates the folder and an empty database file when they are
 * missing. It falls back to the wrapped context's default path when the file cannot be created.
 * Both openOrCreateDatabase overloads open the file through this path.
 */
package app.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Context that places database files in a subfolder of the app's private db directory
 */
public class DatabaseContext extends ContextWrapper {
    public static final String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "JaldeTra";
    public String folderName = "greendao";  // 数据库所在的子文件夹名称
    public Context context;

    public DatabaseContext(Context base) {
        super(base);
        context = base;
    }

    @Override
    public File getDatabasePath(String name) {
        // getDir returns the app-private directory, named app_db on Android, and creates it when
        // it is missing.
        File file = context.getDir("db", MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (TextUtils.isEmpty(file.getAbsolutePath())) {
            return super.getDatabasePath(name);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(file.getPath()).append(File.separator).append(folderName);
        String folderPath = buffer.toString();

        // For the name JaldeTra_normal_db this gives app_db/greendao/JaldeTra_normal_db.
        buffer.append(File.separator).append(name);  // 拼接成数据库的路径
        String dbPath = buffer.toString();

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File dbFile = new File(dbPath);

        // success is true when the file already exists or was just created; SQLite opens an empty
        // file as a new database.
        boolean success = false;
        if (!dbFile.exists()) {
            try {
                success = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            success = true;
        }

        if (success) {
            return dbFile;
        } else {
            // If creating the file failed, the wrapped context's default database path is used
            // instead.
            return super.getDatabasePath(name);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Goes through getDatabasePath, so every database opened with this context lands in the
        // greendao subfolder.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
