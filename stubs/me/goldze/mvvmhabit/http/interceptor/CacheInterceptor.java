/*
 * Stand-in for MVVMHabit's http.interceptor.CacheInterceptor (JitPack com.github.goldze:MVVMHabit,
 * not served). Written from the app's callers only: with no network connected, requests are
 * answered from the client's HTTP cache (504 when nothing is cached); otherwise they go out as
 * they are.
 */
package me.goldze.mvvmhabit.http.interceptor;

import android.content.Context;

import java.io.IOException;

import me.goldze.mvvmhabit.http.NetworkUtil;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    private final Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        return chain.proceed(request);
    }
}
