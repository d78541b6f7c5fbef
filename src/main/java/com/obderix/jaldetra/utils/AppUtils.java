/*
 * Gathers app and device details: version code and name from PackageManager, a device id, Build
 * fields and a network address put into AppAuth beans, a request header string, and a device name
 * for backup paths. Version lookups use the context from MyApplication and return -1 or an empty
 * string when the package is not found.
 */
package com.obderix.jaldetra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.activity.MyApplication;
import com.obderix.jaldetra.model.retrofit.devicecontrol.AppAuth;
import com.obderix.jaldetra.sp.MySharedUtils;
import com.obderix.shangyun.task.YunClientTaskV2;

import java.util.Locale;
import java.util.UUID;

public class AppUtils {

    /**
     * Cached version name for getRequestUserHander, empty until a lookup returns a non-empty name.
     */
    private static String versionStr = "";

    // 获取app版本号
    public static long getAppVersion() {

        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);

            // From API 28 (Build.VERSION_CODES.P) the long code, which includes versionCodeMajor,
            // is used; older devices only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                return packageInfo.getLongVersionCode();

            } else {

                return packageInfo.versionCode;

            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // -1 means the package lookup failed.
        return -1;
    }

    // 获取 app 版本名称
    public static String getAppVersionStr() {
        PackageManager packageManager = MyApplication.getContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(MyApplication.getContext().getPackageName(), 0);

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }


    public static String getAndroidId(Context context) {
        if (context == null)
            return null;
        // If the ANDROID_ID setting read here is empty, a random UUID is made once and stored
        // through MySharedUtils, so later calls return the same id. A null context returns null.
        String androidId = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId))
            return androidId;
        else {//代码方式
            String localUuid = MySharedUtils.getAndroidUuid();
            if (TextUtils.isEmpty(localUuid)) {
                localUuid = UUID.randomUUID().toString();//生成android_uuid
                MySharedUtils.setAndroidUuid(localUuid);
            }
            return localUuid;
        }
    }

    //获取安卓侧系统信息
    public static AppAuth.AndroidBean getAndroidBean(Context context) {

        AppAuth.AndroidBean androidBean = new AppAuth.AndroidBean();

        androidBean.setUuid(getAndroidId(context));

        androidBean.setBoard(Build.BOARD);

        androidBean.setManufacturer(Build.MANUFACTURER);

        androidBean.setModel(Build.MODEL);

        androidBean.setDevice(Build.DEVICE);

        androidBean.setVersion(Build.VERSION.RELEASE);

        androidBean.setVersion_code(Build.VERSION.SDK_INT);

        androidBean.setLanguage(Locale.getDefault().getLanguage());

        // system_name is the "bluetooth_name" setting, read only when there is a context, and it
        // may be null.
        if (context != null) {

            androidBean.setSystem_name(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));

        }

        return androidBean;
    }


    public static AppAuth.AppBean getAppBean() {

        AppAuth.AppBean appBean = new AppAuth.AppBean();


        appBean.setVersion(getAppVersionStr());

        appBean.setCode(getAppVersion());


        return appBean;
    }


    public static AppAuth.NetworkBean getNetworkBean(String mWanIp) {
        Log.i("getPhoneInfo", "---11-mWanIp:" + mWanIp);
        AppAuth.NetworkBean networkBean = new AppAuth.NetworkBean();
        // The address comes from the given mWanIp, else from YunClientTaskV2.getPhoneWanIP, else
        // from a fixed literal.
        if (TextUtils.isEmpty(mWanIp)) {
            String wanIp = YunClientTaskV2.getPhoneWanIP();
            Log.i("getPhoneInfo", "----wanIp:" + wanIp);
            if (!TextUtils.isEmpty(wanIp)) {
                networkBean.setIp(wanIp);
            } else {
                networkBean.setIp("172.0.0.1");
            }
        } else {
            networkBean.setIp(mWanIp);
        }

        return networkBean;
    }


    /**
     * Returns e.g. "JaldeTra/2.1.0(Android)" for version name 2.1.0. An empty name stays uncached,
     * so the lookup repeats on the next call.
     */
    public static String getRequestUserHander() {
        if (!TextUtils.isEmpty(versionStr)) {
            return "JaldeTra/" + versionStr + "(Android)";
        }
        String appVersionStr = getAppVersionStr();
        versionStr = appVersionStr;
        return "JaldeTra/" + appVersionStr + "(Android)";
    }

    /**
     * The name is the "bluetooth_name" setting, then Build.BRAND and Build.MODEL joined with no
     * separator, then the backup_path_default string, then "Android". A null context also gives
     * "Android".
     */
    public static String getBackupPathName(Context context) {
        if(context == null)
            return "Android";
        String deviceAlias = android.provider.Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
        if(TextUtils.isEmpty(deviceAlias)){
            deviceAlias = "";
            String brand = Build.BRAND;
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(brand))
                deviceAlias += brand;
            if (!TextUtils.isEmpty(model))
                deviceAlias += model;
        }
        if(TextUtils.isEmpty(deviceAlias))
            deviceAlias = ResourcesUtils.getString(R.string.backup_path_default);
        if (TextUtils.isEmpty(deviceAlias))
            deviceAlias = "Android";
        return deviceAlias;
    }
}
