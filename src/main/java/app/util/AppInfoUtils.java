/*
 * Gathers app, device, network and locale details for request headers, device-auth beans and
 * analytics and crash-reporting setup. Four static fields cache the version name, WebView user
 * agent, locale string and network type; each is filled on first use, and an empty value counts as
 * not loaded, so a lookup that fails is retried on every call. getUserAgentInfo joins the cached
 * user agent with the version, network and language tags into one string. Device identity comes
 * from getDeviceId, which is shared by buildDeviceInfo and initCrashReport.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.account.AppSettings;
import me.goldze.mvvmhabit.http.NetworkUtil;
import app.upload.YunClientTask;

import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppInfoUtils {
    /**
     * Lazy caches; the empty string marks a value that is not loaded yet.
     */
    public static String versionName = "";
    public static String userAgent = "";
    public static String language = "";
    public static String netType = "";

    public static void initUmeng() {
        UMConfigure.init(MyApplication.getAppContext(),
                "YOUR_UMENG_APPKEY",
                "JaldeTra",
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
    }

    public static void preInitUmeng() {
        UMConfigure.preInit(MyApplication.getAppContext(), "YOUR_UMENG_APPKEY", "JaldeTra");
    }

    public static String getLanguageTag() {
        // Computed once; on API 24 and later the first configured locale is used, otherwise the
        // legacy single locale.
        if (TextUtils.isEmpty(language)) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = MyApplication.getAppContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = MyApplication.getAppContext().getResources().getConfiguration().locale;
            }
            if (locale != null) {
                // 获得语言码如：es_ES等
                language = locale.toString();
            }
        }
        StringBuilder sb = new StringBuilder();
        // Gives "Language/" plus the locale string, for example "Language/es_ES".
        sb.append("Language").append("/").append(language);
        return sb.toString();
    }

    public static String getNetTypeTag() {
        // Cached until refreshNetType reads it again, so a network change shows up only after that
        // call.
        if (TextUtils.isEmpty(netType)) {
            netType = NetworkUtil.getNetworkType(MyApplication.getAppContext());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("NetType").append("/").append(netType);
        return sb.toString();
    }

    /**
     * 获取版本标识
     *
     * @return JaldeTra/当前应用的版本名
     */
    public static String getVersionTag() {
        // Uses the cached name, giving for example "JaldeTra/2.1.0" for a version name of "2.1.0".
        String version = getCachedVersionName();
        StringBuilder sb = new StringBuilder();
        sb.append("JaldeTra").append("/").append(version);
        return sb.toString();
    }

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            // An empty WebView result is retried on the next call, and in the meantime the fixed
            // default string is returned.
            userAgent = getWebViewUserAgent();
        }
        if (TextUtils.isEmpty(userAgent)) {
            return getDefaultUserAgent();
        }
        return userAgent;
    }

    /**
     * 构造AndroidBean
     */
    public static AppAuth.AndroidBean buildDeviceInfo(Context context) {
        // The uuid comes from getDeviceId, so a null context leaves it null. The Bluetooth-name
        // system setting is read only when a context is given.
        AppAuth.AndroidBean android = new AppAuth.AndroidBean();
        android.setUuid(getDeviceId(context));
        android.setBoard(Build.BOARD);
        android.setManufacturer(Build.MANUFACTURER);
        android.setModel(Build.MODEL);
        android.setDevice(Build.DEVICE);
        android.setVersion(Build.VERSION.RELEASE);
        android.setVersion_code(Build.VERSION.SDK_INT);
        android.setLanguage(Locale.getDefault().getLanguage());
        if (context != null) {
            String systemName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            android.setSystem_name(systemName);
        }
        return android;
    }

    /**
     * 获取 AndroidId，获取不到(AndroidId 为空)，则返回AUuid。
     *
     * @return AndroidUuid
     */
    public static String getDeviceId(Context context) {
        // Prefers the platform Android id. If that is empty, it uses a random UUID kept in
        // AppSettings, creating and saving one on first need, so later calls return the same
        // value.
        if (context == null) {
            return null;
        }
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String androidUuid = AppSettings.getHifiAndroidUuid();
        if (TextUtils.isEmpty(androidUuid)) {
            androidUuid = UUID.randomUUID().toString();
            AppSettings.setHifiAndroidUuid(androidUuid);
        }
        return androidUuid;
    }

    public static AppAuth.AppBean buildAppInfo() {
        AppAuth.AppBean app = new AppAuth.AppBean();
        app.setVersion(getVersionName());
        app.setCode(getVersionCode());
        return app;
    }

    public static long getVersionCode() {
        // Stays -1 when the package lookup fails.
        long versionCode = -1L;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo pi = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
            // On API 28 and later the long version code is read, and older versions use the int
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            // 获取软件版本名，对应AndroidManifest.xml下android:versionName
            PackageInfo pi = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup gives an empty string, which getCachedVersionName treats as not
            // cached and retries.
            return "";
        }
        return versionName;
    }

    public static String getCachedVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = getVersionName();
        }
        return versionName;
    }

    public static String getDefaultUserAgent() {
        // Fixed WebView-style user agent built from the OS release, for example "Mozilla/5.0
        // (Linux; Android 10; unknown Build/unknown; wv)".
        String sb = "Mozilla/5.0" +
                " (" +
                "Linux" +
                "; " +
                "Android" +
                " " +
                Build.VERSION.RELEASE +
                "; " +
                "unknown" +
                " Build/" +
                "unknown" +
                "; " +
                "wv" +
                ")";
        return sb;
    }

    public static AppAuth.NetworkBean buildNetworkInfo(String wanIp) {
        AppAuth.NetworkBean network = new AppAuth.NetworkBean();
        // A missing address falls back to YunClientTask.getConfigId(), and then to a fixed address
        // when that is empty too.
        if (TextUtils.isEmpty(wanIp)) {
            wanIp = YunClientTask.getConfigId();
            if (!TextUtils.isEmpty(wanIp)) {
            } else {
                wanIp = "172.0.0.1";
            }
        }
        network.setIp(wanIp);
        return network;
    }

    /**
     * 获取设备名称
     *
     * @return 手机制造厂商 + 型号 + 蓝牙名称(可无)。
     */
    public static String getDeviceName(Context context) {
        // Joins manufacturer, model and Bluetooth name with spaces, skipping empty parts, then
        // trims. A device with manufacturer "Acme", model "X1" and no Bluetooth name gives "Acme
        // X1". Any exception returns whatever was built so far.
        String deviceName = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                deviceName += manufacturer + " ";
            }
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                deviceName += model + " ";
            }
            if (context != null) {
                String systemName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
                if (!TextUtils.isEmpty(systemName)) {
                    deviceName += systemName;
                }
            }
        } catch (Exception e) {
        }
        return deviceName.trim();
    }

    public static String getUserAgentInfo() {
        // Result shape: user agent, version tag, network tag and language tag separated by single
        // spaces.
        StringBuilder sb = new StringBuilder();
        sb.append(getUserAgent())
                .append(" ").append(getVersionTag())
                .append(" ").append(getNetTypeTag())
                .append(" ").append(getLanguageTag());
        return sb.toString();
    }

    public static String getWebViewUserAgent() {
        try {
            // Any failure while creating the WebView yields an empty string, which sends
            // getUserAgent to its default.
            WebView webView = new WebView(MyApplication.getAppContext());
            WebSettings webSettings = webView.getSettings();
            return webSettings.getUserAgentString();
        } catch (Exception e) {

        }
        return "";
    }

    public static void initCrashReport() {
        Context appContext = MyApplication.getAppContext();
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
        String devieName = getDeviceName(appContext);
        String andoridId = getDeviceId(appContext);
        // Device name and id are attached to crash reports only when non-empty.
        if (!TextUtils.isEmpty(devieName)) {
            CrashReport.setDeviceModel(appContext, devieName);
        }
        if (!TextUtils.isEmpty(andoridId)) {
            CrashReport.setDeviceId(appContext, andoridId);
        }
        CrashReport.setAppChannel(appContext, "JaldeTra");
    }

    public static boolean isChinese() {
        if (TextUtils.equals("zh", Locale.getDefault().getLanguage())) {
            return true;
        } else {
            return false;
        }
    }

    public static void refreshNetType() {
        netType = NetworkUtil.getNetworkType(MyApplication.getAppContext());
    }

    public static void onEvent(String eventID, Map<String, Object> map) {
        if (!TextUtils.isEmpty(eventID)) {
            if (map != null) {
                // Adds the cached version name to the caller's map, changing it. A null map is
                // still sent, without that entry, and an empty event id sends nothing.
                map.put("hifi_app_version", getCachedVersionName());
            }
            MobclickAgent.onEventObject(MyApplication.getAppContext(), eventID, map);
        }
    }
}
