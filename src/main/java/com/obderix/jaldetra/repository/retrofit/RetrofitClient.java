/*
 * Builds and caches configured Retrofit clients for the app's network layer. The private
 * constructor builds one OkHttpClient with persistent cookies, a chain of interceptors, timeouts
 * and a connection pool. It then binds a Retrofit instance to a base URL, with a Gson converter
 * and an RxJava2 call adapter. Callers get instances only through the nested provider, which keeps
 * one client per key string. They then call create to get an API proxy and execute to run its
 * Observable off the main thread. The first call for a key fixes that client's headers and read
 * timeout, and later calls with the same key reuse it unchanged.
 */
package com.obderix.jaldetra.repository.retrofit;

import android.content.Context;
import android.text.TextUtils;

import com.obderix.jaldetra.network.MyOkhttpUtils;
import com.obderix.jaldetra.repository.RepositoryConstant;
import app.net.gson.GsonConverterFactory;
import com.obderix.jaldetra.repository.retrofit.interceptor.BaseUrlIntercept;
import com.obderix.jaldetra.repository.retrofit.interceptor.RetryInterceptor;
import com.obderix.jaldetra.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.http.HttpsUtils;
import me.goldze.mvvmhabit.http.cookie.CookieJarImpl;
import me.goldze.mvvmhabit.http.cookie.store.PersistentCookieStore;
import me.goldze.mvvmhabit.http.interceptor.BaseInterceptor;
import me.goldze.mvvmhabit.http.interceptor.CacheInterceptor;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.Utils;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/*
retrofit 网络请求工具类, 按 key 缓存 RetrofitClient 实例.
 */
public class RetrofitClient{

    /**
     * In seconds; used as the write timeout, and as the read timeout when the caller passes none.
     */
    private static final int DEFAULT_TIMEOUT = 40;
    /**
     * Connect timeout in seconds, the same for every client.
     */
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * Passed to the OkHttp Cache as its maximum size in bytes: 10 * 1024 * 1024 = 10,485,760, i.e.
     * 10 MiB.
     */
    private static final int CACHE_TIMEOUT = 10 * 1024 * 1024;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    /**
     * Fallback base URL, used when the key is empty or is the file-transfer service name.
     */
    private String baseUrl = RepositoryConstant.BASEURL;
    /**
     * Application context, used for the cache directory, the persistent cookie store and the cache
     * interceptor.
     */
    private Context mContext = Utils.getContext();
    private Cache cache = null;
    private File httpCacheDirectory;


    /**
     * headhostname becomes the Retrofit base URL, and the provider also uses it as the cache key.
     * headers may be null, and a null readtimeout means DEFAULT_TIMEOUT seconds.
     */
    private RetrofitClient(String headhostname,Map<String, String> headers,Integer readtimeout,boolean supportgzip) {

        /*没有传人HostName时使用默认*/
        if(TextUtils.equals("FileTransferApiService",headhostname)){
            headhostname = baseUrl;
        }
        // Handles both null and "". From the provider only "" gets here, because ConcurrentHashMap
        // lookups throw NullPointerException on a null key first.
        if (TextUtils.isEmpty(headhostname)) {
            headhostname = baseUrl;
        }

        /*没有传入readTimeout时的默认值*/
        if(null == readtimeout){
            readtimeout = DEFAULT_TIMEOUT;
        }

        // A new instance starts with this field null, so the directory is set here to a
        // goldze_cache folder under the app cache dir.
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(mContext.getCacheDir(), "goldze_cache");
        }

        // A failure to create the cache is only logged, and construction carries on.
        try {
            if (cache == null) {
                cache = new Cache(httpCacheDirectory, CACHE_TIMEOUT);
            }
        } catch (Exception e) {
            KLog.e("Could not create http cache", e);
        }

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A caller-supplied map is changed in place. The User-Agent entry overwrites any value the
        // caller set, and it stays in their map afterwards.
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("User-Agent", AppUtils.getRequestUserHander());
        } else {
            headers.put("User-Agent", AppUtils.getRequestUserHander());
        }
        // OkHttp runs application interceptors in the order they are added, so the retry
        // interceptor is the outermost and wraps the header, token, cache and base-URL
        // interceptors.
        builder.cookieJar(new CookieJarImpl(new PersistentCookieStore(mContext)))
                .addInterceptor(
                        new RetryInterceptor.Builder()
                                .executionCount(2)
                                .retryInterval(500)
                                .build())
                .addInterceptor(new BaseInterceptor(headers))
                .addInterceptor(new MyOkhttpUtils.TokenInterceptor())
                .addInterceptor(new CacheInterceptor(mContext))
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(readtimeout, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(16, 15, TimeUnit.SECONDS));
        /*动态替换base_Url*/
        builder.addInterceptor(new BaseUrlIntercept());

        okHttpClient = builder.build();


        // Retrofit.Builder.baseUrl throws IllegalArgumentException for a string that is not an
        // http or https URL, or whose path does not end in "/". So a non-URL key other than the
        // mapped service name fails here.
        retrofit =
                new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(headhostname)
                .build();

    }

    /**
     * Returns Retrofit's proxy for the interface. A null interface fails fast with a
     * RuntimeException instead of deep inside Retrofit.
     */
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * Subscribes and disposes on the IO scheduler, and delivers results on the Android main
     * thread. Results go only to the observer, and the return value is always null, whatever T is.
     */
    public <T> T execute(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        return null;
    }

    /**
     * Caches RetrofitClient instances by key
     */
    public static class RetrofitClientProvider {
        /**
         * Shared by all four get overloads and keyed by the raw string passed in, before any
         * fallback mapping. Nothing in this class removes entries.
         */
        private static ConcurrentHashMap<String, RetrofitClient> clientrecord =
                new ConcurrentHashMap<>();

        /**
         * synchronized makes the check-then-create step atomic, so two threads asking for the same
         * key get one instance. Example: calling get("") twice builds one client on
         * RepositoryConstant.BASEURL and returns it both times.
         */
        public static synchronized RetrofitClient get(String url) {
            RetrofitClient retrofit = clientrecord.get(url);
            if (retrofit == null) {
                retrofit = new RetrofitClient(
                        url,
                        null,
                        null,
                        true);
                clientrecord.put(url, retrofit);
            }
            return retrofit;
        }
        /**
         * headers take effect only when this call creates the client. If the key already exists,
         * the stored client is returned and headers are neither used nor modified.
         */
        public static synchronized RetrofitClient get(String headhostname,Map<String, String> headers) {
            RetrofitClient retrofitClient;
            if (!clientrecord.containsKey(headhostname)) {
                retrofitClient = new
                        RetrofitClient(
                        headhostname,
                        headers,
                        null,
                        true);
                clientrecord.put(headhostname, retrofitClient);
            }
            else {
                retrofitClient = clientrecord.get(headhostname);
            }
            return retrofitClient;
        }

        /**
         * readtimeout is in seconds and is autoboxed to the constructor's Integer, so it is never
         * null here. Like headers, it applies only when the key is new. Example: get(url, 120)
         * followed by get(url, 5) returns the 120-second client.
         */
        public static synchronized RetrofitClient get(String headhostname,int readtimeout) {
            RetrofitClient retrofitClient;

            if (!clientrecord.containsKey(headhostname)) {
                retrofitClient = new
                        RetrofitClient(
                        headhostname,
                        null,
                        readtimeout,
                        true);
                clientrecord.put(headhostname, retrofitClient);
            }
            else {
                retrofitClient = clientrecord.get(headhostname);
            }
            return retrofitClient;
        }

        /**
         * Uses the same key space as the other overloads, so a client first built by any of them
         * is returned here as is.
         */
        public static synchronized RetrofitClient get(String url,boolean supportgzip) {
            RetrofitClient retrofit = clientrecord.get(url);
            if (retrofit == null) {
                retrofit = new RetrofitClient(
                        url,
                        null,
                        null,
                        supportgzip);
                clientrecord.put(url, retrofit);
            }
            return retrofit;
        }
    }
}
