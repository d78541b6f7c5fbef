/*
 * Opens the app's greenDAO database and keeps the database and session in static fields that
 * CloudDao reads. getInstance().init(context) must run before any session lookup, because
 * getSession returns null until then; each init call replaces both fields.
 */
package app.db;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import com.obderix.hidatabase.greendao.gen.DaoMaster;
import com.obderix.hidatabase.greendao.gen.DaoSession;

/**
 * Description :greenDao 管理
 */
public class DaoManager {
    public static DaoManager instance = null;
    public static DaoSession session;
    public static Database database;
    // 加密开关, true加密
    public static boolean encrypted = false;
    public static Context context;

    public static DaoSession getSession() {
        return session;
    }

    public static DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public void init(Context initContext) {
        context = initContext;
        String normalDbName = "JaldeTra_normal_db";
        String encryptDbName = "YOUR_DB_PASSWORD";
        // The file location comes from DatabaseContext. greenDAO's DevOpenHelper drops and
        // recreates all tables when the schema version goes up.
        DatabaseOpenHelper helper = new DaoMaster.DevOpenHelper(new DatabaseContext(context), normalDbName);
        DaoMaster daoMaster = null;
        // encrypted is read only here, so changing it after init does not affect the open
        // database.
        if (encrypted) { // 加密
            // encryptDbName is passed as the password; greenDAO's encrypted database needs the
            // SQLCipher library at runtime.
            database = helper.getEncryptedWritableDb(encryptDbName);
            daoMaster = new DaoMaster(database);
            session = daoMaster.newSession();
        } else { // 未加密
            database = helper.getWritableDb();
            daoMaster = new DaoMaster(database);
            session = daoMaster.newSession();
        }

    }

}
