package app.token;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import me.goldze.mvvmhabit.utils.SPUtils;

/**
 * Per-device values the device REST calls are built with, keyed by device id: the device token
 * from /v2/auth (kept in memory; DeviceToken refreshes it before it expires) and the device's host
 * (kept in a preferences file, so a device's base address is known from the start).
 */
public class TokenStore {

    private static final String SP_NAME = "device_token_store";
    private static final String HOST_PREFIX = "host_";

    private static volatile TokenStore instance;

    private final ConcurrentHashMap<String, String> tokens = new ConcurrentHashMap<>();

    private TokenStore() {
    }

    public static TokenStore getInstance() {
        if (instance == null) {
            synchronized (TokenStore.class) {
                if (instance == null) {
                    instance = new TokenStore();
                }
            }
        }
        return instance;
    }

    /** The cached device token, or null. */
    public String getToken(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        return tokens.get(deviceId);
    }

    /** Caches the device token; an empty token drops the cached one. */
    public void saveToken(String deviceId, String token) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            tokens.remove(deviceId);
        } else {
            tokens.put(deviceId, token);
        }
    }

    /** The stored host of the device, or null. */
    public String getHostname(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        String host = SPUtils.getInstance(SP_NAME).getString(HOST_PREFIX + deviceId, null);
        return TextUtils.isEmpty(host) ? null : host;
    }

    /** Stores the device's host; null or empty removes it. */
    public void saveHostname(String deviceId, String hostname) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (TextUtils.isEmpty(hostname)) {
            SPUtils.getInstance(SP_NAME).remove(HOST_PREFIX + deviceId);
        } else {
            SPUtils.getInstance(SP_NAME).put(HOST_PREFIX + deviceId, hostname);
        }
    }
}
