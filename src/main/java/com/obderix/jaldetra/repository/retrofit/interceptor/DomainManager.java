/*
 * Keeps a process-wide map from a device id to its base URL, held both as a parsed OkHttp HttpUrl
 * and as the raw string. Each put is mirrored to shared preferences so lookups survive a restart.
 * Readers check memory first and fall back to the persisted string, parsing it on each read
 * without caching it back. RetryInterceptor writes here when its group lookup reports a hostname
 * different from getDomainStr.
 */
package com.obderix.jaldetra.repository.retrofit.interceptor;

import android.text.TextUtils;

import com.obderix.jaldetra.repository.DeviceRepository;
import com.obderix.shangyun.task.YunClientTaskV2;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.utils.SPUtils;

import okhttp3.HttpUrl;

/**
 * 存储域名
 */
public class DomainManager {
    private static final String SP_DOMAIN_HEAD = "sp_domain_head";

    /**
     * Set once by the static block. If OkHttp is absent, the constructor throws, so getInstance
     * fails before any map is used.
     */
    private static final boolean DEPENDENCY_OKHTTP;
    private final Map<String, HttpUrl> domainMap = new HashMap<>();
    private final Map<String, String> domainStrMap = new HashMap<>();

    static {
        boolean dependency_okhttp_tmp = false;

        try {
            Class.forName("okhttp3.OkHttpClient");
            dependency_okhttp_tmp = true;
        } catch (ClassNotFoundException e) {
            // nothing
        }

        DEPENDENCY_OKHTTP = dependency_okhttp_tmp;
    }

    private static DomainManager instance;
    private DomainManager() {
        if (!DEPENDENCY_OKHTTP) throw new IllegalStateException("Must be dependency Okhttp");
    }

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) instance = new DomainManager();
            }
        }

        return instance;
    }

    public synchronized void putDomain(String did, String domain) {
        synchronized (domainMap) {
            try {

                // Parsing runs before either map or the preference is written. A string HttpUrl
                // rejects therefore leaves all three unchanged, and the exception is only printed.
                domainMap.put(did, parseUrl(domain));
                domainStrMap.put(did, domain);
                //持久化操作
                SPUtils.getInstance().put(SP_DOMAIN_HEAD + did, domain);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public synchronized HttpUrl getDomain(String did) {
        HttpUrl httpUrl = domainMap.get(did);
        // On a memory miss the persisted string is used. An unparseable stored value throws
        // IllegalArgumentException from parseUrl instead of returning null.
        if (httpUrl == null) {
            //读取持久化的硬盘数据
            String http = SPUtils.getInstance().getString(SP_DOMAIN_HEAD + did);
            if (!TextUtils.isEmpty(http)) {
                return parseUrl(http);
            }
        }

        return httpUrl;
    }

    public synchronized HttpUrl getDomainCheckLan(String did) {

        if (TextUtils.equals(DeviceRepository.getInstance().getCurrenDevice(), did) && YunClientTaskV2.getInstance().connectModeIsLan()) {
            return parseUrl("http://" + YunClientTaskV2.getInstance().getMyTcpLanIP());
        }

        HttpUrl httpUrl = domainMap.get(did);
        if (httpUrl == null) {
            //读取持久化的硬盘数据
            String http = SPUtils.getInstance().getString(SP_DOMAIN_HEAD + did);
            if (!TextUtils.isEmpty(http)) {
                return parseUrl(http);
            }
        }

        return httpUrl;
    }

    public synchronized String getDomainStr(String did) {
        String domain = domainStrMap.get(did);

        // An empty string in memory counts as missing, so it too falls back to preferences.
        if (TextUtils.isEmpty(domain)) {
            return SPUtils.getInstance().getString(SP_DOMAIN_HEAD + did);
        }

        return domain;
    }

    private HttpUrl parseUrl(String domain) {
        HttpUrl httpUrl = HttpUrl.parse(domain);
        //noinspection ConstantConditions
        if (httpUrl == null) throw new IllegalArgumentException("url can never be null");
        return httpUrl;
    }
}
