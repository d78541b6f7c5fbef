/*
 * Stand-in for MVVMHabit's http.cookie.CookieJarImpl (JitPack com.github.goldze:MVVMHabit, not
 * served). Written from the app's callers only: an OkHttp CookieJar over a PersistentCookieStore.
 */
package me.goldze.mvvmhabit.http.cookie;

import java.util.List;

import me.goldze.mvvmhabit.http.cookie.store.PersistentCookieStore;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    private final PersistentCookieStore store;

    public CookieJarImpl(PersistentCookieStore store) {
        if (store == null) {
            throw new IllegalArgumentException("store == null");
        }
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.load(url);
    }
}
