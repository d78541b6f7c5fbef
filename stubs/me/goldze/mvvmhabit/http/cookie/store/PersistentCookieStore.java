/*
 * Stand-in for MVVMHabit's http.cookie.store.PersistentCookieStore (JitPack
 * com.github.goldze:MVVMHabit, not served). Written from the app's callers only.
 *
 * Keeps cookies per host in memory and, for persistent cookies, in a SharedPreferences file
 * ("http_cookies": one entry per host, one Set-Cookie line per cookie), so that they outlive the
 * process. Expired cookies are dropped when read.
 */
package me.goldze.mvvmhabit.http.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {

    private final SharedPreferences prefs;
    /** host -> (name;domain;path -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("http_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(entry.getKey()).build();
            Map<String, Cookie> hostCookies = new LinkedHashMap<>();
            for (String line : ((String) entry.getValue()).split("\n")) {
                Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
                if (cookie != null) {
                    hostCookies.put(key(cookie), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    public synchronized void save(HttpUrl url, List<Cookie> newCookies) {
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(url.host(), hostCookies);
        }
        for (Cookie cookie : newCookies) {
            hostCookies.put(key(cookie), cookie);
        }
        persist(url.host(), hostCookies);
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        boolean expired = false;
        for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
                expired = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (expired) {
            persist(url.host(), hostCookies);
        }
        return result;
    }

    private void persist(String host, Map<String, Cookie> hostCookies) {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : hostCookies.values()) {
            if (cookie.persistent()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(cookie.toString());
            }
        }
        if (sb.length() == 0) {
            prefs.edit().remove(host).apply();
        } else {
            prefs.edit().putString(host, sb.toString()).apply();
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + ";" + cookie.domain() + ";" + cookie.path();
    }
}
