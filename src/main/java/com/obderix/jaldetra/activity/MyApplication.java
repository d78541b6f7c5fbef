package com.obderix.jaldetra.activity;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.db.DaoManager;
import app.photos.PhotoSyncManager;
import app.ui.swipeback.SwipeBackActivityManager;
import app.util.AppInfoUtils;
import me.goldze.mvvmhabit.utils.Utils;

/**
 * The application: holds the app context and the WeChat API, and starts the parts that the
 * rest of the code expects to be ready (database, photo sync, activity stack, library context).
 */
public class MyApplication extends Application {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static boolean isDebug = false;

    private static MyApplication instance;

    private static IWXAPI wxApi;

    private static boolean loggedIn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        DaoManager.getInstance().init(this);
        PhotoSyncManager.init(this);
        SwipeBackActivityManager.init(this);
        AppInfoUtils.preInitUmeng();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static IWXAPI getOrCreateWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getAppContext(), WX_APP_ID, true);
        }
        return wxApi;
    }

    /**
     * Registers the app with WeChat, once the user has agreed to the privacy terms.
     */
    public static void registerWxApi() {
        getOrCreateWxApi().registerApp(WX_APP_ID);
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }
}
