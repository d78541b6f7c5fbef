/*
 * Holds process-wide settings: two base URLs whose initial values come from JVM system properties
 * with fixed fallbacks, a cache directory under external storage, and a key lookup through
 * TokenStore.
 */
package jaldetra.api;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.token.TokenStore;

public class AppConfig {
    public static String apiBaseUrl = System.getProperty("jaldetra.device.url", "http://172.20.6.200:8080");
    public static String backupBaseUrl = System.getProperty("jaldetra.backup.url", "http://172.20.6.201:8080");

    /**
     * 缓存路径
     */
    public static final String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "JaldeTra";


    /**
     * 获取本地存储的数据
     */
    public static String getConfigValue(String key) {
        // Returns an empty string rather than null whenever the key is empty or TokenStore has
        // nothing for it.
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        String str = TokenStore.getInstance().getHostname(key);
        if (!TextUtils.isEmpty(str)) {
            value = str;
        }
        return value;
    }
}
